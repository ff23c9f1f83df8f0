/*
 * Results come by broadcast: markUsed starts Task_setCouponUsed and shows the progress dialog, and
 * a receiver registered in onResume and removed in onPause delivers the set-used and report
 * outcomes to onApiResult. That method closes the progress dialog, shows any error, confirms a
 * sent report, or updates the coupon in memory and redraws. updateUI alone fills the views and
 * decides whether marking is offered, so it runs at creation and after each success. initialize
 * must precede view creation, since onCreateView reads offer and coupon.
 */
package com.soltelio.spiiky.Fragments_Management;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.CC.MaterialProgressDialog;
import com.soltelio.spiiky.Data.Coupon;
import com.soltelio.spiiky.Data_Company.ManagementOffer;
import com.soltelio.spiiky.Fragments_Management_Offers.Frag_management_offer_coupon;
import com.soltelio.spiiky.Fragments_Management_Offers.DialogReportCouponIssue;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Coupon.Task_setCouponUsed;

/**
 * Shows one coupon of a managed offer to the shop: who downloaded it, its code, state, uses and
 * dates. While the coupon is still to use and the company may confirm it, the shop can mark it used,
 * optionally with the total the customer spent. Call initialize before showing it; the caller is a
 * Frag_management_offer_coupon (its list is redrawn after a change) or the hosting activity. A problem
 * with the coupon can be reported from here (DialogReportCouponIssue).
 */
public class DialogManagementCoupon extends DialogFragment implements AMActivityUtils.ApiResultListener {

    private ManagementOffer offer;
    private Coupon coupon;
    private Object caller;

