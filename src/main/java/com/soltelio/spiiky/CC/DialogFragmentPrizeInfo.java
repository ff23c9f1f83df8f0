/*
 * Displays a prize in a dialog fragment, loads its terms from the server and lets the user redeem
 * it. Task_getPrizeTerms and Task_redeemGift are started with the campaign and prize ids. Their
 * results come back through onApiResult via a broadcast receiver that is registered in onResume
 * and unregistered in onPause. The loaded terms and the redeemed flag live in fields, and
 * redeeming switches the view into a completed state whose close button reports back to the host
 * Listener.
 */
package com.soltelio.spiiky.CC;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.util.Strings;
import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.Data.Prize;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Fidelity.Task_getPrizeTerms;
import com.soltelio.spiiky.Tasks_Fidelity.Task_redeemGift;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

public class DialogFragmentPrizeInfo extends DialogFragment implements AMActivityUtils.ApiResultListener, View.OnClickListener{
    BroadcastReceiver bRec;
    LinearLayout giftDetail;
    LinearLayout content;
    ScrollView scrollTerms;
    ImageView imageCompleted;
    SpiikyRotateLoading loader;
    Button btnConfirm;
    View spacingBtns;
    TextView textTerms;
    Button btnUndo;
    TextView textGift;
    TextView textTitle;
    TextView textRedeemConfirmed;

    Button btnOpenHistory;

    /**
     * These fields are filled from the fragment arguments in onCreate. terms starts null, so the
     * first onResume always fetches.
     */
    Prize prize;
    String terms;
    boolean readonly;
    boolean redeemed = false;
    long id_campaign = 0;

    /**
     * Held weakly and set only when the attached context implements Listener; otherwise
     * dismissWithListener falls back to a plain dismiss.
     */
    WeakReference<Listener> listenerWeak;

    public interface Listener{
        void onCompletedInfoDialog(Prize prize, boolean openHistory, DialogFragmentPrizeInfo _this);
    }

    public DialogFragmentPrizeInfo() {
    }

    /**
     * The arguments go into a Bundle rather than fields so the framework can hand them back to
     * onCreate after the fragment is recreated; Prize must therefore be Serializable.
     */
    public static DialogFragmentPrizeInfo newInstance(Prize prize, long id_campaign, boolean readonly) {
        DialogFragmentPrizeInfo fragment = new DialogFragmentPrizeInfo();
        Bundle args = new Bundle();
        args.putSerializable("prize", prize);
        args.putBoolean("readonly", readonly);
        args.putLong("id_campaign", id_campaign);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Listener){
            listenerWeak = new WeakReference<>((Listener)context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg;
        if ((arg = getArguments()) != null){
            prize = (Prize)arg.getSerializable("prize");
            readonly = arg.getBoolean("readonly");
            id_campaign = arg.getLong("id_campaign");
        }
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.dialog_gift_card_info, container, false);
        textTerms = v.findViewById(R.id.textTerms);
        textGift = v.findViewById(R.id.textGift);
        content = v.findViewById(R.id.content);
        loader = v.findViewById(R.id.spiikyloader);
        btnUndo = v.findViewById(R.id.btnUndo);
        btnConfirm = v.findViewById(R.id.btnConfirm);
        btnOpenHistory = v.findViewById(R.id.btnOpenHistory);
        giftDetail = v.findViewById(R.id.giftDetail);
        imageCompleted = v.findViewById(R.id.imageCompleted);
        textTitle = v.findViewById(R.id.textTitle);
        spacingBtns = v.findViewById(R.id.spacingBtns);
        textRedeemConfirmed = v.findViewById(R.id.textRedeemConfirmed);
        scrollTerms = v.findViewById(R.id.scrollTerms);
        return v;
    }

