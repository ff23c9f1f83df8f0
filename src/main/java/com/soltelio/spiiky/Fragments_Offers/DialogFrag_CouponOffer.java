/*
 * Shows one downloaded coupon as a full-screen dialog, filled from either a detailed Offer or a
 * List_Offer summary. It displays the holder's name, the price or points, the validity, the use
 * dates, a generated barcode or QR code, contact buttons and a "used" watermark once the coupon is
 * redeemed. Callers must call an initialize overload before the view is created, because
 * onCreateView reads the stored offer, list_offer and coupon to choose the styling and to pick
 * updateUI or updateUIList. While resumed, the fragment receives coupon-refresh and push
 * broadcasts through onApiResult, and the unlock screen is started for result so the coupon can be
 * marked used, redrawn and refetched. A host context that implements Listener receives refreshed
 * coupons and shows the feedback dialog.
 */
package com.soltelio.spiiky.Fragments_Offers;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.util.Strings;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.EAN13Writer;
import com.soltelio.spiiky.Activities_Messages.Act_chat;
import com.soltelio.spiiky.Activities_Offers.Act_unlock;
import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.App;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.CC.MaterialProgressDialog;
import com.soltelio.spiiky.CC.TextViewPlus;
import com.soltelio.spiiky.Data.Conversation;
import com.soltelio.spiiky.Data.Coupon;
import com.soltelio.spiiky.Data.List_Offer;
import com.soltelio.spiiky.Data.Offer;
import com.soltelio.spiiky.Data.User;
import com.soltelio.spiiky.Data_Atomic.UseDate;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Coupon.Task_getCouponFromDialog;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements ApiResultListener so the receiver built by AMActivityUtils routes the registered
 * broadcast actions into onApiResult.
 */
public class DialogFrag_CouponOffer extends DialogFragment implements AMActivityUtils.ApiResultListener {

    /**
     * Created in onResume and unregistered in onPause, and replaced on every resume, so a live
     * receiver exists only between those two callbacks.
     */
    private BroadcastReceiver receiver;

    /**
     * Held weakly so the dialog does not keep the host context alive. It is null when the context
     * given to onAttach does not implement Listener, and every use checks both the reference and
     * its referent.
     */
    private WeakReference<Listener> listenerWeak;
    /**
     * When true, a coupon refreshed through ACTION_GET_COUPON_FROM_DIALOG credits its points and
     * opens the feedback dialog. reload clears it for one refresh, and onApiResult sets it back to
     * true after every refresh.
     */
    private boolean onNewCouponOpenFeedback = true;


    /**
     * Bound in onCreateView and written by updateUI and updateUIList without null checks, except
     * txt_option and text_points_descr, which are checked because the layout may omit them.
     */
    private TextView text_points_descr,txt_instructions_fidelity,txt_official_coupon,txt_instructions,txt_coupon_use,txt_reserved_to,
            txt_code,txt_email,txt_barcode,txt_points,txt_final_price,txt_expiration,txt_validity,txt_place,
            txt_option,txt_name,txt_points_discount;

    private ImageView img_barcode,img_price,img_expiration;

    private LinearLayout layout_code,layout_fidelity_email,layout_watermark,layout_validity, layout_final_price,
            layout_points,layout_coupon_use;

    /**
     * Ticket container whose measured height sizes the used watermark in setWatermark.
     */
    private LinearLayout layout;

    /**
     * btn_unlock acts as the unlock button and, for used coupons still awaiting feedback, as the
     * review button. Its text, listener and visibility are rewritten on every UI pass.
     */
    private Button btn_send_message, btn_call_exercent, btn_unlock, btn_close,btn_support;
    /**
     * Only one of offer and list_offer is expected. A non-null offer selects updateUI, otherwise
     * list_offer selects updateUIList, and both passes read coupon freely, so they run only when
     * coupon is set.
     */
    private Offer offer;
    private List_Offer list_offer;
    private Coupon coupon;
    private View line_official_coupon;
    /**
     * Supplied by the caller through initialize and used by setDatesLayout to inflate each date
     * row, rather than the inflater passed to onCreateView.
     */
    private LayoutInflater layoutInflater;
    private boolean justDownloaded = false;
    /**
     * Created in onCreateView, shown while a coupon refresh is pending, and dismissed in
     * onApiResult when a result or an error arrives.
     */
    private MaterialProgressDialog progressDialog;
    /**
     * When true, onStart installs a dismiss listener that finishes the host activity together with
     * this dialog.
     */
    private boolean finishActivity = false;