    private BroadcastReceiver bRec;
    /**
     * Created with the view; the same dialog goes to DialogReportCouponIssue, and onApiResult
     * dismisses it for either action.
     */
    private MaterialProgressDialog pD;
    private TextView txt_offer_name, txt_user_name, txt_code, txt_state, txt_uses, txt_purchase_date, txt_use_date, txt_expire_date;
    private EditText edt_total_value;
    private Button btn_mark_used, btn_close;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_management_coupon, container, false);
        // requestWindowFeature only works before the dialog gets its content, which DialogFragment
        // adds after onCreateView returns; the transparent background lets the layout draw its
        // own.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        txt_offer_name = view.findViewById(R.id.txt_offer_name);
        txt_user_name = view.findViewById(R.id.txt_user_name);
        txt_code = view.findViewById(R.id.txt_code);
        txt_state = view.findViewById(R.id.txt_state);
        txt_uses = view.findViewById(R.id.txt_uses);
        txt_purchase_date = view.findViewById(R.id.txt_purchase_date);
        txt_use_date = view.findViewById(R.id.txt_use_date);
        txt_expire_date = view.findViewById(R.id.txt_expire_date);
        edt_total_value = view.findViewById(R.id.edt_total_value);
        btn_mark_used = view.findViewById(R.id.btn_mark_used);
        btn_close = view.findViewById(R.id.btn_close);

        pD = new MaterialProgressDialog(getActivity());
        btn_close.setOnClickListener(v -> dismiss());
        btn_mark_used.setOnClickListener(v -> markUsed());
        // A problem with the coupon (e.g. refused at the counter) is reported through DialogReportCouponIssue.
        View btn_report = view.findViewById(R.id.btn_report);
        // Shown only with both offer and coupon, because the click handler reads both ids.
        btn_report.setVisibility(offer != null && coupon != null ? View.VISIBLE : View.GONE);
        btn_report.setOnClickListener(v -> {
            DialogReportCouponIssue report = new DialogReportCouponIssue(getActivity());
            // Hands over this dialog's own progress dialog; onApiResult, registered for the report
            // action too, dismisses it and confirms with a toast.
            report.initialize(getActivity(), offer.getId(), true, coupon.getId(), pD);
            report.show();
        });

        updateUI();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onResume() {
        String[] actions = {"com.soltelio.spiiky.ACTION_SET_COUPON_USED", "com.soltelio.spiiky.ACTION_REPORT_COUPON_ISSUE"};
        bRec = AMActivityUtils.initializeReceiverForApiManager(getActivity(), this, actions);
        super.onResume();
    }

    @Override
    public void onPause() {
        AMActivityUtils.unregisterForApiManager(getActivity(), bRec);
        super.onPause();
    }

    // INITIALIZE
    public void initialize(ManagementOffer offer, Coupon coupon, Object caller) {
        this.offer = offer;
        this.coupon = coupon;
        this.caller = caller;
    }

    public void updateUI() {
        // Without a coupon (e.g. a dialog recreated by the system) there is nothing to show.
        if (coupon == null) {
            // The state-loss variant is needed because this can run while the state is already
            // saved, where plain dismiss throws.
            dismissAllowingStateLoss();
            return;
        }
        if (offer != null) txt_offer_name.setText(C_F.fromHtml(offer.getFull_name()));
        if (coupon.getUser() != null) txt_user_name.setText(C_F.fromHtml(coupon.getUser().getName()));
        txt_code.setText(coupon.getCode());
        txt_uses.setText(coupon.getQtyFormat());

        // Same order as the coupons list: used first, then removed, otherwise just downloaded.
        if (coupon.isUsed()) txt_state.setText(R.string.used_s);
        else if (coupon.isRemoved()) txt_state.setText(R.string.deleted);
        else txt_state.setText(R.string.has_been_downloaded_m);

        // Each date row hides itself when the value is missing or formats to nothing, so absent
        // dates leave no bare label.
        setDate(txt_purchase_date, R.string.downloaded_on, coupon.getPurchase_date());
        setDate(txt_use_date, R.string.used_on, coupon.getUse_date());
        setDate(txt_expire_date, R.string.expiration_on, coupon.getExpire_date());

        // Only a coupon still to use, that the company is allowed to confirm, can be marked used here.
        boolean markable = !coupon.isUsed() && !coupon.isRemoved() && coupon.shouldCompanyUnlock() && offer != null;
        // The total field shows and hides with the button, since markUsed reads it only on that
        // path.
        btn_mark_used.setVisibility(markable ? View.VISIBLE : View.GONE);
        edt_total_value.setVisibility(markable ? View.VISIBLE : View.GONE);
    }

    private void setDate(TextView txt, int label, String date) {
        String formatted = date != null ? C_F_Spiiky.getDate(date, false) : null;
        if (formatted == null || formatted.isEmpty()) {
            txt.setVisibility(View.GONE);
        } else {
            txt.setVisibility(View.VISIBLE);
            txt.setText(getString(label) + " " + formatted);
        }
    }

    public void markUsed() {
        // The total spent is optional: left empty, no total is sent.
        Double total_value = null;
        // Comma becomes dot so a decimal comma parses: 12,50 gives 12.5.
        String total = edt_total_value.getText().toString().trim().replace(',', '.');
        if (!total.isEmpty()) {
            try {
                total_value = Double.parseDouble(total);
            } catch (NumberFormatException e) {
                // Unparsable text becomes -1 so it fails the same check as zero or negative:
                // 12,5,0 and abc both end in the error.
                total_value = -1d;
            }
            // Example: 0 and -3 are refused, while 0.01 is sent; returning here keeps the dialog
            // open to correct the value.
            if (total_value <= 0) {
                C_F.showAlertDialogForError(getActivity(), getString(R.string.invalid_total_value));
                return;
            }
        }
        C_F.closeKeyboard(getActivity(), edt_total_value);
        // offer is non-null when this is reached from the button, which shows only with an offer;
        // total_value stays null for an empty field.
        new Task_setCouponUsed(getActivity(), coupon.getId(), offer.getId(), total_value).execute();
        pD.show();
    }

    @Override
    public void onApiResult(Intent intent) {
        pD.dismiss();
        Bundle extras = intent.getExtras();
        if (extras == null) {
            AMErrors.getGenericErrorDialog(getActivity()).show();
            return;
        }
        // A null dialog is taken as success and handling goes on; otherwise the error shows and
        // the coupon is left unchanged.
        Dialog dialog = AMErrors.getErrorDialog(getActivity(), extras.getInt("result"), extras.getString("error"));
        if (dialog != null) {
            dialog.show();
            return;
        }
        // A sent report changes nothing on the coupon, so it only confirms and stops here.
        if ("com.soltelio.spiiky.ACTION_REPORT_COUPON_ISSUE".equals(intent.getAction())) {
            Toast.makeText(getActivity(), R.string.data_sent, Toast.LENGTH_LONG).show();
            return;
        }
        // SUCCESS: one more use is recorded; a coupon with several uses is used up at the last one.
        if (coupon.getQty() > 1) {
            // Example: qty 3 with 1 used becomes 2 used and stays open; the next success makes 3
            // of 3 and marks it used.
            coupon.setUsed_qty(coupon.getUsed_qty() + 1);
            coupon.setUsed(coupon.getUsed_qty() >= coupon.getQty());
        } else {
            coupon.setUsed(true);
        }
        // Only a Frag_management_offer_coupon caller redraws its list; other callers are not told
        // of the change.
        if (caller instanceof Frag_management_offer_coupon) {
            ((Frag_management_offer_coupon) caller).refreshList();
        }
        // Redrawing hides the mark button once the coupon is used, so a used-up coupon cannot be
        // confirmed again from here.
        updateUI();
    }
}