    @Override
    public void onViewCreated(@NotNull View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        textTitle.setText(C_F.fromHtml(prize.title));

        textGift.setText(C_F.fromHtml(prize.title));
        btnUndo.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnOpenHistory.setOnClickListener(this);

        // A prize that cannot be redeemed shows only the title and a single close button: the
        // detail block, the confirm button and the spacer between the buttons are hidden.
        if (prize == null || !prize.can_redeem){
            textTitle.setVisibility(View.VISIBLE);
            giftDetail.setVisibility(View.GONE);
            btnUndo.setText(getString(R.string.close).toUpperCase());
            btnConfirm.setVisibility(View.GONE);
            spacingBtns.setVisibility(View.GONE);
        }
        C_F.convertDpToPixel(300,getContext());
    }

    @Override
    public void onResume() {
        bRec = AMActivityUtils.initializeReceiverForApiManager(getActivity(),
                this,
                new String[]{
                        "com.soltelio.spiiky.ACTION_GET_GIFT_TERMS",
                        "com.soltelio.spiiky.ACTION_REDEEM_GIFT"
                }
        );

        // Terms already loaded in an earlier resume are redrawn from the field instead of being
        // requested again.
        if (Strings.isEmptyOrWhitespace(terms)){
            fetchData();
        } else {
            fillData();
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        AMActivityUtils.unregisterForApiManager(getActivity(), bRec);
        super.onPause();
    }

    /**
     * While loading, the content is dimmed to 20% opacity and disabled, and the loader spins. Each
     * call with true is paired with a false at the start of onApiResult.
     */
    private void setLoading(boolean loading){
        if (loading){
            loader.start();
            content.setAlpha(0.2f);
            content.setEnabled(false);
        }else {
            loader.stop();
            content.setAlpha(1f);
            content.setEnabled(true);
        }
    }

    private void fetchData(){
        setLoading(true);
        new Task_getPrizeTerms(getActivity(), id_campaign, prize.id).execute();
    }

    private void fillData(){
        textTerms.setText(C_F.fromHtml(terms));
        // LinkMovementMethod makes links inside the HTML terms clickable.
        textTerms.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void redeemGift(){
        setLoading(true);
        new Task_redeemGift(getActivity(), id_campaign, prize.id).execute();
    }

    @Override
    public void onApiResult(Intent data) {
        // Loading ends before the outcome is checked, so an error still restores the content.
        setLoading(false);

        // A missing result extra counts as 200. AMErrors returns a dialog only for an error, so a
        // null dialog means success, which is then split by the broadcast action.
        int result = data.getIntExtra("result", 200);
        String error = data.getStringExtra("error");
        Dialog d = AMErrors.getErrorDialog(getActivity(), result, error);
        if (d != null){
            d.show();
        } else {
            //We got a success
            if ("com.soltelio.spiiky.ACTION_GET_GIFT_TERMS".equals(data.getAction())){
                terms = data.getStringExtra("terms");
                fillData();
            } else if ("com.soltelio.spiiky.ACTION_REDEEM_GIFT".equals(data.getAction())){
                // After redeeming, the detail block and confirm button are hidden and the
                // completed image and confirmation text appear. The undo button becomes a close
                // button that, because redeemed is now set, reports to the listener.
                giftDetail.setVisibility(View.GONE);
                imageCompleted.setVisibility(View.VISIBLE);
                btnConfirm.setVisibility(View.GONE);
                redeemed = true;
                btnUndo.setText(getString(R.string.close));
                textRedeemConfirmed.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Undo closes through the listener, with openHistory false, only after a successful
        // redemption; before that it dismisses directly.
        if (btnUndo == view){
            if (redeemed){
                dismissWithListener(false);
            } else {
                dismissAllowingStateLoss();
            }
        } else if (btnConfirm == view){
            redeemGift();
        } else if (btnOpenHistory == view){
            dismissWithListener(true);
        }
    }

    /**
     * When a live listener exists, the fragment does not dismiss itself; it passes this instance
     * so the host can close it. dismissAllowingStateLoss avoids an exception if the state has
     * already been saved.
     */
    public void dismissWithListener(boolean openHistory){
        Listener listener = listenerWeak != null ? listenerWeak.get() : null;
        if (listener != null){
            listener.onCompletedInfoDialog(prize, openHistory, this);
        } else {
            dismissAllowingStateLoss();
        }
    }
}