    /**
     * Inflates the ticket layout and binds every view to its field. It then applies either the
     * yellow fidelity styling or the normal instructions, and fills the data through updateUI or
     * updateUIList when a coupon is present.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_frag_coupon, container, false);

        Dialog dialog = getDialog();
        if(dialog != null){
            // Removes the title bar and gives the window a transparent background (colour 0), so
            // only the inflated ticket shows over the dimmed screen.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }

        // Taps on the outer container and on the scroll view close the dialog, which gives
        // tap-outside-to-dismiss behaviour to a full-screen window. The null checks allow layouts
        // that lack these views.
        ViewGroup cv2 = v.findViewById(R.id.cnst_container_coupon);
        if (cv2 != null){
            cv2.setOnClickListener((view) -> dismissSafe());
        }
        View scrollView = v.findViewById(R.id.scrollView);
        if (scrollView != null){
           scrollView.setOnClickListener((view) -> dismissSafe());
        }

        layout = v.findViewById(R.id.layout_ticket);
        txt_reserved_to = v.findViewById(R.id.txt_reserved_to);
        txt_name = v.findViewById(R.id.txt_name_frag_coupon);
        txt_place = v.findViewById(R.id.txt_place_frag_coupon);
        txt_option = v.findViewById(R.id.txt_offer_option);
        txt_final_price = v.findViewById(R.id.txt_final_price_frag_coupon);
        txt_points = v.findViewById(R.id.txt_points_touched_frag_ticket);
        txt_validity = v.findViewById(R.id.txt_validity_frag_ticket);
        txt_expiration = v.findViewById(R.id.txt_expiration_frag_coupon);
        layout_points = v.findViewById(R.id.layout_points_frag_ticket);
        txt_coupon_use = v.findViewById(R.id.txt_coupon_use);
        layout_coupon_use = v.findViewById(R.id.layout_coupon_use);
        layout_validity = v.findViewById(R.id.layout_validity_frag_coupon);
        layout_final_price = v.findViewById(R.id.layout_final_price_frag_coupon);
        btn_unlock = v.findViewById(R.id.btn_unlock_frag_coupon);
        btn_call_exercent = v.findViewById(R.id.btn_call_frag_coupon);
        img_barcode = v.findViewById(R.id.img_barcode_frag_coupon);
        btn_close = v.findViewById(R.id.btn_close_frag_coupon);
        layout_watermark = v.findViewById(R.id.layout_watermark_frag_ticket);
        btn_send_message = v.findViewById(R.id.btn_send_message_frag_coupon);
        layout_fidelity_email = v.findViewById(R.id.layout_fidelity_email);
        txt_barcode = v.findViewById(R.id.txt_barcode_frag_coupon);
        txt_email = v.findViewById(R.id.txt_email_frag_coupon);
        layout_code = v.findViewById(R.id.layout_code);
        txt_code = v.findViewById(R.id.txt_code);
        RelativeLayout fidelity_text_holder = v.findViewById(R.id.cnst_fidelity_text_holder);
        txt_official_coupon = v.findViewById(R.id.txt_official_coupon);
        img_price = v.findViewById(R.id.img_price_frag_coupon);
        ImageView img_info = v.findViewById(R.id.img_info_frag_coupon);
        img_expiration = v.findViewById(R.id.img_expiration_frag_coupon);
        line_official_coupon = v.findViewById(R.id.line_official_coupon);
        txt_instructions = v.findViewById(R.id.txt_coupon_instructions);
        txt_instructions_fidelity = v.findViewById(R.id.txt_instructions_fidelity);
        btn_support = v.findViewById(R.id.btn_fidelity_support);
        txt_points_discount = v.findViewById(R.id.txt_points_discount);
        text_points_descr = v.findViewById(R.id.text_points_descr);

        // The offer branch takes priority: list_offer is read only when offer is null. With both
        // null, only the bare layout, the progress dialog and the support button are set up.
        if(offer != null){
            // Fidelity coupons get the yellow border, text colours, icons and button backgrounds,
            // plus two HTML instruction texts. The image views are null-checked because a layout
            // may lack them.
            if(offer.isFidelity()){
                C_F.setANewBackgroundResource(fidelity_text_holder, R.drawable.dashed_border_yellow);
                txt_official_coupon.setTextColor(ContextCompat.getColor(getActivity(), R.color.yellow_fidelity));
                line_official_coupon.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.yellow_fidelity));
                if(img_price != null){
                    img_price.setImageResource(R.drawable.icon_price_small_yellow);
                }
                if(img_info != null){
                    img_info.setImageResource(R.drawable.icon_info_small_yellow);
                }
                if(img_expiration != null){
                    img_expiration.setImageResource(R.drawable.icon_time_yellow_small);
                }
                txt_name.setTextColor(ContextCompat.getColor(getActivity(), R.color.yellow_fidelity));

                txt_code.setTextColor(ContextCompat.getColor(getActivity(), R.color.yellow_fidelity));
                C_F.setANewBackgroundResource(btn_call_exercent, R.drawable.c_btn_yellow);
                C_F.setANewBackgroundResource(btn_send_message, R.drawable.c_btn_yellow);
                C_F.setANewBackgroundResource(btn_close, R.drawable.c_bg_yellow);
                C_F.setANewBackgroundResource(btn_unlock, R.drawable.c_bg_yellow);
                Spanned text = C_F.fromHtml(getString(R.string.fidelity_coupon_instructions));
                txt_instructions.setText(text);
                text = C_F.fromHtml(getString(R.string.fidelity_coupon_instructions_remember));
                txt_instructions_fidelity.setText(text);
                C_F.setANewBackgroundResource(btn_support, R.drawable.c_bg_yellow);
            }
            else {
                // Non-fidelity coupons show the generic instructions, with the code type word
                // chosen by getCouponInstructionsText.
                txt_instructions.setText(getCouponInstructionsText());
            }
            // Filling the data needs the coupon, because updateUI dereferences it throughout.
            if(coupon != null){
                updateUI();
            }
        }
        else {
            if(list_offer != null){
                if(list_offer.isFidelity()){
                    C_F.setANewBackgroundResource(fidelity_text_holder, R.drawable.dashed_border_yellow);
                    txt_official_coupon.setTextColor(ContextCompat.getColor(getActivity(), R.color.yellow_fidelity));
                    line_official_coupon.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.yellow_fidelity));
                    if(img_price != null){
                        img_price.setImageResource(R.drawable.icon_price_small_yellow);
                    }
                    if(img_info != null){
                        img_info.setImageResource(R.drawable.icon_info_small_yellow);
                    }
                    if(img_expiration != null){
                        img_expiration.setImageResource(R.drawable.icon_time_yellow_small);
                    }
                    txt_name.setTextColor(ContextCompat.getColor(getActivity(), R.color.yellow_fidelity));
                    txt_name.setTextColor(ContextCompat.getColor(getActivity(), R.color.yellow_fidelity));

                    C_F.setANewBackgroundResource(btn_call_exercent, R.drawable.c_btn_yellow);
                    C_F.setANewBackgroundResource(btn_send_message, R.drawable.c_btn_yellow);
                    C_F.setANewBackgroundResource(btn_close, R.drawable.c_bg_yellow);
                    C_F.setANewBackgroundResource(btn_unlock, R.drawable.c_bg_yellow);
                    Spanned text = C_F.fromHtml(getString(R.string.fidelity_coupon_instructions));
                    txt_instructions.setText(text);
                    text = C_F.fromHtml(getString(R.string.fidelity_coupon_instructions_remember));
                    txt_instructions_fidelity.setText(text);
                    C_F.setANewBackgroundResource(btn_support, R.drawable.c_bg_yellow);
                } else {
                    txt_instructions.setText(getCouponInstructionsText());
                }
                if(coupon != null){
                    updateUIList();
                }
            }
        }
        // Created here so that onActivityResult and onApiResult can show or dismiss it later. No
        // refresh can start before this point.
        progressDialog = new MaterialProgressDialog(getActivity());

        C_F_Tracking.logView(getActivity(), "acquisti_coupon");

        // The support action receives the coupon id, or null when no coupon was passed.
        // couponToPass only carries the coupon into the id lookup.
        btn_support.setOnClickListener((View view) -> {
            Coupon couponToPass;
            Long couponId;
            if(coupon != null){
                couponToPass = coupon;
                couponId = couponToPass.getId();
            }
            else {
                couponId = null;
            }
            C_F_Spiiky.showSupportCoupon(getActivity(), couponId);
        });
        return v;
    }

    /**
     * Builds the instructions from the coupon_instructions string by replacing the literal "QR
     * Code" with "Codice a barre" unless the coupon uses barcode type 2. When offer is null the
     * first branch keeps "QR Code", so only the list_offer check can switch it. Example: offer
     * null with a list_offer coupon of type 1 gives "Codice a barre", while type 2 keeps "QR
     * Code". Only occurrences of that exact literal in the resource string are replaced.
     */
    private Spanned getCouponInstructionsText(){

        String coupon_types;
        String full_string = getString(R.string.coupon_instructions);
        if(offer == null || offer.getCoupon() == null || offer.getCoupon().getBarcode_type() == 2) {
            coupon_types = "QR Code";
        }
        else {
            coupon_types = "Codice a barre";
        }

        if(list_offer != null && list_offer.getCoupon() != null && list_offer.getCoupon().getBarcode_type() != 2){
            coupon_types = "Codice a barre";
        }

        full_string = full_string.replace("QR Code", coupon_types);
        return C_F.fromHtml(full_string);
    }

