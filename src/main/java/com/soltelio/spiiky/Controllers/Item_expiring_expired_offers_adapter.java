/*
 * Shows offers with their coupons in two row layouts, one for coupons whose expiry is already past
 * and one for those still running, chosen per position from the coupon's expiry date.
 * getItemViewType picks the type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the holder and calls the matching binder. Each binder fills the offer
 * fields both layouts share and then wires its own buttons. Delete and extend go through
 * confirmation dialogs that collect a reason and call back into the owning activity, unlock opens
 * a separate screen for a result, and viewing a coupon runs a fetch task. The list is held by
 * reference and shrunk through remove.
 */
package com.soltelio.spiiky.Controllers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.soltelio.spiiky.Activities_Offers.Act_expiring_expired_offers;
import com.soltelio.spiiky.Activities_Offers.Act_unlock;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.CC.DialogNoCodeNoUse;
import com.soltelio.spiiky.CC.MaterialProgressDialog;
import com.soltelio.spiiky.Data.Coupon;
import com.soltelio.spiiky.Data.List_Offer;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Coupon.Task_getCoupon;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class Item_expiring_expired_offers_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<List_Offer> items;
    private Act_expiring_expired_offers activity;
    private MaterialProgressDialog pD;

    private static final int TYPE_EXPIRED=0;
    private static final int TYPE_EXPIRING=1;

    /**
     * Holds the views of an expired-offer row; besides finding them, the constructor sizes the
     * image area from the screen width.
     */
    public static class ViewHolderExpired extends RecyclerView.ViewHolder {

        protected LinearLayout layout;

        protected LinearLayout layout_offer_owner;
        protected TextView txt_offer_owner;
        protected de.hdodenhof.circleimageview.CircleImageView img_offer_owner;

        protected TextView txt_offer_name;
        protected TextView txt_offer_place;
        protected TextView txt_offer_n_ratings;
        protected ImageView img_offer;
        protected TextView txt_offer_discount_1;
        protected TextView txt_offer_discount_2;

        protected SimpleRatingBar offer_rbar;
        protected LinearLayout layout_inside;

        protected Button btn_extend;
        protected Button btn_no_used_code;
        protected Button btn_set_code;

        protected ImageView img_delivery;
        protected LinearLayout layout_ratings;


        public ViewHolderExpired(View view,final Activity context) {
            super(view);
            layout = view.findViewById(R.id.item_expired_offers_main_layout);

            layout_offer_owner = view.findViewById(R.id.item_expired_offers_offer_user_l);
            txt_offer_owner = view.findViewById(R.id.item_expired_offers_offer_user_txt);
            img_offer_owner = (de.hdodenhof.circleimageview.CircleImageView) view.findViewById(R.id.item_expired_offers_offer_user_img);

            txt_offer_name = view.findViewById(R.id.item_expired_offers_name);
            txt_offer_place = view.findViewById(R.id.item_expired_offers_place);
            txt_offer_n_ratings = view.findViewById(R.id.item_expired_offers_n_ratings);
            img_offer = view.findViewById(R.id.item_expired_offers_image);
            txt_offer_discount_1 = view.findViewById(R.id.item_expired_offers_old_price);
            txt_offer_discount_2 = view.findViewById(R.id.item_expired_offers_new_price);

            offer_rbar = view.findViewById(R.id.item_expired_offers_rate_bar);
            layout_inside = view.findViewById(R.id.item_expired_offers_image_inside);

            btn_extend = view.findViewById(R.id.item_expired_offers_extend_coupon);
            btn_no_used_code = view.findViewById(R.id.item_expired_offers_no_used_code);
            btn_set_code = view.findViewById(R.id.item_expired_offers_set_code);

            img_delivery = view.findViewById(R.id.item_expired_offers_img_delivery);
            layout_ratings = view.findViewById(R.id.item_expired_offers_rate_l);

            // The height is set on the params object the inflated view already holds, before the
            // row is first laid out. Example: a screen width of 1080 divided by 2.3 gives about
            // 469.6, which the cast truncates to 469.
            ViewGroup.LayoutParams params=layout_inside.getLayoutParams();
            double factor=2.3;
            params.height=(int)(C_F.getScreenWidth(context)/factor);

        }
    }

    /**
     * Same offer fields as the expired holder, plus days-left and usable-until labels and the
     * unlock, delete, extend and view buttons for a coupon that is still running.
     */
    public static class ViewHolderExpiring extends RecyclerView.ViewHolder {

        protected LinearLayout layout;

        protected LinearLayout layout_offer_owner;
        protected TextView txt_offer_owner;
        protected de.hdodenhof.circleimageview.CircleImageView img_offer_owner;

        protected TextView txt_offer_name;
        protected TextView txt_offer_place;
        protected TextView txt_offer_n_ratings;
        protected ImageView img_offer;
        protected TextView txt_offer_discount_1;
        protected TextView txt_offer_discount_2;

        protected SimpleRatingBar offer_rbar;
        protected LinearLayout layout_inside;

        protected TextView txt_days_left;
        protected TextView txt_usable_until;

        protected Button btn_unlock;
        Button btn_delete_coupon;
        Button btn_extend_coupon;
        Button btn_view_coupon;

        protected ImageView img_delivery;
        protected LinearLayout layout_rating;


        public ViewHolderExpiring(View view,final Activity context) {
            super(view);
            layout = view.findViewById(R.id.item_expiring_offers_main_layout);

            layout_offer_owner = view.findViewById(R.id.item_expiring_offers_offer_user_l);
            txt_offer_owner = view.findViewById(R.id.item_expiring_offers_offer_user_txt);
            img_offer_owner = (de.hdodenhof.circleimageview.CircleImageView) view.findViewById(R.id.item_expiring_offers_offer_user_img);

            txt_offer_name = view.findViewById(R.id.item_expiring_offers_name);
            txt_offer_place = view.findViewById(R.id.item_expiring_offers_place);
            txt_offer_n_ratings = view.findViewById(R.id.item_expiring_offers_n_ratings);
            img_offer = view.findViewById(R.id.item_expiring_offers_image);
            txt_offer_discount_1 = view.findViewById(R.id.item_expiring_offers_old_price);
            txt_offer_discount_2 = view.findViewById(R.id.item_expiring_offers_new_price);

            offer_rbar = view.findViewById(R.id.item_expiring_offers_rate_bar);
            layout_inside = view.findViewById(R.id.item_expiring_offers_image_inside);

            txt_days_left = view.findViewById(R.id.item_expiring_offers_days_left);
            txt_usable_until = view.findViewById(R.id.item_expiring_offers_useble_until);

            btn_unlock = view.findViewById(R.id.item_expiring_offers_unlock);

            img_delivery = view.findViewById(R.id.item_expiring_offers_img_delivery);
            layout_rating = view.findViewById(R.id.item_expiring_offers_layout_rating);

            // Same height rule as the expired row, so both layouts show images at one size on a
            // given screen.
            ViewGroup.LayoutParams params=layout_inside.getLayoutParams();
            double factor=2.3;
            params.height=(int)(C_F.getScreenWidth(context)/factor);

            btn_delete_coupon = view.findViewById(R.id.item_expiring_offers_delete_coupon);
            btn_extend_coupon = view.findViewById(R.id.item_expiring_offers_extend_coupon);
            btn_view_coupon = view.findViewById(R.id.item_expiring_offers_view_coupon);
        }
    }

    /**
     * The concrete activity type is needed because the confirm dialogs call its
     * performCouponDelete and performCouponExtendRequest directly.
     */
    public Item_expiring_expired_offers_adapter(Act_expiring_expired_offers activity,ArrayList<List_Offer> items, MaterialProgressDialog pD) {
        this.activity=activity;
        this.items = items;
        this.pD=pD;
    }

    @Override
    public int getItemViewType(int position) {
        // Assumes every item has a coupon. A remaining difference below zero picks the
        // expired layout.
        long longExp=C_F_Spiiky.getDifferenceDate(items.get(position).getCoupon().getExpire_date());
        // Example: a difference of 0 gives TYPE_EXPIRING, and -1 gives TYPE_EXPIRED.
        return longExp<0?TYPE_EXPIRED:TYPE_EXPIRING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {

        // Any type other than TYPE_EXPIRED falls through to the expiring layout.
        if (i== TYPE_EXPIRED){
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_offers_expired, viewGroup, false);
            return new ViewHolderExpired(view,activity);
        }else{
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_offers_expiring, viewGroup, false);
            return new ViewHolderExpiring(view,activity);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder vH, final int i) {


        final List_Offer item = items.get(i);
        // Dispatch is on the holder's class, not on the stored type; since onCreateViewHolder
        // builds one class per type, the two agree.
        if(vH instanceof ViewHolderExpiring){
            ViewHolderExpiring viewHolder=(ViewHolderExpiring)vH;
            //Expiring
            bindViewHolderExpiring(viewHolder,item);
        }else{
            //Expired
            ViewHolderExpired viewHolder=(ViewHolderExpired)vH;
            bindViewHolderExpired(viewHolder,item);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    /**
     * Fills the shared offer fields in the same way as bindViewHolderExpired. Then, only when a
     * coupon exists, it shows the days left and usable date and sets each coupon button's
     * visibility and click action from the offer's shouldShow flags.
     */
    private void bindViewHolderExpiring(ViewHolderExpiring viewHolder, List_Offer item){




        if (item.getOwner() != null) {
            viewHolder.txt_offer_owner.setText(C_F.fromHtml(item.getOwner().getName()));
            Picasso.get().load(item.getOwner().getImg())
                    .into(viewHolder.img_offer_owner);
        }

        // Cancelling before clearing stops a load started for this holder's previous offer from
        // landing on the image after it was emptied.
        if (item.getImgUrl() != null) {
            Picasso.get().load(item.getImgUrl()).into(viewHolder.img_offer);
        } else {
            Picasso.get().cancelRequest(viewHolder.img_offer);
            viewHolder.img_offer.setImageDrawable(null);
        }

        viewHolder.txt_offer_name.setText(C_F.fromHtml(item.getName()));

        // The place is cleared first so a delivery offer with no locations does not keep the text
        // from the row this holder showed before. Delivery offers show only the first location's
        // description; others show the string built from the whole list.
        viewHolder.txt_offer_place.setText("");
        if(item.isDelivery()) {
            if (item.getLocations() != null && !item.getLocations().isEmpty()) {
                viewHolder.txt_offer_place.setText(item.getLocations().get(0).getDescription());
            }
        }else{
            viewHolder.txt_offer_place.setText(C_F_Spiiky.getListLocationString(item.getLocations()));
        }

        viewHolder.offer_rbar.setRating((float) item.getFeedback());

        // A count of 0 hides the label; a count of 12 shows as (12).
        if (item.getN_feedback() != 0) {
            viewHolder.txt_offer_n_ratings.setVisibility(View.VISIBLE);
            viewHolder.txt_offer_n_ratings.setText("("+item.getN_feedback()+")");
        } else {
            viewHolder.txt_offer_n_ratings.setVisibility(View.GONE);
        }

        C_F_Spiiky.setListPriceData(activity,item,null,viewHolder.txt_offer_discount_1,viewHolder.txt_offer_discount_2);

        if(item.isDelivery()){
            viewHolder.img_delivery.setVisibility(View.VISIBLE);
        }else{
            viewHolder.img_delivery.setVisibility(View.GONE);
        }

        //BUTTONS
        if(item.getCoupon()!=null){

            viewHolder.txt_usable_until.setVisibility(View.VISIBLE);

            // With one added, a difference of 0 gives 1 and the expires-today text. A difference
            // of 3 gives 4, shown through days_left_f. A difference of -1 or less gives 0 or less
            // and the expired text.
            long diff=1+(C_F_Spiiky.getDifferenceDate(item.getCoupon().getExpire_date()));

            //DAYS LEFT
            if(diff<=0){
                viewHolder.txt_days_left.setText(R.string.expired);

            }else if(diff==1){
                viewHolder.txt_days_left.setText(activity.getString(R.string.expires_today));
            }else{
                viewHolder.txt_days_left.setText(String.format(activity.getString(R.string.days_left_f),diff));
            }

            //USABLE UNTIL
            if(item.getCoupon().getExtend_status()!=Coupon.EXTEND_STATUS_IN_ATTESA){
                viewHolder.txt_usable_until.setText(String.format(activity.getString(R.string.usable_until_f),C_F_Spiiky.getDateFormatted(item.getCoupon().getExpire_date())));
            }else{
                //Extension still pending
                viewHolder.txt_usable_until.setText(activity.getString(R.string.extend_pending));
            }

            // Each button's visibility is set on every bind, so a recycled row shows only the
            // buttons the current offer allows; the listeners are also replaced on each bind and
            // capture this item.
            viewHolder.btn_unlock.setVisibility(item.shouldShowUnlock()?View.VISIBLE:View.GONE);
            viewHolder.btn_unlock.setOnClickListener(view -> {
                Intent intent=new Intent(activity,Act_unlock.class);
                intent.putExtra("offer_id",item.getId());
                intent.putExtra("coupon",item.getCoupon());
                // Request code 122 is also used by the expired row's set-code button, so the
                // activity receives one code for an unlock started from either layout.
                activity.startActivityForResult(intent, 122);
                activity.overridePendingTransition(R.anim.slide_in_up,R.anim.do_not_move );
            });

            viewHolder.btn_view_coupon.setVisibility(item.shouldShowViewCoupon()?View.VISIBLE:View.GONE);
            viewHolder.btn_view_coupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Returns before starting the fetch when the activity check fails.
                    if(C_F.isActivityUnavailable(activity))
                        return;


                    // Passes afterExpire as true; askForCoupon starts the fetch task and then
                    // shows the adapter's dialog.
                    askForCoupon(item,true);

                }
            });



            viewHolder.btn_extend_coupon.setVisibility(item.shouldShowExtendCoupon()?View.VISIBLE:View.GONE);
            viewHolder.btn_extend_coupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestCouponExtension(item);
                }
            });


            viewHolder.btn_delete_coupon.setVisibility(item.shouldShowDeleteCoupon()?View.VISIBLE:View.GONE);
            viewHolder.btn_delete_coupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    if(C_F.isActivityUnavailable(activity))
                        return;

                    // The tracking call runs when the dialog opens, before any confirmation, so a
                    // delete that is later cancelled is still logged as begun.
                    C_F_Tracking.logBeginDeleteCoupon(activity,item.getCoupon(),"profilo_offerte_scadenza");


                    // Inflated with a null parent because the view is handed to the dialog through
                    // setView.
                    View dialogView= LayoutInflater.from(activity).inflate(R.layout.dialog_view_ask_reason_delete,null);
                    final EditText editReason=dialogView.findViewById(R.id.dialog_ask_reason_delete_reason);

                    C_F.getAlertDialogBuilder(activity,activity.getString(R.string.warn_delete_offer_description))
                            .setTitle(activity.getString(R.string.warn_delete_offer_title))
                            .setPositiveButton(activity.getString(R.string.confirm_delete), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {


                                    // The activity is checked again at confirm time, since the
                                    // dialog can stay open well after the click that opened it.
                                    if(C_F.isActivityUnavailable(activity))
                                        return;


                                    // The reason stays null only if the field or its text is
                                    // missing; an untouched field gives an empty string.
                                    String reason=null;
                                    if(editReason!=null && editReason.getText()!=null){
                                        reason=editReason.getText().toString();
                                    }

                                    // The delete itself is done by the activity, which receives
                                    // the offer and the reason.
                                    activity.performCouponDelete(item,reason);
                                }
                            })
                            .setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setView(dialogView)
                            .create()
                            .show();

                }
            });
        }else{
            //No coupon
            viewHolder.txt_usable_until.setVisibility(View.GONE);
        }

        // Rating taps open the reviews for this offer whether or not it has a coupon.
        viewHolder.layout_rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                C_F_Spiiky.openReviews(activity,item.getId(),item.isFidelity(),true);
            }
        });

    }

    /**
     * Fills the shared offer fields as the expiring binder does, then wires the extend,
     * no-used-code and set-code buttons and the rating tap.
     */
    private void bindViewHolderExpired(ViewHolderExpired viewHolder, List_Offer item){

        if (item.getOwner() != null) {
            viewHolder.txt_offer_owner.setText(C_F.fromHtml(item.getOwner().getName()));
            Picasso.get().load(item.getOwner().getImg())
                    .into(viewHolder.img_offer_owner);
        }

        if (item.getImgUrl() != null) {
            Picasso.get().load(item.getImgUrl()).into(viewHolder.img_offer);
        } else {
            Picasso.get().cancelRequest(viewHolder.img_offer);
            viewHolder.img_offer.setImageDrawable(null);
        }

        viewHolder.txt_offer_name.setText(C_F.fromHtml(item.getName()));

        viewHolder.txt_offer_place.setText("");
        if(item.isDelivery()) {
            if (item.getLocations() != null && !item.getLocations().isEmpty()) {
                viewHolder.txt_offer_place.setText(item.getLocations().get(0).getDescription());
            }
        }else{
            viewHolder.txt_offer_place.setText(C_F_Spiiky.getListLocationString(item.getLocations()));
        }

        viewHolder.offer_rbar.setRating((float) item.getFeedback());

        if (item.getN_feedback() != 0) {
            viewHolder.txt_offer_n_ratings.setVisibility(View.VISIBLE);
            viewHolder.txt_offer_n_ratings.setText("("+item.getN_feedback()+")");
        } else {
            viewHolder.txt_offer_n_ratings.setVisibility(View.GONE);
        }

        C_F_Spiiky.setListPriceData(activity,item,null,viewHolder.txt_offer_discount_1,viewHolder.txt_offer_discount_2);

        if(item.isDelivery()){
            viewHolder.img_delivery.setVisibility(View.VISIBLE);
        }else{
            viewHolder.img_delivery.setVisibility(View.GONE);
        }

        // BUTTONS
        viewHolder.btn_extend.setVisibility(item.shouldShowExtendCoupon() ? View.VISIBLE : View.GONE);
        viewHolder.btn_extend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCouponExtension(item);
            }
        });


        // This button's visibility is not changed here, so it follows the layout.
        // getAdapterPosition is read at click time, so it gives the row's current position after
        // any earlier removals.
        viewHolder.btn_no_used_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DialogNoCodeNoUse dialogCouponStatus=new DialogNoCodeNoUse(activity);
                dialogCouponStatus.initialize(activity,pD,true,item.getCoupon().getId(),viewHolder.getAdapterPosition());
                dialogCouponStatus.show();
            }
        });



        // Shown under the same rule as the expiring row's unlock button, and it launches the same
        // screen with the same extras.
        viewHolder.btn_set_code.setVisibility(item.shouldShowUnlock()?View.VISIBLE:View.GONE);
        viewHolder.btn_set_code.setOnClickListener(view -> {
            Intent intent=new Intent(activity,Act_unlock.class);
            intent.putExtra("offer_id",item.getId());
            intent.putExtra("coupon",item.getCoupon());
            activity.startActivityForResult(intent, 122);
            activity.overridePendingTransition(R.anim.slide_in_up,R.anim.do_not_move );
        });

        viewHolder.layout_ratings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                C_F_Spiiky.openReviews(activity,item.getId(),item.isFidelity(),true);
            }
        });

    }

    /**
     * Shared by the extend buttons of both layouts. It logs the start, asks for a reason in a
     * dialog, and on confirm passes the offer and reason to the activity's extension request;
     * cancel only dismisses.
     */
    private void requestCouponExtension(final List_Offer item){

        if(C_F.isActivityUnavailable(activity))
            return;

        C_F_Tracking.logBeginExtendCoupon(activity,item.getCoupon(),"profilo_offerte_scadenza");
        View dialogView= LayoutInflater.from(activity).inflate(R.layout.dialog_view_ask_reason_extension,null);
        final EditText editReason=dialogView.findViewById(R.id.dialog_ask_reason_delete_reason);

        C_F.getAlertDialogBuilder(activity,activity.getString(R.string.warn_extend_offer_description))
                .setTitle(activity.getString(R.string.warn_extend_offer_title))
                .setView(dialogView)
                .setPositiveButton(activity.getString(R.string.confirm_extend), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if(C_F.isActivityUnavailable(activity))
                            return;

                        // Same reason rule as the delete dialog: null only when the field or its
                        // text is missing.
                        String reason=null;
                        if(editReason!=null && editReason.getText()!=null){
                            reason=editReason.getText().toString();
                        }

                        activity.performCouponExtendRequest(item,reason);
                    }
                })
                .setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Indices at or beyond the end of the list are ignored. notifyItemRemoved follows the list
     * change so RecyclerView can shift the later rows without rebinding the whole list.
     */
    public void remove(int position) {
        if(position<items.size()) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Runs the fetch task built with the activity and offer, then shows the adapter's dialog; the
     * view-coupon button calls it with afterExpire true.
     */
    public void askForCoupon(List_Offer offer,boolean afterExpire){

        Task_getCoupon task_getCoupon=new Task_getCoupon(activity,offer,false,afterExpire);
        task_getCoupon.execute();
        pD.show();
    }

}
