/*
 * Binds a list of offers to cards in a RecyclerView, filling in the owner, picture, location,
 * rating, prices, like and comment counts and expiry styling for each row. onCreateViewHolder
 * inflates a card and sizes its picture area from the screen width, and onBindViewHolder fills it
 * and attaches click handlers. The handlers open the detail screen, the owner's profile, the likes
 * list, the comments or the reviews. Like and comment state is split between the in-memory
 * List_Offer objects and values stored locally through C_F_Spiiky: controlForLikeAndComments
 * reconciles the two on every bind, and likeDislike flips the state on tap and writes it back. The
 * personal flag hides the owner row on every card.
 */
package com.soltelio.spiiky.Controllers;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.soltelio.spiiky.Activities.Act_user;
import com.soltelio.spiiky.Activities_Login_Register.Act_login;
import com.soltelio.spiiky.Activities_Offers.OfferDetailActivity;
import com.soltelio.spiiky.Activities_ProdOff.Act_prodoff_comments;
import com.soltelio.spiiky.Activities_ProdOff.Act_prodoff_likes;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.Data.List_Offer;
import com.soltelio.spiiky.Data_Atomic.ProdOf_Location;
import com.soltelio.spiiky.Fragments_Offers.Frag_following_offers;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Likes.Task_addLike;
import com.soltelio.spiiky.Tasks_Likes.Task_removeLike;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * The items list is stored by reference, so getItemCount and binding always read its current
 * contents, and whoever changes it must notify the adapter for the cards to update.
 */
public class Item_outer_offers_adapter extends RecyclerView.Adapter<Item_outer_offers_adapter.ViewHolder > {
    // ###################################################
    // ############### - GLOBAL VARIABLES - ##############

    // View
    private Activity activity;

    // Data
    private ArrayList<List_Offer> items;

    // Management
    private boolean personal = false;
    /**
     * Request code used with startActivityForResult when a fragment was given, so that fragment's
     * onActivityResult must match this value to handle the returned result.
     */
    public static int REQ_OFFER = 2124;
    /**
     * May be null, in which case the detail screen is started from the activity with
     * Frag_following_offers.REQ_OFFER instead of REQ_OFFER.
     */
    private Fragment fragment;

    // ###################################################
    // ########### - CONSTRUCTOR and LOAD - ##############

    public Item_outer_offers_adapter(Activity activity, Fragment fragment, ArrayList<List_Offer> items, boolean personal) {
        this.activity = activity;
        this.fragment = fragment;
        this.items = items;
        this.personal = personal;
    }

    // ###################################################
    // ############### - LISTVIEW OVERRIDE - #############

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The item is captured by every click listener below, so they act on the offer bound here,
        // and like taps change this same object in place.
        final List_Offer item = items.get(position);

        // ****** Fill the layout with the data ******

