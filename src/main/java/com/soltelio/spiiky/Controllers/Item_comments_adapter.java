/*
 * A RecyclerView adapter that lists comments and, when opened from a notification, puts a header
 * row describing the commented offer above them. View type 0 is the header. Type 1 is a comment by
 * the current user and type 2 is any other comment. Types 1 and 2 inflate the same comment layout.
 * With fromNotification set, every adapter position is one more than its index in items, and
 * getItemViewType, getItemCount, onBindViewHolder and remove all apply that same offset. The
 * constructor stores the caller's list reference, so the caller must follow outside edits to that
 * list with a notify call.
 */
package com.soltelio.spiiky.Controllers;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.soltelio.spiiky.Activities.Act_user;
import com.soltelio.spiiky.Activities_Offers.OfferDetailActivity;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.Data.Comment;
import com.soltelio.spiiky.Data.Offer;
import com.soltelio.spiiky.Data.Product;
import com.soltelio.spiiky.Data_Atomic.ProdOf_Location;
import com.soltelio.spiiky.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class Item_comments_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private ArrayList<Comment> items;
    /**
     * When true, adapter position 0 is the header row and each comment sits one position lower
     * than its index in items.
     */
    private boolean fromNotification;
    private Product targetProduct;
    /**
     * Supplies the header's data, and the header is only filled in when this is non-null.
     */
    private Offer targetOffer;

    @Override
    public int getItemViewType(int position) {
        if(fromNotification){
            if(position == 0){
                return 0;
            }else{
                // Subtracting one maps an adapter position to an item index, so position 3 reads
                // items.get(2).
                if(items.get(position - 1).getOwner() != null && items.get(position - 1).getOwner().getUser_id() == C_F.getUserId(activity)){
                    return 1;
                }else{
                    return 2;
                }
            }
        }else{
            // A comment with no owner is treated as another user's comment.
            if(items.get(position).getOwner() != null && items.get(position).getOwner().getUser_id() == C_F.getUserId(activity)){
                return 1;
            }else{
                return 2;
            }
        }
    }

    /**
     * The list is kept by reference rather than copied, so remove() changes the caller's list as
     * well.
     */
    public Item_comments_adapter(Activity activity, ArrayList<Comment> items, boolean fromNotification, Offer targetOffer, Product targetProduct) {
        this.activity = activity;
        this.items = items;
        this.fromNotification = fromNotification;

        this.targetOffer = targetOffer;
        this.targetProduct = targetProduct;
    }

    @Override
    public int getItemCount() {
        if(fromNotification){
            // Adds one row for the header, so 4 comments give 5 rows and an empty list still shows
            // the header.
            return items.size() + 1;
        }else{
            return items.size();
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if(fromNotification){
            if(holder instanceof ViewHolderComment){
                // Comment rows in notification mode start at position 1, hence the one-row offset.
                setComment(items.get(position - 1),(ViewHolderComment)holder);
            }else if(holder instanceof ViewHolderOffProd){
                ViewHolderOffProd h = ((ViewHolderOffProd)holder);

                if(targetOffer != null){
                    Picasso.get().load(targetOffer.getImg()).into(h.iw_img);

                    h.iw_txt_name.setText(C_F.fromHtml(targetOffer.getName()));

                    // The place line is hidden when the offer has no location list or the list is
                    // empty.
                    if(targetOffer.getLocations() != null) {
                        if(!targetOffer.getLocations().isEmpty()){
                            h.iw_txt_place.setVisibility(View.VISIBLE);
                            // Clears the text first so the delivery branch never leaves earlier
                            // text showing.
                            h.iw_txt_place.setText("");
                            // Delivery offers show only the first location's description, while
                            // other offers show every location combined into one styled string.
                            if(targetOffer.isDelivery()){
                                if(targetOffer.getLocations() != null && !targetOffer.getLocations().isEmpty()){
                                    ProdOf_Location prodOf_location = targetOffer.getLocations().get(0);
                                    h.iw_txt_place.setText(prodOf_location.getDescription());
                                }
                            }else{
                                Spanned locations = C_F_Spiiky.getListLocationString(targetOffer.getLocations());
                                h.iw_txt_place.setText(locations);
                            }
                        }else{
                            h.iw_txt_place.setVisibility(View.GONE);
                        }
                    }else{
                        h.iw_txt_place.setVisibility(View.GONE);
                    }

                    h.iw_rbar.setRating((float) targetOffer.getFeedback());
                    // Shows the feedback count in brackets, so 12 feedbacks show "(12)".
                    h.iw_txt_n_ratings.setText("(" + targetOffer.getN_feedback() + ")");

                    // The price helper takes a list, so the single offer is first wrapped into
                    // that list form.
                    C_F_Spiiky.setMapPriceData(activity, C_F_Spiiky.fromOfferToListOffer(targetOffer), h.iw_layout_price, h.iw_txt_price_1, h.iw_txt_price_2);

                    h.iw_layout.setOnClickListener(view -> {
                        Intent intent = OfferDetailActivity.Companion.intent(activity, targetOffer.getId());
                        activity.startActivity(intent);
                        // Finishing after the detail screen starts removes this comment screen
                        // from the back stack.
                        activity.finish();
                    });
                }
            }
        }else{
            // Without a header, type 0 never occurs, so every holder here is a comment holder.
            setComment(items.get(position),(ViewHolderComment)holder);
        }
    }

    public void setComment(Comment comment, ViewHolderComment h)
    {
        // Only comments with an owner set the avatar, the name and the profile click listener.
        if(comment.getOwner() != null){
            Picasso.get().load(comment.getOwner().getImg()).into(h.img_owner);

            h.txt_owner_name.setText(C_F.fromHtml(comment.getOwner().getName()));

            h.layout_owner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, Act_user.class);
                    // The profile screen receives the owner's id under the "user_id" extra.
                    intent.putExtra("user_id",comment.getOwner().getUser_id());
                    activity.startActivity(intent);
                }
            });
        }

        h.txt_comment.setText(C_F.fromHtml(comment.getComment()));


        // Shows the comment's date as relative text built from the activity's context.
        h.txt_time.setText(C_F_Spiiky.getTimeAgo(activity, comment.getDate()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {

        // Type 0 is only returned in notification mode, for position 0.
        if(type == 0){
            View view_offer = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_offer_message, parent, false);
            return new ViewHolderOffProd(view_offer, activity);
        }else{
            View view_1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
            return new ViewHolderComment(view_1, activity);
        }
    }

    /**
     * Indexes into items directly with no header offset. With a header, the removal is notified
     * one row lower to account for the header. Negative positions are not
     * checked.
     */
    public void remove(int position)
    {
        // Positions at or past the end of the list are skipped with no change and no notification.
        if(position < items.size())
        {
            items.remove(position);
            notifyItemRemoved(fromNotification ? position + 1 : position);
        }
    }

    /**
     * Holds one comment row and sizes its avatar and text indent from the screen width when it is
     * created.
     */
    public static class ViewHolderComment extends RecyclerView.ViewHolder
    {
        protected TextView txt_comment, txt_time, txt_owner_name;
        protected CircleImageView img_owner;
        protected LinearLayout layout_owner;

        public ViewHolderComment(View itemView, Activity activity)
        {
            super(itemView);


            layout_owner = itemView.findViewById(R.id.layout_owner);

            img_owner = itemView.findViewById(R.id.img_owner);

            txt_owner_name = itemView.findViewById(R.id.txt_owner_name);
            txt_comment = itemView.findViewById(R.id.txt_comment);
            txt_time = itemView.findViewById(R.id.txt_time);

            // The avatar side is one fourteenth of the screen width, so a 1080 px screen gives
            // 1080 / 14 = 77 px after integer division.
            int circleLarge = C_F.getScreenWidth(activity) / 14;

            img_owner.getLayoutParams().width = circleLarge;
            img_owner.getLayoutParams().height = circleLarge;

            int padding_large = activity.getResources().getDimensionPixelOffset(R.dimen.padding_large);
            int padding_medium = activity.getResources().getDimensionPixelOffset(R.dimen.padding_medium);

            // The left padding moves the text past the avatar and both paddings, so it lines up
            // beside the image, while the right side uses only the large padding.
            txt_comment.setPadding(padding_large + padding_medium + circleLarge, 0, padding_large, 0);
        }
    }

    /**
     * Holds the offer header row and fixes its height relative to the screen width.
     */
    public static class ViewHolderOffProd extends RecyclerView.ViewHolder
    {
        protected RelativeLayout iw_layout;
        protected ImageView iw_img;
        protected TextView iw_txt_name, iw_txt_place, iw_txt_n_ratings;
        protected SimpleRatingBar iw_rbar;
        protected LinearLayout iw_layout_price;
        protected TextView iw_txt_price_1, iw_txt_price_2;

        public ViewHolderOffProd (View itemView, Activity activity)
        {
            super(itemView);

            iw_layout = itemView.findViewById(R.id.iw_layout);
            iw_img = itemView.findViewById(R.id.iw_img);
            iw_txt_name = itemView.findViewById(R.id.iw_txt_name);
            iw_txt_place = itemView.findViewById(R.id.iw_txt_place);
            iw_txt_n_ratings = itemView.findViewById(R.id.iw_txt_n_ratings);
            iw_rbar = itemView.findViewById(R.id.iw_rbar);
            iw_layout_price = itemView.findViewById(R.id.iw_layout_price);
            iw_txt_price_1 = itemView.findViewById(R.id.iw_txt_price_1);
            iw_txt_price_2 = itemView.findViewById(R.id.iw_txt_price_2);

            // Hide the top section of the header
            View view = itemView.findViewById(R.id.layout_top);
            view.setVisibility(View.GONE);

            int screenWidth = C_F.getScreenWidth(activity);
            // Height is the screen width divided by 3.7 and then truncated, so 1080 px gives
            // 291.89, which becomes 291 px.
            iw_layout.getLayoutParams().height = (int)(screenWidth / 3.7);
        }
    }
}