    /**
     * Runs after the dialog window exists, which is why the full-screen size is applied here and
     * not in onCreateView.
     */
    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null)
        {
            // make the dialog fill the screen
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);

            // The dismiss listener is attached on every start. It finishes the activity only if
            // the fragment is still attached when the dialog goes away.
            if(finishActivity){
                dialog.setOnDismissListener((DialogInterface dialogInterface) -> {
                    Activity activity = getActivity();
                    if(activity != null){
                        activity.finish();
                    }
                });
            }
        }
    }

    /**
     * Registers for the two actions handled in onApiResult. Coupon refresh results and push
     * notifications are therefore processed only while the dialog is resumed.
     */
    @Override
    public void onResume() {

        String[] actions = {"com.soltelio.spiiky.ACTION_GET_COUPON_FROM_DIALOG",
                            "com.soltelio.spiiky.ACTION_PUSH_ARRIVED"};
        receiver = AMActivityUtils.initializeReceiverForApiManager(getActivity(), this,actions);

        super.onResume();
    }

    @Override
    public void onPause() {

        // Pairs with the registration in onResume, so broadcasts arriving while the dialog is
        // paused are not delivered to it.
        AMActivityUtils.unregisterForApiManager(getActivity(), receiver);

        super.onPause();
    }



    /**
     * Handles the return from the unlock screen started with request code 99. On RESULT_OK it
     * flags both offer lists for reload, and requests the fresh coupon when a Listener is
     * attached. It then marks the local coupon used and redraws, so the watermark and review
     * button appear before the refetch completes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 99:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Both the used and not-used offer lists are flagged, because unlocking
                        // changes which list the coupon belongs to.
                        final App app = (App)getActivity().getApplication();
                        app.setReloadOffersNotUsed(true);
                        app.setReloadOffersUsed(true);
                        // The refetch runs only with a Listener attached. Its result arrives in
                        // onApiResult, which hands the new coupon to the listener and closes this
                        // dialog.
                        if(listenerWeak != null && listenerWeak.get() != null){
                            //Refresh the coupon
                            new Task_getCouponFromDialog(getActivity(), coupon.getId()).execute();
                            progressDialog.show();
                        }
                        if(coupon != null){
                            // Set locally so the redraw below already shows the used state without
                            // waiting for the server.
                            coupon.setUsed(true);
                        }
                        if(offer != null){
                            updateUI();
                        } else if(list_offer != null){
                            updateUIList();
                        }
                        break;
                    default:
                        break;
                }
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Keeps the host as Listener only if the attaching context implements the interface; a parent
     * fragment is not considered.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        listenerWeak = context instanceof Listener ? new WeakReference<>((Listener) context) : null;
    }

    /**
     * Overload for a detailed offer; it never finishes the host activity on dismiss.
     */
    public DialogFrag_CouponOffer initialize(Offer offer, Coupon coupon, boolean justDownloaded, LayoutInflater layoutInflater){
        return initialize(offer, null, coupon, layoutInflater, false, justDownloaded);
    }

    /**
     * Overload for a list summary, with justDownloaded false and no activity finish on dismiss.
     */
    public DialogFrag_CouponOffer initialize(List_Offer list_offer, Coupon coupon, LayoutInflater layoutInflater){
        return initialize(null, list_offer, coupon, layoutInflater,false, false);
    }

    /**
     * Same as the previous overload, but lets the caller finish the host activity when the dialog
     * is dismissed.
     */
    public DialogFrag_CouponOffer initialize(List_Offer list_offer, Coupon coupon, LayoutInflater layoutInflater, boolean finishActivity){
        return initialize(null, list_offer, coupon, layoutInflater,finishActivity, false);
    }

    /**
     * Stores every input and returns this, so the call can be chained before show. It must run
     * before onCreateView, which reads these fields. They are plain instance fields and are not
     * written to the arguments bundle.
     */
    public DialogFrag_CouponOffer initialize(Offer offer, List_Offer list_offer, Coupon coupon, LayoutInflater layoutInflater, boolean finishActivity, boolean justDownloaded){
        this.offer = offer;
        this.list_offer = list_offer;
        this.coupon = coupon;
        this.layoutInflater = layoutInflater;
        this.finishActivity = finishActivity;
        this.justDownloaded = justDownloaded;
        return this;
    }

    /**
     * Fills the ticket from offer and coupon, both of which must be non-null. It returns early
     * when the fragment is detached, because every step needs the activity. It is called from
     * onCreateView and again after a successful unlock.
     */
    public void updateUI(){
        Activity activity = getActivity();
        if(activity == null){
            return;
        }
        Application application = activity.getApplication();
        // The holder's name is wrapped in <b> and rendered through fromHtml, so the label prefix
        // stays plain and the name shows in bold.
        txt_reserved_to.setText(C_F.fromHtml(getActivity().getString(R.string.reserved_to) + ": <b>"+ C_F_Spiiky.getUserName(application) + "</b>"));

        txt_name.setText(C_F.fromHtml(offer.getFull_name()));
        String business_name;
        //Update business name only if it exists
        if(offer.getOwner() != null && !Strings.isEmptyOrWhitespace(offer.getOwner().getName())){
            business_name = offer.getOwner().getName();
        } else {
            business_name = "";
        }
        txt_place.setText(C_F.fromHtml(business_name));

        // The points discount line appears only for coupons paid partly with points. The absolute
        // value is formatted with at most two decimals, so -3.5 shows as "3.5" and 2.0 as "2".
        if(coupon.isPay_points_discount()){
            txt_points_discount.setVisibility(View.VISIBLE);
            String string = getString(R.string.discount_eur_points_f, new DecimalFormat("###.##").format(Math.abs(coupon.getFidelity_points_discount_value())));
            txt_points_discount.setText(string);
        } else {
            txt_points_discount.setVisibility(View.GONE);
        }

        // A people-per-coupon value of zero or less shows the quantity in coupons; a positive
        // value shows it in people. Example: qty 3 with 2 people per coupon gives "6 " plus the
        // people string, and qty 1 with 0 gives "1 " plus the singular coupon string.
        if(coupon.getPrice().getPeople_per_coupon() <= 0){
            StringBuilder sb = new StringBuilder(Integer.toString(coupon.getQty()));
            sb.append(" ");
            if(coupon.getQty() == 1){
                sb.append(activity.getString(R.string.coupon));
            }
            else {
                sb.append(activity.getString(R.string.coupons));
            }
            txt_validity.setText(sb);
        } else {
            int qnt = coupon.getQty()*coupon.getPrice().getPeople_per_coupon();
            StringBuilder sb = new StringBuilder(Integer.toString(qnt));
            sb.append(" ");
            if(qnt == 1){
                sb.append(activity.getString(R.string.person));
            }
            else {
                sb.append(activity.getString(R.string.people));
            }
            txt_validity.setText(sb);
        }

        // The price option text is shown only when it is not blank; txt_option is optional in the
        // layout.
        String price_desc = coupon.getPrice().getDescription();

        if(txt_option != null){
            if(!Strings.isEmptyOrWhitespace(price_desc)){
                txt_option.setText(C_F.fromHtml(price_desc));
                txt_option.setVisibility(View.VISIBLE);
            } else {
                txt_option.setVisibility(View.GONE);
            }
        }

        String exp_date = coupon.getExpire_date();
        // A blank expiry clears the text instead of formatting an empty date.
        if(Strings.isEmptyOrWhitespace(exp_date)){
            txt_expiration.setText(null);
        }
        else {
            txt_expiration.setText(C_F_Spiiky.getDateFormatted(coupon.getExpire_date()));
        }

        // Discount types 8, 7 and 4 show fixed labels, and type 3 shows the offer's points
        // display. Every other type shows the end price times the quantity, so 4.5 per coupon with
        // qty 2 gives the price string for 9.0.
        switch (offer.getDiscount_type()){
            case 8:
               txt_final_price.setText(R.string.reduction);
                break;
            case 3:
                txt_final_price.setText(offer.getPointsRevenueDisplay());
                break;
            case 7:
                txt_final_price.setText(R.string.reduction);
                break;
            case 4:
                txt_final_price.setText(R.string.freebie);
                break;
            default:
                txt_final_price.setText(C_F.getPriceString(coupon.getPrice().getEnd_price()*coupon.getQty()));
        }

        // Fidelity coupons hide the unlock button and the points, validity, price and barcode
        // sections, and show the user's e-mail instead.
        if( offer.isFidelity()){
            txt_official_coupon.setText(R.string.fidelity_coupon);
            btn_unlock.setVisibility(View.GONE);
            layout_points.setVisibility(View.GONE);
            layout_validity.setVisibility(View.GONE);
            layout_final_price.setVisibility(View.GONE);
            img_barcode.setVisibility(View.GONE);
            txt_barcode.setVisibility(View.GONE);
            layout_fidelity_email.setVisibility(View.VISIBLE);

            User user = C_F_Spiiky.getUser(getActivity().getApplication());
            txt_email.setText(user.getEmail());
        }

        // updatePointsLayout can only hide layout_points, never show it, so hiding it for fidelity
        // coupons above stays in effect.
        updatePointsLayout();

        // Draws the code for the coupon's barcode type; type 0 hides the image and its caption.
        generateBarCode(coupon.getBarcode_type(), coupon.getBarcode());

        // Appends the use-date rows to layout_coupon_use, or hides that section when the coupon
        // has no dates.
        setDatesLayout(coupon.getUse_dates());

        btn_close.setOnClickListener( (view) -> dismissSafe());
        //Buttons
        if(offer.getOwner() != null){
            btn_send_message.setOnClickListener((View v) ->{
                Intent intent = new Intent(getActivity(), Act_chat.class);
                // A conversation id other than -1 opens that conversation. Otherwise the chat
                // screen receives the owner and the offer in place of a conversation.
                if(offer.getConversation_id() != -1L){
                    intent.putExtra("conversation", new Conversation(offer.getConversation_id(),
                                                                     offer.getName(), null,
                                                                               null, true,
                                                                     offer.getOwner(), C_F_Spiiky.fromOfferToListOffer(offer),
                                                                        false, false));
                }
                else {
                    intent.putExtra("user", offer.getOwner());
                    intent.putExtra("offer", offer);
                }

                startActivity(intent);
            });
        }

        // The call button is hidden unless the offer contact has a non-empty phone number.
        if(offer.getContact() != null){
            if(offer.getContact().getPhone() != null){
                if(!offer.getContact().getPhone().isEmpty()){
                    btn_call_exercent.setOnClickListener((View v) -> {
                        // The number is read again at tap time. If no app handles ACTION_DIAL, the
                        // number is shown in an alert, and any exception falls back to
                        // showContactPhoneDialog.
                        if(offer.getContact().getPhone() != null){
                            try {
                                String number = offer.getContact().getPhone();
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
                                if(isCallingSupported(getContext(), intent)) {
                                    startActivity(intent);
                                }
                                else {
                                    showAlertNumber(number);
                                }

                            } catch (Exception e) {
                                showContactPhoneDialog();
                            }
                        }
                    });
                }
                else {
                    btn_call_exercent.setVisibility(View.GONE);
                }
            }
            else {
                btn_call_exercent.setVisibility(View.GONE);
            }
        }
        else {
            btn_call_exercent.setVisibility(View.GONE);
        }

        // The coupon code row is hidden when the code is null or empty.
        if(coupon != null){
            if(coupon.getCode() != null){
                if(!coupon.getCode().isEmpty()){
                    txt_code.setText(coupon.getCode());
                }
                else {
                    layout_code.setVisibility(View.GONE);
                }
            }
            else {
                layout_code.setVisibility(View.GONE);
            }
        }

        // Default unlock action: opens Act_unlock for result with request code 99, which
        // onActivityResult handles, and plays the slide-up animation on the host activity. For
        // used coupons awaiting feedback, this listener is replaced below.
        btn_unlock.setOnClickListener((View view) ->{
            Intent intent = new Intent(getActivity(), Act_unlock.class);
            intent.putExtra("offer_id", coupon.getOffer_id());
            intent.putExtra("coupon", coupon);
            startActivityForResult(intent, 99);
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.do_not_move);
        });
        //if used add the feedback button
        if(coupon.isUsed()){
            //Show feedback button or not?
            if(coupon.getFeedback() == -1){
                // A feedback value of -1 turns the unlock button into a visible review button for
                // non-fidelity coupons. Any other feedback value hides the button.
                if(!offer.isFidelity()){
                    btn_unlock.setVisibility(View.VISIBLE);
                }
                else {
                    btn_unlock.setVisibility(View.GONE);
                }
                btn_unlock.setText(R.string.review);
                // Review goes through the Listener when one is attached. Otherwise this fragment
                // opens DialogFrag_Feedback itself on the activity's fragment manager, and does
                // nothing if detached.
                btn_unlock.setOnClickListener((View v) -> {
                    Listener listener = listenerWeak != null ? listenerWeak.get() : null;
                    if(listener != null){
                        listener.showFeedbackDialog(this, coupon, true);
                    }
                    else {
                        FragmentActivity listActivity = getActivity();
                        if(listActivity == null){
                            return;
                        }
                        FragmentManager fragmentManager = listActivity.getSupportFragmentManager();
                        DialogFrag_Feedback dialog = new DialogFrag_Feedback();
                        dialog.initialize(null,
                                this,
                                listActivity,
                                coupon,
                                null,
                                true);
                        dialog.show(fragmentManager, null);
                    }
                });
            }
            else {
                btn_unlock.setVisibility(View.GONE);
            }
        } else {
            if(!offer.isFidelity()){
                btn_unlock.setText(R.string.unlock);
                btn_unlock.setVisibility(View.VISIBLE);
            } else {
                btn_unlock.setVisibility(View.GONE);
            }
        }
        // The watermark and updateUnlockButton come last, because updateUnlockButton overrides the
        // unlock visibility set above for unused coupons.
        setWatermark(offer.isFidelity());
        updateUnlockButton();
    }

    /**
     * Shows the coupon's points revenue text and an optional description. A null or empty points
     * text hides layout_points; a non-empty one leaves its visibility unchanged.
     */
    private void updatePointsLayout(){
        //search the correct calculated points
        CharSequence fp = coupon.getPrice().getPointsRevenueDisplay(true, false);
        if(txt_points != null){
            txt_points.setText(fp);
        }

        //Description
        String descr= coupon.getPrice().getFidelity_points_revenue_descr();
        if(!Strings.isEmptyOrWhitespace(descr)){
            if(text_points_descr != null){
                text_points_descr.setText(descr);
            }
        }

        if(fp == null || fp.length() <= 0){
            layout_points.setVisibility(View.GONE);
        }
    }

    /**
     * Fallback when dialling throws: shows the offer's phone number in a simple alert. It does so
     * only while attached and only when the number is not blank.
     */
    private void showContactPhoneDialog(){
        if(!isAdded() || getActivity() == null){
            return;
        }
        if(offer != null && offer.getContact() != null && !Strings.isEmptyOrWhitespace(offer.getContact().getPhone())){
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.phone_number)
                    .setMessage(offer.getContact().getPhone())
                    .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if(dialog != null){
                                dialog.dismiss();
                            }
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Tries dismissAllowingStateLoss first, so closing still works after the state has been saved.
     * If that throws, it tries plain dismiss, and any failure is only printed.
     */
    private void dismissSafe(){
        try {
            dismissAllowingStateLoss();
        } catch (Exception e){
            try {
                dismiss();
            } catch (Exception e2){
                e2.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of updateUI for list_offer, which must be non-null along with coupon. It applies
     * the same quantity, price, expiry and feedback rules, but takes the name, owner and
     * conversation from list_offer and the phone from the coupon's contacts.
     */
    public void updateUIList(){
        final Activity activity = getActivity();
        if(activity == null){
            return;
        }
        Application application = activity.getApplication();


        txt_reserved_to.setText(C_F.fromHtml(getActivity().getString(R.string.reserved_to) + ": <b>"+ C_F_Spiiky.getUserName(application) + "</b>"));
        txt_name.setText(C_F.fromHtml(list_offer.getName()));
        // Unlike updateUI, the owner name is used without a blank check; a missing owner gives an
        // empty place text.
        txt_place.setText(C_F.fromHtml(list_offer.getOwner() != null ? list_offer.getOwner().getName():""));

        if(coupon.isPay_points_discount()){
            txt_points_discount.setVisibility(View.VISIBLE);
            String string = getString(R.string.discount_eur_points_f, new DecimalFormat("###.##").format(Math.abs(coupon.getFidelity_points_discount_value())));
            txt_points_discount.setText(string);
        } else {
            txt_points_discount.setVisibility(View.GONE);
        }

        if(coupon.getPrice().getPeople_per_coupon() <= 0){
            StringBuilder sb = new StringBuilder(Integer.toString(coupon.getQty()));
            sb.append(" ");
            if(coupon.getQty() == 1){
                sb.append(activity.getString(R.string.coupon));
            }
            else {
                sb.append(activity.getString(R.string.coupons));
            }
            txt_validity.setText(sb);
        } else {
            int qnt = coupon.getQty()*coupon.getPrice().getPeople_per_coupon();
            StringBuilder sb = new StringBuilder(Integer.toString(qnt));
            sb.append(" ");
            if(qnt == 1){
                sb.append(activity.getString(R.string.person));
            }
            else {
                sb.append(activity.getString(R.string.people));
            }
            txt_validity.setText(sb);
        }

        String price_desc = coupon.getPrice().getDescription();

        if(txt_option != null){
            if(!Strings.isEmptyOrWhitespace(price_desc)){
                txt_option.setText(C_F.fromHtml(price_desc));
                txt_option.setVisibility(View.VISIBLE);
            } else {
                txt_option.setVisibility(View.GONE);
            }
        }


        if(Strings.isEmptyOrWhitespace(coupon.getExpire_date())){
            txt_expiration.setText(null);
        }
        else {
            txt_expiration.setText(C_F_Spiiky.getDateFormatted(coupon.getExpire_date()));
        }

        switch (list_offer.getDiscount_type()){
            case 8:
                txt_final_price.setText(R.string.reduction);
                break;
            case 3:
                // For type 3 the detailed offer's points display is used if offer is set,
                // otherwise the list summary's. The local variable shadows the field inside this
                // switch.
                Offer offer = this.offer;
                CharSequence txt = null;
                if (offer != null) {
                    txt = offer.getPointsRevenueDisplay();
                } else {
                    if (list_offer != null) {
                        txt = list_offer.getPointsRevenueDisplay();
                    }
                }
                txt_final_price.setText(txt);
                break;
            case 7:
                txt_final_price.setText(R.string.reduction);
                break;
            case 4:
                txt_final_price.setText(R.string.freebie);
                break;
            default:
                txt_final_price.setText(C_F.getPriceString(coupon.getPrice().getEnd_price()*coupon.getQty()));
        }

        if( list_offer.isFidelity()){
            txt_official_coupon.setText(R.string.fidelity_coupon);
            btn_unlock.setVisibility(View.GONE);
            layout_points.setVisibility(View.GONE);
            layout_validity.setVisibility(View.GONE);
            layout_final_price.setVisibility(View.GONE);
            img_barcode.setVisibility(View.GONE);
            txt_barcode.setVisibility(View.GONE);
            layout_fidelity_email.setVisibility(View.VISIBLE);

            User user = C_F_Spiiky.getUser(getActivity().getApplication());
            txt_email.setText(user.getEmail());


        }

        updatePointsLayout();

        generateBarCode(coupon.getBarcode_type(), coupon.getBarcode());

        setDatesLayout(coupon.getUse_dates());

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismissSafe();
            }
        });

        btn_unlock.setOnClickListener((View view) ->{
            Intent intent = new Intent(getActivity(), Act_unlock.class);
            intent.putExtra("offer_id", coupon.getOffer_id());
            intent.putExtra("coupon", coupon);
            startActivityForResult(intent, 99);
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.do_not_move);
        });

        // When no conversation exists, the chat screen receives an Offer built from list_offer by
        // fromListOfferToOffer.
        if(list_offer.getOwner() != null){
            btn_send_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(getActivity(), Act_chat.class);
                    if(list_offer.getConversation_id() != -1L){
                        intent.putExtra("conversation", new Conversation(list_offer.getConversation_id(), list_offer.getName(), null,
                                null, true,
                                list_offer.getOwner(), list_offer, false, false));
                    }
                    else {
                        intent.putExtra("user", list_offer.getOwner());
                        intent.putExtra("offer", C_F_Spiiky.fromListOfferToOffer(list_offer));
                    }
                    startActivity(intent);
                }
            });
        }

        // The phone comes from the coupon's contacts, not from an offer. When no app handles the
        // dial intent nothing happens, and exceptions are only printed.
        if(coupon.getContacts() != null){
            if(coupon.getContacts().getPhone() != null){
                if(!coupon.getContacts().getPhone().isEmpty()){
                   btn_call_exercent.setOnClickListener((View v) -> {
                        if(coupon.getContacts().getPhone() != null){
                            try{
                                String number = coupon.getContacts().getPhone();
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
                                List<ResolveInfo> activities = getContext().getPackageManager().queryIntentActivities(intent, 0);
                                if(!activities.isEmpty()) {
                                    startActivity(intent);
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                   });
                }
                else {
                    btn_call_exercent.setVisibility(View.GONE);
                }
            }
            else {
                btn_call_exercent.setVisibility(View.GONE);
            }
        }
        else {
            btn_call_exercent.setVisibility(View.GONE);
        }
        //if used add the feedback button
        if(coupon.isUsed()){
            //Show feedback button or not?
            if(coupon.getFeedback() == -1){
                if(!list_offer.isFidelity()){
                    btn_unlock.setVisibility(View.VISIBLE);
                }
                else {
                    btn_unlock.setVisibility(View.GONE);
                }
                btn_unlock.setText(R.string.review);
                btn_unlock.setOnClickListener((View v) -> {
                    Listener listener = listenerWeak != null ? listenerWeak.get() : null;
                    if(listener != null){
                        listener.showFeedbackDialog(this, coupon, true);
                    }
                    else {
                        FragmentActivity listActivity = getActivity();
                        if(listActivity == null){
                            return;
                        }
                        FragmentManager fragmentManager = listActivity.getSupportFragmentManager();
                        DialogFrag_Feedback dialog = new DialogFrag_Feedback();
                        dialog.initialize(null,
                                this,
                                listActivity,
                                coupon,
                                null,
                                true);
                        dialog.show(fragmentManager, null);
                    }
                });
            }
            else {
                btn_unlock.setVisibility(View.GONE);
            }
        } else {
            if(!list_offer.isFidelity()){
                btn_unlock.setText(R.string.unlock);
                btn_unlock.setVisibility(View.VISIBLE);
            } else {
                btn_unlock.setVisibility(View.GONE);
            }
        }

        if(coupon != null){
            if(coupon.getCode() != null){
                if(!coupon.getCode().isEmpty()){
                    txt_code.setText(coupon.getCode());
                }
                else {
                    layout_code.setVisibility(View.GONE);
                }
            }
            else {
                layout_code.setVisibility(View.GONE);
            }
        }
        setWatermark(list_offer.isFidelity());
        updateUnlockButton();
    }

    /**
     * For unused coupons, the unlock button is hidden if offer says it cannot show unlock, or if
     * list_offer does when offer is null or allows it, and is made visible otherwise. Used coupons
     * keep the visibility set by the feedback logic.
     */
    private void updateUnlockButton(){
        if(coupon != null && coupon.isUsed()){
            return;
        }
        if(offer != null && offer.cannotShowUnlock()){
            btn_unlock.setVisibility(View.GONE);
        }
        else if( list_offer != null && list_offer.cannotShowUnlock()){
            btn_unlock.setVisibility(View.GONE);
        }
        else {
            btn_unlock.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Renders code into a bitmap sized from the screen width, attached to img_barcode before
     * encoding and then filled pixel by pixel from the ZXing BitMatrix. The default size is
     * width/1.5 by width/4.5, so a 1080-pixel screen gives 720 by 240. A WriterException is only
     * printed and leaves the bitmap in its initial transparent state.
     */
    public void generateBarCode(int type, String code){
        final Context context = getContext();
        if(context == null){
            return;
        }
        Bitmap bitmap = null;
        int widthZXing = (int)(C_F.getSWidth(context)/1.5);
        int heightZXing = (int)(C_F.getSWidth(context)/4.5);

        switch (type){
            case 0: //no bar code
                img_barcode.setVisibility(View.GONE);
                if(txt_barcode != null){
                    txt_barcode.setVisibility(View.GONE);
                }
                break;
            case 1: //CODE 128
                // On a 1080-pixel screen this gives 1040 by 240, wider than the default 720.
                widthZXing = C_F.getSWidth(context) - 40; //make the code a little smaller than the screen size
                bitmap = Bitmap.createBitmap(widthZXing, heightZXing, Bitmap.Config.ARGB_8888);
                Writer writerC = new Code128Writer();
                try{
                    img_barcode.setImageBitmap(bitmap);
                    BitMatrix bmn = writerC.encode(code, BarcodeFormat.CODE_128, widthZXing, heightZXing);
                    for (int i = 0; i < widthZXing; ++i) {
                        for (int j = 0; j < heightZXing; ++j) {
                            bitmap.setPixel(i, j, bmn.get(i, j) ? Color.BLACK : Color.WHITE);
                        }
                    }
                }catch (WriterException e) {
                    e.printStackTrace();
                }
                break;
            case 2: //QR code
                // QR codes are square at half the screen width, 540 by 540 on a 1080-pixel screen;
                // the null hints leave ZXing's defaults in place.
                int sizeQr = (C_F.getSWidth(context)/2);
                bitmap = Bitmap.createBitmap(sizeQr, sizeQr, Bitmap.Config.ARGB_8888);
                try {
                    img_barcode.setImageBitmap(bitmap);
                    MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
                    BitMatrix bitMatrix = multiFormatWriter.encode(code, BarcodeFormat.QR_CODE, sizeQr, sizeQr, null);
                    for (int i = 0; i < sizeQr; ++i) {
                        for (int j = 0; j < sizeQr; ++j) {
                            bitmap.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK : Color.WHITE);
                        }
                    }

                } catch (WriterException e) {
                    e.printStackTrace();

                }
                break;
            case 3: // EAN-13

                // EAN-13 keeps the default width/1.5 by width/4.5 size.
                bitmap = Bitmap.createBitmap(widthZXing, heightZXing, Bitmap.Config.ARGB_8888);
                Writer writer = new EAN13Writer();
                try {
                    img_barcode.setImageBitmap(bitmap);
                    BitMatrix bitMatrix = writer.encode(code, BarcodeFormat.EAN_13, widthZXing, heightZXing);
                    for (int i = 0; i < widthZXing; ++i) {
                        for (int j = 0; j < heightZXing; ++j) {
                            bitmap.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK : Color.WHITE);
                        }
                    }
                } catch (WriterException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
        // Sets the finished bitmap again; a null bitmap (type 0 or an unlisted type) leaves the
        // image unchanged.
        if(bitmap != null){
            img_barcode.setImageBitmap(bitmap);
        }
    }

    /**
     * External refresh entry point. It flags both offer lists for reload, refetches the coupon
     * without opening feedback, and asks the Listener to fetch the offer again. It does nothing
     * when the activity is unavailable.
     */
    public void reload(){
        if(C_F.isActivityUnavailable(getActivity())){
            return;
        }
        App app = (App)getActivity().getApplication();
        app.setReloadOffersNotUsed(true);
        app.setReloadOffersUsed(true);


        //take the last info from backend if possible
        //but just the first time we have the updated coupon object
        //don't open feedback this time!!
        onNewCouponOpenFeedback = false;
        if(coupon != null){
            new Task_getCouponFromDialog(getActivity(), coupon.getId()).execute();
        }
        DialogFrag_CouponOffer.Listener listener = listenerWeak != null ? listenerWeak.get() : null;
        if(listener != null){
            listener.fetchOffer();
        }
    }

    /**
     * Builds the use-dates section. Dates arrive as yyyyMMdd and are shown in dd/MM/yyyy order. If
     * any period has an end date, each period gets its own row with range, times and excluded
     * days; if none does, all start dates are joined into one row, one per line. A null list hides
     * the whole section.
     */
    public void setDatesLayout(ArrayList<UseDate> use_dates){
        if(use_dates!= null){
            SimpleDateFormat dt = new SimpleDateFormat("dd/MM/yyyy");
            boolean open_ended = true;
            // A single period with an end date is enough to switch to one row per period.
            for (int i = 0; i<use_dates.size(); i++){
                if(use_dates.get(i).getTo() != null){
                    open_ended = false;
                }
            }
            if(!open_ended){

                for (int i = 0; i<use_dates.size(); i++) {
                    UseDate useDate = use_dates.get(i);
                    View dateLayout = layoutInflater.inflate(R.layout.date_layout_coupon, null);
                    TextView txt_from_date = dateLayout.findViewById(R.id.txt_from_date);
                    TextView txt_at = dateLayout.findViewById(R.id.txt_at);
                    TextView txt_to_date = dateLayout.findViewById(R.id.txt_to_date);
                    TextView txt_to_at = dateLayout.findViewById(R.id.txt_to_at);
                    TextView txt_date_from_time = dateLayout.findViewById(R.id.txt_date_from_time);
                    TextView txt_date_from_time_lab = dateLayout.findViewById(R.id.txt_date_from_time_lab);
                    TextView txt_date_to_time = dateLayout.findViewById(R.id.txt_date_to_time);
                    TextView txt_date_to_time_lab = dateLayout.findViewById(R.id.txt_date_to_time_lab);
                    TextView txt_excluded = dateLayout.findViewById(R.id.txt_excluded);

                    // A parse error skips the rest of that row's filling, but the row is still
                    // added below.
                    SimpleDateFormat dtStart = new SimpleDateFormat("yyyyMMdd");
                    try {
                        txt_from_date.setText(dt.format(dtStart.parse(useDate.getFrom())));
                        // A period with no end date shows the at string in txt_at and hides
                        // txt_to_at.
                        if(useDate.getTo() != null){
                            txt_to_date.setText(dt.format(dtStart.parse(useDate.getTo())));
                        }
                        else {
                            txt_at.setText(R.string.at);
                            txt_to_at.setVisibility(View.GONE);
                        }
                        // The to time is shown only together with a from time. Without a from
                        // time, all four time views are hidden.
                        if (useDate.getFrom_time() != null) {
                            txt_date_from_time.setText(C_F_Spiiky.getTimeFromUnpolishedString(useDate.getFrom_time()));
                            if(useDate.getTo_time() != null){
                                txt_date_to_time.setText(C_F_Spiiky.getTimeFromUnpolishedString(useDate.getTo_time()));
                            }
                            else {
                                txt_date_to_time.setVisibility(View.GONE);
                                txt_date_to_time_lab.setVisibility(View.GONE);
                            }
                        }
                        else {
                            txt_date_to_time.setVisibility(View.GONE);
                            txt_date_to_time_lab.setVisibility(View.GONE);
                            txt_date_from_time.setVisibility(View.GONE);
                            txt_date_from_time_lab.setVisibility(View.GONE);
                        }
                        // Excluded days are joined with ", " after the excluded label, with no
                        // separator after the last. The text is rewritten on each pass, so it ends
                        // with the full list. If the context is lost, the method returns before
                        // adding this row or any later ones.
                        if(useDate.getExcluded_days() != null && !useDate.getExcluded_days().isEmpty()) {
                            Context context = getContext();
                            if(context == null) {
                                return;
                            }

                            String string_excluded = context.getString(R.string.excluded) + " ";
                            for (int j = 0; j < useDate.getExcluded_days().size(); j++) {
                                string_excluded = string_excluded + C_F_Spiiky.getDayFromInt(context, useDate.getExcluded_days().get(j));
                                if (j + 1 != useDate.getExcluded_days().size()) {
                                    string_excluded = string_excluded + ", ";
                                }
                                txt_excluded.setText(string_excluded);
                            }
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    layout_coupon_use.addView(dateLayout);
                }
            }
            else {
                // Open-ended case: one row shows only txt_from_date, holding every start date with
                // its optional from and to times.
                View dateLayout = layoutInflater.inflate(R.layout.date_layout_coupon, null);
                TextView txt_from_date = dateLayout.findViewById(R.id.txt_from_date);
                TextView txt_at = dateLayout.findViewById(R.id.txt_at);
                TextView txt_to_date = dateLayout.findViewById(R.id.txt_to_date);
                TextView txt_to_at = dateLayout.findViewById(R.id.txt_to_at);
                TextView txt_date_from_time = dateLayout.findViewById(R.id.txt_date_from_time);
                TextView txt_date_from_time_lab = dateLayout.findViewById(R.id.txt_date_from_time_lab);
                TextView txt_date_to_time = dateLayout.findViewById(R.id.txt_date_to_time);
                TextView txt_date_to_time_lab = dateLayout.findViewById(R.id.txt_date_to_time_lab);
                TextView txt_excluded = dateLayout.findViewById(R.id.txt_excluded);
                SimpleDateFormat dtStart = new SimpleDateFormat("yyyyMMdd");

                //Text at
                txt_at.setText(R.string.at);
                txt_to_at.setVisibility(View.GONE);
                //Hide everything but from dates
                 txt_to_date.setVisibility(View.GONE);
                 txt_excluded.setVisibility(View.GONE);
                 txt_date_from_time.setVisibility(View.GONE);
                 txt_date_from_time_lab.setVisibility(View.GONE);
                 txt_date_to_time.setVisibility(View.GONE);
                 txt_date_to_time_lab.setVisibility(View.GONE);

                try {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i<use_dates.size(); i++){
                        UseDate useDate = use_dates.get(i);
                        sb.append(dt.format(dtStart.parse(useDate.getFrom())));
                        if (useDate.getFrom_time() != null) {
                            sb.append(" " + getString(R.string.from_time) + " ");
                            sb.append(C_F_Spiiky.getTimeFromUnpolishedString(useDate.getFrom_time()));
                            if(useDate.getTo_time() != null){
                                sb.append(" " + getString(R.string.to_time) + " ");
                                sb.append(C_F_Spiiky.getTimeFromUnpolishedString(useDate.getTo_time()));
                            }
                        }
                        // A newline separates entries but none follows the last, so three dates
                        // give exactly three lines.
                        if(i + 1 < use_dates.size()){
                            sb.append("\n");
                        }
                    }
                    txt_from_date.setText(sb);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                layout_coupon_use.addView(dateLayout);
            }
        }
        else {
            txt_coupon_use.setVisibility(View.GONE);
            layout_coupon_use.setVisibility(View.GONE);
        }
    }

    /**
     * For used coupons, the watermark is sized once the ticket has been laid out and its height is
     * known. Example: a 1200-pixel ticket with 40-pixel xlarge text gives 1200 / 80 = 15 lines.
     * Unused coupons hide the watermark.
     */
    public void setWatermark(boolean isFidelity){
        if(coupon.isUsed()){
            layout_watermark.setVisibility(View.VISIBLE);
            layout.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener(){
                @Override
                public void onGlobalLayout(){
                    int text_size = getResources().getDimensionPixelSize(R.dimen.txt_xlarge);
                    int layout_height = layout.getHeight();
                    int value = layout_height / (text_size * 2);
                    ViewGroup.LayoutParams layoutParams = layout_watermark.getLayoutParams();
                    layoutParams.height = layout_height;
                    // Ensure you call it only once :
                    addWatermark(isFidelity, value);

                    // Removing the listener after its first call keeps a single setWatermark call
                    // from adding its lines again on later layout passes.
                    layout.getViewTreeObserver().removeOnGlobalLayoutListener( this );
                }
            });
        }
        else {
            layout_watermark.setVisibility(View.GONE);
        }
    }

    /**
     * Adds value rotated, translucent, upper-case "used" labels at 1.7 times the mlarge text size,
     * in the fidelity yellow or the primary colour; a value of 0 adds none. All labels share one
     * LayoutParams instance with the same bottom margin.
     */
    public void addWatermark(boolean isFidelity, int value){

        int marginBottom = getResources().getDimensionPixelOffset(R.dimen.padding_mlarge);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMargins(0,0,0,marginBottom);

        for (int i = 0; i<value; i++ ){
            TextViewPlus textViewPlus = new TextViewPlus(getActivity());
            textViewPlus.setLayoutParams(layoutParams);
            double defFontSize = getResources().getDimensionPixelSize(R.dimen.txt_mlarge);
            textViewPlus.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) (defFontSize*1.7));
            textViewPlus.setRotation(-25);
            textViewPlus.setGravity(Gravity.CENTER_HORIZONTAL);
            if(isFidelity){
                textViewPlus.setTextColor(ContextCompat.getColor(getActivity(), R.color.yellow_fidelity));
            }
            else {
                textViewPlus.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            }
            textViewPlus.setAlpha(0.35f);
            textViewPlus.setText(R.string.used_s);
            textViewPlus.setAllCaps(true);
            layout_watermark.addView(textViewPlus);
        }
    }

    /**
     * Handles the broadcasts registered in onResume. A missing extras bundle shows the generic
     * error, and a non-null dialog from AMErrors is shown instead of processing the result.
     * Otherwise ACTION_GET_COUPON_FROM_DIALOG replaces the coupon, hands it to the Listener, may
     * credit points and open feedback, broadcasts ACTION_UPDATEDOWNLOADED and closes the dialog.
     * ACTION_PUSH_ARRIVED also broadcasts, and for target 10 starts a coupon refresh.
     */
    @Override
    public void onApiResult(Intent intent) {

        Bundle extras = intent.getExtras();
        if(extras != null){
            int result = extras.getInt("result");
            String error= extras.getString("error");

            Dialog dialog = AMErrors.getErrorDialog(getActivity(), result, error);
            if(dialog == null){
                String action = intent.getAction();

                if("com.soltelio.spiiky.ACTION_GET_COUPON_FROM_DIALOG".equals(action)){
                    coupon = (Coupon) intent.getSerializableExtra("coupon");
                    Listener listener = listenerWeak != null ? listenerWeak.get() : null;
                    if (listener != null) {
                        listener.setCoupon(coupon);
                        // Just in this case open the Dialog feedback
                        if(onNewCouponOpenFeedback && getActivity() != null){
                            User user = C_F_Spiiky.getUser(getActivity().getApplication());
                            if(coupon != null && coupon.getPrice() != null){
                                user.getStats().setFidelity_points(user.getStats().getFidelity_points() + coupon.getPrice().getFidelity_points_revenue());
                            }
                            listener.showFeedbackDialog(null, coupon, true);
                        }
                    }
                    // Reset after every refresh, so only the refresh that directly follows reload
                    // skips feedback.
                    onNewCouponOpenFeedback = true;

                    Intent intentReloadOffers = new Intent("com.soltelio.spiiky.ACTION_UPDATEDOWNLOADED");
                    intentReloadOffers.putExtra("result", 200);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intentReloadOffers);

                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    // The dialog closes after each successful coupon refresh; after that, the
                    // refreshed coupon lives on only through the Listener.
                    dismissSafe();
                }
                // Checked independently of the previous action; this branch also tells other
                // screens to reload their downloaded offers.
                if(action.equals("com.soltelio.spiiky.ACTION_PUSH_ARRIVED")){

                    Intent intentReloadOffers = new Intent("com.soltelio.spiiky.ACTION_UPDATEDOWNLOADED");
                    intentReloadOffers.putExtra("result", 200);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intentReloadOffers);

                    // Only target 10 triggers further work. Other values, and a missing target
                    // that reads as -1, only send the reload broadcast.
                    int target = intent.getIntExtra("target", -1);
                    if(target != -1){
                        switch (target) {
                            case 10://Update the whole ui

                                App app = (App)getActivity().getApplication();
                                app.setReloadOffersNotUsed(true);
                                app.setReloadOffersUsed(true);

                                new Task_getCouponFromDialog(getActivity(), coupon.getId()).execute();

                                progressDialog.show();

                                break;
                        }
                    }
                }
            }
            else{
                dialog.show();
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        }
        else{
            AMErrors.getGenericErrorDialog(getActivity()).show();
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Returns true when at least one activity resolves the dial intent.
     */
    private static boolean isCallingSupported(Context context, Intent callIntent)
    {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(callIntent, 0);
        return activities.size() > 0;
    }

    /**
     * Used when no dialer is found: shows the number as the title and, when the offer has a named
     * owner, that name as the message. The alert has no buttons, and nothing is shown if the
     * fragment has lost its context.
     */
    private void showAlertNumber(String number){
        Context context = getContext();
        if(context == null){
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(number);
        if(offer != null){
            if(offer.getOwner() != null && !Strings.isEmptyOrWhitespace(offer.getOwner().getName())){
                builder.setMessage(offer.getOwner().getName());
            }
        }

        builder.create()
                .show();
    }

    /**
     * Host callbacks. showFeedbackDialog opens feedback for a coupon, and either the fragment or
     * the coupon may be null. fetchOffer reloads the offer after reload, and setCoupon receives
     * each refreshed coupon from onApiResult.
     */
    public interface Listener {
        void showFeedbackDialog(@Nullable DialogFrag_CouponOffer dialogFrag_couponOffer, @Nullable Coupon coupon, boolean showFromActivity);
        void fetchOffer();
        void setCoupon(Coupon coupon);
    }
}
