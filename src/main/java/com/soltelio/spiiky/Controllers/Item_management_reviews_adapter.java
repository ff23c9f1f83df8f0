/*
 * Binds each review to a compact row with the author's picture and name, the rating, an optional
 * offer name, the comment and its age. The count and every bind read the list from the
 * ManagementOfferReview, so the adapter holds no copy. Tapping the author's area opens Act_user
 * for that author.
 */
package com.soltelio.spiiky.Controllers;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.spiiky.Activities.Act_user;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.Data.ManagementOfferReview;
import com.soltelio.spiiky.Data.Review;
import com.soltelio.spiiky.Data.User;
import com.soltelio.spiiky.R;
import com.squareup.picasso.Picasso;

import org.jetbrains.annotations.NotNull;

/**
 * Review rows of an offer or a company. The list is read from the holder on every call, so reviews
 * the caller appends to it show after notifyDataSetChanged.
 */
public class Item_management_reviews_adapter extends RecyclerView.Adapter<Item_management_reviews_adapter.ViewHolderReview> {

    private Activity activity;
    private ManagementOfferReview review;
    private boolean showOfferName;

    public Item_management_reviews_adapter(Activity _activity, ManagementOfferReview _review, boolean _showOfferName) {
        activity = _activity;
        review = _review;
        showOfferName = _showOfferName;
    }

    @Override
    public int getItemCount() {
        // A missing holder or a null list counts as zero rows, so RecyclerView never calls
        // onBindViewHolder.
        return review != null && review.getReviews() != null ? review.getReviews().size() : 0;
    }

    @NotNull
    @Override
    public ViewHolderReview onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        return new ViewHolderReview(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review_compact, parent, false));
    }

    @Override
    public void onBindViewHolder(@NotNull ViewHolderReview holder, int position) {
        final Review item = review.getReviews().get(position);
        final User user = item.getUser();

        // A recycled row without a picture gets the placeholder instead of the previous user's.
        if (user != null && user.getImg() != null) Picasso.get().load(user.getImg()).into(holder.img_user);
        else holder.img_user.setImageResource(R.drawable.icon_board_user);
        // An author-less review shows an empty name rather than the previous row's.
        holder.txt_user_name.setText(user != null ? C_F.fromHtml(user.getName()) : "");

        holder.offer_rbar.setRating(item.getFeedback());

        // The offer name shows only when the constructor flag asked for it and the review carries
        // an offer; otherwise the field is GONE.
        holder.txt_offer_name.setVisibility(showOfferName && item.getOffer() != null ? View.VISIBLE : View.GONE);
        // The text is set even when the field is hidden by the flag, and a review without an offer
        // leaves the recycled text, which stays hidden.
        if (item.getOffer() != null) holder.txt_offer_name.setText(C_F.fromHtml(item.getOffer().getName()));

        holder.txt_offer_comment.setText(item.getDisplayComment());
        holder.txt_offer_date.setText(C_F_Spiiky.getDateAgo(activity, item.getDate()));

        // A new listener on every bind captures this row's user, so a recycled row never opens the
        // previous author. With no user the tap does nothing.
        holder.layout_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user == null) return;
                Intent intent = new Intent(activity, Act_user.class);
                // Act_user receives the author's id under the "user_id" extra.
                intent.putExtra("user_id", user.getUser_id());
                activity.startActivity(intent);
            }
        });
    }

    public static class ViewHolderReview extends RecyclerView.ViewHolder {
        public final View layout;
        public final View layout_user;
        public final ImageView img_user;
        public final TextView txt_user_name;
        public final RatingBar offer_rbar;
        public final TextView txt_offer_name;
        public final TextView txt_offer_comment;
        public final TextView txt_offer_date;

        /**
         * Views are looked up once per inflated row and reused on every later bind.
         */
        public ViewHolderReview(View v) {
            super(v);
            layout = v.findViewById(R.id.layout);
            layout_user = v.findViewById(R.id.layout_user);
            img_user = v.findViewById(R.id.img_user);
            txt_user_name = v.findViewById(R.id.txt_user_name);
            offer_rbar = v.findViewById(R.id.offer_rbar);
            txt_offer_name = v.findViewById(R.id.txt_offer_name);
            txt_offer_comment = v.findViewById(R.id.txt_offer_comment);
            txt_offer_date = v.findViewById(R.id.txt_offer_date);
        }
    }
}
