/*
 * Shows the summary of a management offer: name, feedback count and rating, unlock code, download
 * count, creation and end dates, and one row per price with its discount. Buttons open the public
 * offer page and a dialog of multiple codes. Tapping the unlock area starts a QR scanner, first
 * asking for camera permission if it is missing. Both the direct path and the permission callback
 * start the scanner with request code 33. A successful scan opens a coupon dialog built from the
 * scanner's result. The host must be Act_offer_management.
 */
package com.soltelio.spiiky.Fragments_Management_Offers;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.soltelio.spiiky.Activities_Management_Offers.Act_offer_management;
import com.soltelio.spiiky.Activities_Management_Offers.Act_scan_qr_offer;
import com.soltelio.spiiky.Activities_Offers.OfferDetailActivity;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.Data.Coupon;
import com.soltelio.spiiky.Data_Atomic.Price;
import com.soltelio.spiiky.Data_Company.ManagementOffer;
import com.soltelio.spiiky.Fragments_Management.DialogManagementCoupon;
import com.soltelio.spiiky.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Frag_management_offer_details extends Fragment {

    /**
     * Cast from getActivity() in onCreate, so any other host activity throws a ClassCastException.
     */
    private Act_offer_management activity;

    private ManagementOffer offer;

    private TextView txt_name,txt_n_reviews,txt_unlock_code,txt_unlock_code_label,txt_downloaded,txt_creation_date,txt_end_date,
            txt_multiple_downloads;
    private SimpleRatingBar ratingBar;
    private LinearLayout layout_prices,layout_unlock;
    private Button btn_show_offer,btn_show_codes;
    private ImageView img_multiple_downloads;


    public Frag_management_offer_details() {
    }

    /**
     * The offer travels in the arguments bundle and is read back in onCreate.
     */
    public static Frag_management_offer_details newInstance(ManagementOffer offer){
        Frag_management_offer_details fragment = new Frag_management_offer_details();
        Bundle args = new Bundle();
        args.putSerializable("offer",offer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=(Act_offer_management) getActivity();
        if (getArguments() != null) {
            offer = (ManagementOffer) getArguments().getSerializable("offer");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.frag_management_offer_details, container, false);

        txt_name=view.findViewById(R.id.txt_name);
        txt_n_reviews=view.findViewById(R.id.txt_n_reviews);
        txt_unlock_code=view.findViewById(R.id.txt_unlock_code);
        txt_unlock_code_label=view.findViewById(R.id.txt_unlock_code_label);
        txt_downloaded=view.findViewById(R.id.txt_downloaded);
        txt_creation_date=view.findViewById(R.id.txt_creation_date);
        txt_end_date=view.findViewById(R.id.txt_end_date);
        ratingBar=view.findViewById(R.id.rating_bar);
        layout_prices=view.findViewById(R.id.layout_prices);
        layout_unlock=view.findViewById(R.id.layout_unlock);
        btn_show_offer=view.findViewById(R.id.btn_show_offer);
        txt_multiple_downloads=view.findViewById(R.id.txt_multiple_downloads);
        img_multiple_downloads=view.findViewById(R.id.img_multiple_downloads);
        btn_show_codes=view.findViewById(R.id.btn_show_codes);

        //LISTENERS
        btn_show_codes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the multiple codes dialog for this offer; setPricesLayout hides the button
                // when the offer does not allow multiple downloads.
                DialogManagementMultipleCodes dialog = new DialogManagementMultipleCodes();
                dialog.initialize(offer);
                dialog.show(getChildFragmentManager(), "");
            }
        });

        btn_show_offer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(offer!=null && getActivity()!=null){
                    // The offer id goes to the companion intent factory and is also added as the
                    // "offer_id" extra.
                    Intent intent = OfferDetailActivity.Companion.intent(getActivity(), offer.getId());
                    intent.putExtra("offer_id", offer.getId());
                    startActivity(intent);
                }
            }
        });

        layout_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //ASK FOR CAMERA PERMISSION
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Code 233 is matched in onRequestPermissionsResult, which starts the scanner
                    // once access is granted.
                    C_F.requestPermissions(Frag_management_offer_details.this, new String[]{Manifest.permission.CAMERA}, 233);
                }
                //OPEN QR SCANNER
                else {
                    Intent intent = new Intent(getActivity(), Act_scan_qr_offer.class);
                    // Code 33 is matched in onActivityResult.
                    startActivityForResult(intent, 33);
                }
            }
        });

        // Fills the views each time the view is created, using the offer from the arguments.
        updateUI();

        //LOG ANALYTICS
        C_F_Tracking.logViewItemList(getActivity(), "gestionale_offerta_dettaglio");

        return view;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //CALLED FROM QR CODE SCANNER REQUEST
        if(requestCode==233){
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0){
                // A single denied entry blocks the scanner and shows the camera error. Empty
                // result arrays, from a cancelled request, do nothing.
                boolean allGranted=true;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        allGranted=false;
                    }
                }
                //SUCCESS
                if (allGranted) {
                    startActivityForResult(new Intent(getActivity(),Act_scan_qr_offer.class),33);
                } else {
                    C_F.showAlertDialogForError(getActivity(),getString(R.string.need_permission_camera_to_use_function));
                }
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //RESULT OF SCANNED QR
        if (requestCode == 33 && resultCode == Activity.RESULT_OK) {
            activity.getOffer();
            // This local offer shadows the field; the dialog uses the offer and coupon returned by
            // the scanner, not the one this fragment shows.
            ManagementOffer offer = (ManagementOffer) data.getSerializableExtra("offer");
            Coupon coupon = (Coupon) data.getSerializableExtra("coupon");

            //DIALOG
            DialogManagementCoupon dialog = new DialogManagementCoupon();
            // Unlike the coupon list, this dialog receives the host activity rather than a
            // fragment as its third argument.
            dialog.initialize(offer, coupon, getActivity());
            dialog.show(getChildFragmentManager(), "");

        }
    }


    public void updateUI(){
        if(offer!=null){
            txt_name.setText(C_F.fromHtml(offer.getFull_name()));

            // For example, 12 feedbacks are shown as "(12)".
            txt_n_reviews.setText("("+ Integer.toString(offer.getN_feedback())+")");

            //UNLOCK CODE
            txt_unlock_code.setVisibility(View.GONE);
            txt_unlock_code_label.setVisibility(View.GONE);
            // The code and its label stay hidden unless the offer has a revision whose unlock code
            // is not null.
            if(offer.getRevision()!=null && offer.getRevision().getUnlock_code()!=null){
                txt_unlock_code.setText(C_F.fromHtml(offer.getRevision().getUnlock_code()));

                txt_unlock_code.setVisibility(View.VISIBLE);
                txt_unlock_code_label.setVisibility(View.VISIBLE);
            }

            txt_downloaded.setText(Integer.toString(offer.getN_downloads()));

            txt_creation_date.setText(C_F_Spiiky.getDate(offer.getInsert_date(),true));

            ratingBar.setRating((float) offer.getFeedback());

            // The end date is today plus expire_days, not a date counted from insertion; for
            // example, 30 shows the date 30 days from now in day/month/year form.
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_YEAR, offer.getExpire_days());
            txt_end_date.setText(formatter.format(cal.getTime()));

            //PRICES
            setPricesLayout();
        }
    }

    /**
     * Appends one row per price to layout_prices without removing rows already there. The
     * multiple-download views are set inside the loop, so with no prices they keep their layout
     * state.
     */
    public void setPricesLayout(){
        for(int i=0;i<offer.getPrices().size(); i++){
            // Each element of getPrices() is cast to Price.
            Price price=(Price) offer.getPrices().get(i);

            //INFLATE ITEM
            View item = getActivity().getLayoutInflater().inflate(R.layout.item_offer_management_price, null);
            LinearLayout layout_price = item.findViewById(R.id.layout_price);
            LinearLayout layout_discount=item.findViewById(R.id.layout_discount);
            TextView txt_new_price=item.findViewById(R.id.txt_new_price);
            TextView txt_old_price=item.findViewById(R.id.txt_old_price);
            TextView txt_discount=item.findViewById(R.id.txt_discount);
            View separator=item.findViewById(R.id.separator);

            // Adds strike-through to the old price while keeping its other paint flags.
            txt_old_price.setPaintFlags(txt_old_price.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);

            //CHECK MULTIPLE DOWNLOADS
            if(!offer.isDownload_multiple()){img_multiple_downloads.setVisibility(View.GONE); txt_multiple_downloads.setVisibility(View.GONE); btn_show_codes.setVisibility(View.GONE);}
            else{img_multiple_downloads.setVisibility(View.VISIBLE); txt_multiple_downloads.setVisibility(View.VISIBLE);}

            //PRICE
            C_F_Spiiky.setListPriceData(getActivity(), C_F_Spiiky.fromManagementOfferToOffer(offer), price,layout_price,txt_new_price,txt_old_price);

            //DISCOUNT
            switch (offer.getDiscount_type()){
                case 3:
                case 4:
                case 7:
                    layout_discount.setVisibility(View.GONE);
                    separator.setVisibility(View.GONE);
                    break;
                case 8:{
                    if(price.getDisocunt_perc()!=0) txt_discount.setText((int)price.getDisocunt_perc()+"%");
                    else txt_discount.setText(C_F.getPriceString(price.getDiscount()));
                    break;
                }
                case 57:{
                    layout_discount.setVisibility(View.GONE);
                    separator.setVisibility(View.GONE);
                    break;
                }
                default:{
                    // The cast to int truncates the percentage; for example, 12.7 is shown as
                    // "12%".
                    txt_discount.setText((int) price.getDisocunt_perc() + "%");
                    break;
                }
            }

            layout_prices.addView(item);
        }
    }

}