        // Name of the owner and profile image
        if (!personal) {
            // An offer without an owner hides the row, so a recycled card never shows the owner of
            // the offer it displayed before.
            if(item.getOwner()!= null) {
                holder.layout_offer_owner.setVisibility(View.VISIBLE);
                holder.txt_offer_owner.setText(C_F.fromHtml(item.getOwner().getName()));
                Picasso.get().load(item.getOwner().getImg()).into(holder.img_offer_owner);
                holder.layout_offer_owner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The owner is read again when the click happens, and the listener exists
                        // only on cards whose owner was non-null at bind time.
                        Intent intent = new Intent(activity, Act_user.class);
                        intent.putExtra("user_id", item.getOwner().getUser_id());
                        activity.startActivity(intent);
                    }
                });
            } else {
                holder.layout_offer_owner.setVisibility(View.GONE);
            }
        } else {
            // With personal set the row is hidden even when an owner is present.
            holder.layout_offer_owner.setVisibility(View.GONE);
        }

        // Picture of the offer
        if(item.getImgUrl() != null) {
            // With no image URL the picture is cleared below, so a recycled view does not keep
            // the previous card's image.
            Picasso.get().load(item.getImgUrl()).into(holder.img_offer);
        } else {
            // Cancelling first stops a pending Picasso load from an earlier bind from filling the
            // view after it has been cleared.
            Picasso.get().cancelRequest(holder.img_offer);
            holder.img_offer.setImageDrawable(null);
        }

        // Name of the offer
        holder.txt_offer_name.setText(C_F.fromHtml(item.getName()));

        // Location
        holder.txt_offer_place.setText("");
        // The place text is cleared beforehand, so a delivery offer with a null or empty location
        // list shows nothing. For delivery only the first location's description is used, cast to
        // ProdOf_Location, while other offers get the whole list formatted by
        // getListLocationString.
        if(item.isDelivery()) {
            if(item.getLocations() != null && !item.getLocations().isEmpty())
                holder.txt_offer_place.setText(((ProdOf_Location) item.getLocations().get(0)).getDescription());
        } else {
            holder.txt_offer_place.setText(C_F_Spiiky.getListLocationString(item.getLocations()));
        }

        // Rating Bar
        holder.offer_rbar.setRating((float)item.getFeedback());
        // The count is shown in brackets whenever it is nonzero, so 5 reviews gives "(5)". Zero
        // hides the view entirely.
        if(item.getN_feedback() != 0) {
            holder.txt_offer_n_ratings.setVisibility(View.VISIBLE);
            holder.txt_offer_n_ratings.setText("(" + item.getN_feedback() + ")");
        } else {
            holder.txt_offer_n_ratings.setVisibility(View.GONE);
        }

        // Prices
        C_F_Spiiky.setListPriceData(activity, item, null, holder.txt_offer_discount_1, holder.txt_offer_discount_2);

        // Data about comments and like
        controlForLikeAndComments(holder, item);

        // Delivery
        if(item.isDelivery())
            holder.img_delivery.setVisibility(View.VISIBLE);
        else
            holder.img_delivery.setVisibility(View.GONE);

        // ****** - Managing the actions for CARD - ******

        // On click of the element
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When a fragment is present the result returns to that fragment under REQ_OFFER.
                // Otherwise the activity receives it under Frag_following_offers.REQ_OFFER.
                Intent intent = OfferDetailActivity.Companion.intent(activity, item.getId());
                if(fragment != null){
                    fragment.startActivityForResult(intent, REQ_OFFER);
                } else {
                    activity.startActivityForResult(intent, Frag_following_offers.REQ_OFFER);
                }
            }
        });

        // On click of the like
        holder.img_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                likeDislike(holder, item);
            }
        });
        holder.txt_n_likes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the likes list needs no login, unlike the comments. The current like
                // state, the fidelity flag and the whole offer object go along as extras.
                Intent intent = new Intent(activity, Act_prodoff_likes.class);
                intent.putExtra("target_id", item.getId());
                intent.putExtra("liked", item.isLikes());
                intent.putExtra("fidelity", item.isFidelity());
                intent.putExtra("offer", true);
                intent.putExtra("target_offer", item);
                activity.startActivity(intent);
            }
        });

        // On click of the comments
        holder.layout_comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-out users are sent to the login screen instead, and the comments screen
                // is not opened.
                if (C_F.hasLoggedIn(activity)) {
                    Intent intent = new Intent(activity, Act_prodoff_comments.class);
                    intent.putExtra("target_id", item.getId());
                    intent.putExtra("n_comments", item.getN_comments());
                    intent.putExtra("fidelity", item.isFidelity());
                    intent.putExtra("offer", true);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, Act_login.class);
                    activity.startActivity(intent);
                }
            }
        });

        // On click of the ratings
        holder.layout_ratings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reviews open only for offers with a nonzero feedback count, so a tap on an
                // unrated offer does nothing.
                if(item.getN_feedback() != 0)
                    C_F_Spiiky.openReviews(activity, item.getId(), item.isFidelity(), true);
            }
        });

        // If the expire days are positive or negative
        if (item.getExpire_days() < 0) {
            // A negative expiry count marks the offer as expired, which fades the image to 30%
            // opacity and greys the name and first price. Zero or more counts as active. Both
            // branches set every property, so recycled cards are fully reset.
            holder.img_offer.setAlpha(0.3f);
            holder.txt_offer_name.setTextColor(ContextCompat.getColor(activity, R.color.dark_grey));
            holder.txt_offer_discount_1.setTextColor(ContextCompat.getColor(activity, R.color.dark_grey));
            // txt_expired is null when the inflated layout has no view with that id, which these
            // checks allow for.
            if (holder.txt_expired != null) {
                holder.txt_expired.setVisibility(View.VISIBLE);
            }
        } else {
            holder.img_offer.setAlpha(1.0f);
            holder.txt_offer_name.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
            holder.txt_offer_discount_1.setTextColor(ContextCompat.getColor(activity, R.color.dark));
            if (holder.txt_expired != null) {
                holder.txt_expired.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_following_offers, parent, false);
        // The activity is passed so the holder can measure the screen width once, when it is
        // created.
        return new ViewHolder(view, activity);
    }

    // ***************************************************
    // ********************* - HOLDER - ******************

    public static class ViewHolder extends RecyclerView.ViewHolder {

        // UIElements
        protected LinearLayout layout;
        protected LinearLayout layout_offer_owner;
        protected TextView txt_offer_owner;
        protected CircleImageView img_offer_owner;
        protected TextView txt_offer_name;
        protected TextView txt_offer_place;
        protected TextView txt_offer_n_ratings;
        protected ImageView img_offer;
        protected TextView txt_offer_discount_1;
        protected TextView txt_offer_discount_2;
        protected SimpleRatingBar offer_rbar;
        protected LinearLayout layout_inside;
        protected LinearLayout layout_comments;
        protected ImageView img_like;
        protected TextView txt_n_comments;
        protected TextView txt_n_likes;
        protected ImageView img_delivery;
        protected LinearLayout layout_ratings;
        /**
         * May be null, because findViewById returns null when the layout lacks R.id.txt_expired.
         */
        TextView txt_expired;

        // Constructor
        public ViewHolder(View itemView, Activity activity) {
            super(itemView);

            layout = itemView.findViewById(R.id.item_offer_layout);
            layout_offer_owner = itemView.findViewById(R.id.layout_offer_owner);
            txt_offer_owner = itemView.findViewById(R.id.txt_offer_owner);
            img_offer_owner = itemView.findViewById(R.id.img_offer_owner);
            txt_offer_name = itemView.findViewById(R.id.txt_offer_name);
            txt_offer_place = itemView.findViewById(R.id.txt_offer_place);
            txt_offer_n_ratings = itemView.findViewById(R.id.txt_offer_n_ratings);
            img_offer = itemView.findViewById(R.id.img_offer);
            txt_offer_discount_1 = itemView.findViewById(R.id.txt_offer_discount_1);
            txt_offer_discount_2 = itemView.findViewById(R.id.txt_offer_discount_2);
            offer_rbar = itemView.findViewById(R.id.offer_rbar);
            layout_inside = itemView.findViewById(R.id.layout_inside);
            layout_comments = itemView.findViewById(R.id.layout_comments);
            img_like = itemView.findViewById(R.id.img_like);
            txt_n_comments = itemView.findViewById(R.id.txt_n_comments);
            txt_n_likes = itemView.findViewById(R.id.txt_n_likes);
            img_delivery = itemView.findViewById(R.id.img_delivery);
            layout_ratings = itemView.findViewById(R.id.layout_ratings);
            txt_expired = itemView.findViewById(R.id.txt_expired);

            // The picture area's height is set to the screen width divided by 2.3, so a width of
            // 1080 px gives 469 px after truncation. The params object is changed in place before
            // the view is first laid out, so no setLayoutParams call follows.
            ViewGroup.LayoutParams params = layout_inside.getLayoutParams();
            params.height = (int)((double)C_F.getScreenWidth(activity) / 2.3);
        }
    }

    // ***************************************************
    // ******************** - METHODS - ******************

    public void controlForLikeAndComments(ViewHolder holder, List_Offer item) {
        // The stored like state overrides the item's. A stored 1 means liked, and any value other
        // than -1 or 1 counts as not liked. When the stored state differs, the count moves by one,
        // so an unliked item with 4 likes and a stored 1 becomes liked with 5. This changes the
        // shared List_Offer, so later binds start from the adjusted values.
        int local_like = C_F_Spiiky.getLocalLike(activity.getApplication(), item.getId()); // -1 equal neutral
        if (local_like != -1) {
            boolean like = local_like == 1;
            if (like != item.isLikes()) {
                item.setLikes(like);
                if (like) {
                    item.setN_likes(item.getN_likes() + 1);
                } else {
                    item.setN_likes(item.getN_likes() - 1);
                }
            }
        }

        // Likes
        if (item.getN_likes() == 0) {
            // INVISIBLE keeps the view's space in the row, unlike GONE.
            holder.txt_n_likes.setVisibility(View.INVISIBLE);
        } else {
            holder.txt_n_likes.setVisibility(View.VISIBLE);
            holder.txt_n_likes.setText((Integer.toString(item.getN_likes()) + " " + activity.getString(R.string.like)));
        }

        if (item.isLikes())
            holder.img_like.setImageResource(R.drawable.icon_like_full_purple);
        else
            holder.img_like.setImageResource(R.drawable.icon_like_empty_purple);

        // Comments
        // Getting data from local application saved comment data
        int localComments = C_F_Spiiky.getLocalComments(activity.getApplication(), item.getId());
        // Only the displayed comment text is overridden here, and the item's own comment count is
        // left unchanged.
        if (localComments != -1) // a value other than -1 means the count changed locally, otherwise the one from db is used
            holder.txt_n_comments.setText(Integer.toString(localComments));
        else
            holder.txt_n_comments.setText(Integer.toString(item.getN_comments()));
    }

    /**
     * For a logged-in user this flips isLikes and updates the icon. It logs tracking with 1 for an
     * add and 0 for a removal, starts Task_addLike or Task_removeLike, and moves the count by one,
     * so 3 likes and not liked becomes liked with 4. Logged-out users get the login screen, and
     * nothing changes.
     */
    public void likeDislike(ViewHolder holder, List_Offer item) {
        if (C_F.hasLoggedIn(activity)) {
            boolean isLike = item.isLikes();
            item.setLikes(!isLike);

            if (!item.isLikes()) {
                holder.img_like.setImageResource(R.drawable.icon_like_empty_purple);
                C_F_Tracking.logAddWishlistLike(activity, item, 0); // tracking remove wishlist like
                Task_removeLike t_delete_like = new Task_removeLike(activity, item.getId(), true);
                t_delete_like.execute();
                // The count and text change right after execute is called, not from the task's
                // result, so the card reflects the tap at once.
                item.setN_likes(item.getN_likes() - 1);
                if (item.getN_likes() == 0) {
                    holder.txt_n_likes.setVisibility(View.INVISIBLE);
                } else {
                    holder.txt_n_likes.setVisibility(View.VISIBLE);
                    holder.txt_n_likes.setText((Integer.toString(item.getN_likes()) + " " + (activity.getString(R.string.like))));
                }
            } else {
                holder.img_like.setImageResource(R.drawable.icon_like_full_purple);
                C_F_Tracking.logAddWishlistLike(activity, item, 1); // tracking add wishlist like
                Task_addLike t_add_like = new Task_addLike(activity, item.getId(), true);
                t_add_like.execute();
                item.setN_likes(item.getN_likes() + 1);
                if (item.getN_likes() == 0) {
                    holder.txt_n_likes.setVisibility(View.INVISIBLE);
                } else {
                    holder.txt_n_likes.setVisibility(View.VISIBLE);
                    holder.txt_n_likes.setText((Integer.toString(item.getN_likes()) + " " + (activity.getString(R.string.like))));
                }
            }

            // Storing the new state locally means the next controlForLikeAndComments finds it
            // equal to the item and leaves the count alone. Otherwise an older stored value would
            // flip the item back on the next bind.
            C_F_Spiiky.setLike(activity.getApplication(), item.getId(), item.isLikes());
        } else {
            Intent intent = new Intent(activity, Act_login.class);
            activity.startActivity(intent);
        }
    }

}
