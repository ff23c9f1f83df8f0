/*
 * Loads fidelity campaigns, shows them in a list with up to three prize logos, and shares a
 * fidelity link. onStart registers a receiver for three actions and starts
 * Task_GetFidelityCampaigns with the loader running. Results come back as broadcasts to
 * onApiResult, which stops the loader and shows any error dialog. Otherwise it fills the list
 * through loadResults or, for the URL action with request code 51, opens a share chooser. onStop
 * unregisters the receiver, so every start registers again and fetches again. The instructions
 * dialog reference is shared between its setters and onApiResult, which checks it before sharing.
 */
package com.soltelio.spiiky.Fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.CC.SpiikyRotateLoading;
import com.soltelio.spiiky.Controllers.FidelityCampaignsAdapter;
import com.soltelio.spiiky.Data.FidelitySummaryResponse;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Fidelity.Task_GetFidelityCampaigns;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

public class Frag_fidelity_v2_Campaigns extends Fragment implements AMActivityUtils.ApiResultListener {

    BroadcastReceiver bRec;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged once per creation; onStart logs a separate view event on every start.
        C_F_Tracking.logView(getActivity(),"programma_fedelta_punti");

    }


    SpiikyRotateLoading loader;
    RelativeLayout pBar_loadingMore;
    RecyclerView recyclerCampaigns;
    ImageView imagePrizeLogo1;
    ImageView imagePrizeLogo2;
    ImageView imagePrizeLogo3;
    TextView textEmptyCampaigns;
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_fidelity_v2_campaigns, container, false);

        loader = v.findViewById(R.id.progress);
        pBar_loadingMore = v.findViewById(R.id.pBar_loadingMore);
        recyclerCampaigns = v.findViewById(R.id.recyclerCampaigns);
        imagePrizeLogo1 = v.findViewById(R.id.prize_image_logo_1);
        imagePrizeLogo2 = v.findViewById(R.id.prize_image_logo_2);
        imagePrizeLogo3 = v.findViewById(R.id.prize_image_logo_3);
        textEmptyCampaigns = v.findViewById(R.id.no_campaigns);

        return v;
    }

    @Override
    public void onViewCreated(@NotNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a context the layout manager is not set and the list cannot lay out items.
        if(getContext() == null) return;
        recyclerCampaigns.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerCampaigns.setNestedScrollingEnabled(false);

    }

    @Override
    public void onStart() {
        super.onStart();
        String[] actions = {
                "com.soltelio.spiiky.ACTION_COMPLETE_GIFT_INFO_DIALOG",
                "com.soltelio.spiiky.ACTION_GET_FIDELITY_CAMPAIGNS",
                "com.soltelio.spiiky.ACTION_GET_FIDELITY_URL"
        };
        // Paired with the unregister in onStop, so the receiver exists only between start and
        // stop.
        bRec = AMActivityUtils.initializeReceiverForApiManager(getActivity(), this, actions);
        // The fetch starts after registration, so the result broadcast has a receiver waiting for
        // it.
        fetchData();
        if(getContext() != null)
            C_F_Tracking.logView(getContext(),"fidelity_campagne");
    }

    @Override
    public void onStop() {
        super.onStop();
        if(bRec != null)
            AMActivityUtils.unregisterForApiManager(getActivity(), bRec);
    }


    /**
     * Weak, so this fragment does not keep a dismissed dialog alive; onApiResult reads it to
     * decide whether to share.
     */
    private WeakReference<DialogFrag_FidelityV2Instructions> dialogInstructionsWeak;
    private View.OnClickListener onButtonHowWorksClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(C_F.isActivityUnavailable(getActivity())) return;
            DialogFragment d = new DialogFrag_FidelityV2Instructions();
            d.show(getChildFragmentManager(), "instructions-dialog");
            dialogInstructionsWeak = new WeakReference<>((DialogFrag_FidelityV2Instructions) d);
        }
    };

    /**
     * Lets a dialog register itself, so URL results arriving while it is visible are left to it.
     */
    public void useDialog(DialogFrag_FidelityV2Instructions instructions) {
        dialogInstructionsWeak = new WeakReference<>(instructions);
    }

    private void fetchData() {
        // Any result this fragment receives stops the loader, including the gift info action.
        loader.start();
        fetchCampaigns();
    }

    private void fetchCampaigns() {
        Task_GetFidelityCampaigns t = new Task_GetFidelityCampaigns(getContext());
        t.execute();
    }

    @Override
    public void onApiResult(Intent i) {
        loader.stop();

        int result = i.getIntExtra("result", 200);
        String error = i.getStringExtra("error");

        // When an error dialog is shown, handling ends and the list keeps whatever it showed
        // before.
        Dialog d = AMErrors.getErrorDialog(getActivity(), result, error);
        if (d != null) {
            d.show();
            return;
        }

        String action = i.getAction();

        if ("com.soltelio.spiiky.ACTION_GET_FIDELITY_CAMPAIGNS".equals(action)) {
            // A missing "response" extra yields null, which loadResults shows as the empty state.
            FidelitySummaryResponse resp =
                    (FidelitySummaryResponse) i.getSerializableExtra("response");
            loadResults(resp);
        } else if("com.soltelio.spiiky.ACTION_GET_FIDELITY_URL".equals(action)) {
            // Request code 0 is the default when the extra is missing; it falls to the default
            // branch and is ignored. Only 51 leads to sharing.
            int requestCode = i.getIntExtra("request_code", 0);
            switch (requestCode) {
                case 51:
                    String url = i.getStringExtra("url");
                    String text = i.getStringExtra("text");
                    // the instructions dialog handles the link itself while it is shown
                    if (dialogInstructionsWeak != null &&
                            dialogInstructionsWeak.get() != null &&
                            dialogInstructionsWeak.get().isVisible()
                    ) return;
                    share(url,text);
                    break;
                default:
                    return;
            }
        }
    }

    /**
     * Builds a plain-text send intent whose text is the message, a space and the URL. A blank
     * message is first replaced by the discover_spiiky string. For example, text "Hi" with url "u"
     * sends "Hi u". Nothing happens when the fragment has no context.
     */
    private void share(String url, String text) {
        Context context = getContext();
        if(context == null) return;
        if(com.google.android.gms.common.util.Strings.isEmptyOrWhitespace(text))
            text = context.getString(R.string.discover_spiiky);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text+" "+url);
        context.startActivity(Intent.createChooser(sendIntent, context.getResources().getString(R.string.come_to_spiiky)));
    }

    private void showEmptyCampaigns() {
        textEmptyCampaigns.setVisibility(View.VISIBLE);
    }

    private void hideEmptyCampaigns() {
        textEmptyCampaigns.setVisibility(View.GONE);
    }

    FidelitySummaryResponse response;
    /**
     * The response is kept in a field. A null response shows the empty text and returns, so the
     * adapter and logos from an earlier load stay.
     */
    private void loadResults(FidelitySummaryResponse response) {
        this.response = response;
        if(response == null) {
            showEmptyCampaigns();
            return;
        } else {
            // Hidden first, then shown again below if there are no active campaigns.
            hideEmptyCampaigns();
        }

        if(response.active_campaigns != null && !response.active_campaigns.isEmpty()) {
            // A new adapter is built on every load and receives this fragment with the campaign
            // list.
            recyclerCampaigns.setAdapter(new FidelityCampaignsAdapter(this, response.active_campaigns));
        } else {
            // Clearing the adapter keeps campaigns from a previous load off screen.
            recyclerCampaigns.setAdapter(null);
            showEmptyCampaigns();
        }

        // A logo is loaded only when its URL is not blank; otherwise the image view keeps its
        // current content. The same rule holds for all three logos.
        if(!com.google.android.gms.common.util.Strings.isEmptyOrWhitespace(response.prizeLogo1)) {
            Picasso.get().load(response.prizeLogo1).into(imagePrizeLogo1);
        }

        if(!com.google.android.gms.common.util.Strings.isEmptyOrWhitespace(response.prizeLogo2)) {
            Picasso.get().load(response.prizeLogo2).into(imagePrizeLogo2);
        }

        if(!com.google.android.gms.common.util.Strings.isEmptyOrWhitespace(response.prizeLogo3)) {
            Picasso.get().load(response.prizeLogo3).into(imagePrizeLogo3);
        }

    }
}
