/*
 * RecyclerView adapter that shows offers the user has liked, one row per List_Offer, and keeps
 * each row's like state in step with a locally stored like flag. onBindViewHolder fills the row
 * and calls controlForLikeAndComments, which may correct the item's like flag and count from local
 * storage before showing them. Taps on a row open the owner's profile, the offer detail (for a
 * result), the likes list, the comments or the reviews. Tapping the like icon goes to likeDislike:
 * unliking removes the row from the shared list, asks the fragment to check for emptiness and
 * starts a background unlike task. Liking starts a background like task.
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
import androidx.recyclerview.widget.RecyclerView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.soltelio.spiiky.Activities.Act_user;
import com.soltelio.spiiky.Activities_Login_Register.Act_login;
import com.soltelio.spiiky.Activities_Offers.OfferDetailActivity;
import com.soltelio.spiiky.Activities_ProdOff.Act_prodoff_comments;
import com.soltelio.spiiky.Activities_ProdOff.Act_prodoff_likes;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.Data.List_Offer;
import com.soltelio.spiiky.Data_Atomic.ProdOf_Location;
import com.soltelio.spiiky.Fragments_Offers.Frag_following_offers;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Likes.Task_addLike;
import com.soltelio.spiiky.Tasks_Likes.Task_removeLike;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class Item_following_offers_adapter extends RecyclerView.Adapter<Item_following_offers_adapter.ViewHolder>
{
    /**
     * The caller's list is held by reference, so rows removed through remove() also disappear from
     * the fragment's own list.
     */
    private ArrayList<List_Offer> items;

    private Activity activity;
    /**
     * Kept so likeDislike can ask the fragment to re-check its empty state after a row is removed.
     */
    private Frag_following_offers frag;

    public Item_following_offers_adapter(Activity activity,
                                Frag_following_offers frag,
                                ArrayList<List_Offer> items)
    {
        this.activity = activity;
        this.frag = frag;
        this.items = items;
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder
    {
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
        TextView txt_expired;


        public ViewHolder(View view, Activity activity)
        {
            super(view);
            layout = view.findViewById(R.id.layout);
            layout_offer_owner = view.findViewById(R.id.layout_offer_owner);
            txt_offer_owner = view.findViewById(R.id.txt_offer_owner);
            img_offer_owner = view.findViewById(R.id.img_offer_owner);
            txt_offer_name = view.findViewById(R.id.txt_offer_name);
            txt_offer_place = view.findViewById(R.id.txt_offer_place);
            txt_offer_n_ratings = view.findViewById(R.id.txt_offer_n_ratings);
            img_offer = view.findViewById(R.id.img_offer);
            txt_offer_discount_1 = view.findViewById(R.id.txt_offer_discount_1);
            txt_offer_discount_2 = view.findViewById(R.id.txt_offer_discount_2);
            offer_rbar = view.findViewById(R.id.offer_rbar);
            layout_inside = view.findViewById(R.id.layout_inside);
            layout_comments = view.findViewById(R.id.layout_comments);
            img_like = view.findViewById(R.id.img_like);
            txt_n_comments = view.findViewById(R.id.txt_n_comments);
            txt_n_likes = view.findViewById(R.id.txt_n_likes);
            img_delivery = view.findViewById(R.id.img_delivery);
            layout_ratings = view.findViewById(R.id.layout_ratings);
            txt_expired = view.findViewById(R.id.txt_expired);

            // These LayoutParams come from the inflated row and are changed in place before the
            // row is first laid out.
            ViewGroup.LayoutParams params = layout_inside.getLayoutParams();

            // Inner layout height follows the screen width
            double screenWidth = C_F.getScreenWidth(activity);
            // For example, a 1080 px wide screen gives 1080 / 2.3 = 469.56, which the cast
            // truncates to 469 px.
            params.height = (int) (screenWidth / 2.3);
        }
    }



    @Override
    public void onBindViewHolder(final ViewHolder holder, int position)
    {
        List_Offer item = items.get(position);

        if(item.getOwner() != null)
        {
            holder.txt_offer_owner.setText(C_F.fromHtml(item.getOwner().getName()));
            Picasso.get().load(item.getOwner().getImg())
                    .into(holder.img_offer_owner);

            // The owner's user_id is read when the tap happens, from the item captured at bind
            // time.
            holder.layout_offer_owner.setOnClickListener(view ->
            {
                Intent intent = new Intent(activity, Act_user.class);
                intent.putExtra("user_id", item.getOwner().getUser_id());
                activity.startActivity(intent);
            });
        }

        // With no image URL the picture is cleared, so a recycled row does not keep an earlier
        // picture.
        if(item.getImgUrl() != null)
        {
            Picasso.get().load(item.getImgUrl())
                    .into(holder.img_offer);
        }
        else
        {
            Picasso.get().cancelRequest(holder.img_offer);
            holder.img_offer.setImageDrawable(null);
        }

        holder.txt_offer_name.setText(C_F.fromHtml(item.getName()));

        // The place text is cleared first, so a delivery offer with a null or empty location list
        // shows no place instead of a recycled row's text.
        holder.txt_offer_place.setText("");

        // A delivery offer shows only the first location's description. Other offers show the
        // combined string built from all their locations.
        if(item.isDelivery())
        {
            if(item.getLocations() != null)
            {
                if (!item.getLocations().isEmpty())
                {
                    holder.txt_offer_place.setText(((ProdOf_Location) item.getLocations().get(0)).getDescription());
                }
            }
        }
        else
        {
            holder.txt_offer_place.setText(C_F_Spiiky.getListLocationString(item.getLocations()));
        }

        // The rating is a double on the item and is narrowed to float for the rating bar.
        holder.offer_rbar.setRating((float) item.getFeedback());

        // A count of 12 shows as "(12)". A count of zero hides the view with GONE, so it takes no
        // space.
        if(item.getN_feedback() != 0)
        {
            holder.txt_offer_n_ratings.setVisibility(View.VISIBLE);
            holder.txt_offer_n_ratings.setText("(" + item.getN_feedback() + ")");
        }
        else
        {
            holder.txt_offer_n_ratings.setVisibility(View.GONE);
        }

        C_F_Spiiky.setListPriceData(activity, item, null, holder.txt_offer_discount_1, holder.txt_offer_discount_2);

        if(item.isDelivery())
        {
            holder.img_delivery.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.img_delivery.setVisibility(View.GONE);
        }

        // Runs before the listeners are set, so a like tap always sees the item after any
        // correction from local storage.
        controlForLikeAndComments(holder, item);

        holder.layout.setOnClickListener(view ->
        {
            // The request code is the fragment's REQ_OFFER, so the detail screen's result comes
            // back through the activity's onActivityResult.
            Intent intent = OfferDetailActivity.Companion.intent(activity, item.getId());
            activity.startActivityForResult(intent, Frag_following_offers.REQ_OFFER);
        });

        holder.img_like.setOnClickListener(view ->
        {
            likeDislike(holder, item);
        });

        holder.txt_n_likes.setOnClickListener(view ->
        {
            Intent intent = new Intent(activity, Act_prodoff_likes.class);
            intent.putExtra("target_id", item.getId());
            intent.putExtra("liked", item.isLikes());
            intent.putExtra("fidelity", item.isFidelity());
            intent.putExtra("offer", true);
            // The whole offer is put in the Intent as well as its id, which only compiles because
            // List_Offer is Serializable or Parcelable.
            intent.putExtra("target_offer", item);
            activity.startActivity(intent);
        });

        holder.layout_comments.setOnClickListener(view ->
        {
            Intent intent = new Intent(activity, Act_prodoff_comments.class);
            intent.putExtra("target_id", item.getId());
            intent.putExtra("n_comments", item.getN_comments());
            intent.putExtra("fidelity", item.isFidelity());
            activity.startActivity(intent);
        });

        // With no feedback the tap does nothing, so an offer without reviews never opens the
        // reviews screen.
        holder.layout_ratings.setOnClickListener(view ->
        {
            if(item.getN_feedback() != 0)
            {
                C_F_Spiiky.openReviews(activity, item.getId(), item.isFidelity(), true);
            }
        });


        // An expire_days value below zero counts as expired, and zero still counts as active. Both
        // branches set the alpha, both colours and the label, so a recycled row never keeps the
        // other state's styling.
        if(item.getExpire_days() < 0)
        {
            holder.img_offer.setAlpha(0.3f);
            holder.txt_offer_name.setTextColor(ContextCompat.getColor(activity, R.color.dark_grey));
            holder.txt_offer_discount_1.setTextColor(ContextCompat.getColor(activity,R.color.dark_grey));
            holder.txt_expired.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.img_offer.setAlpha(1f);
            holder.txt_offer_name.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
            holder.txt_offer_discount_1.setTextColor(ContextCompat.getColor(activity,R.color.dark));
            holder.txt_expired.setVisibility(View.GONE);
        }
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_following_offers, parent, false);

        // create ViewHolder

        return new ViewHolder(itemLayoutView, activity);
    }

    /**
     * Positions outside the list are ignored, including NO_POSITION (-1) from
     * getAdapterPosition().
     */
    public void remove(int position)
    {
        // Besides -1, this guard also covers a position left stale by an earlier removal.
        if (position >= 0 && position < items.size())
        {
            items.remove(position);
            // Notifying only the removed position lets RecyclerView animate the removal. Click
            // handlers read positions at tap time, so they are not affected by the shift.
            notifyItemRemoved(position);
        }
    }

    /**
     * The local store returns -1 when it has no entry for the offer, and then the server values
     * are kept. A value of 1 means liked and any other value means not liked. When this differs
     * from the item, the item's flag and count are corrected by one. For example, an item not
     * liked with 4 likes and a stored 1 becomes liked with 5. A later bind finds them equal and
     * changes nothing.
     */
    public void controlForLikeAndComments(ViewHolder holder, List_Offer item)
    {
        int liked = C_F_Spiiky.getLocalLike(activity.getApplication(), item.getId());
        if(liked != -1)
        {
            boolean like = liked == 1;
            if (like != item.isLikes())
            {
                item.setLikes(like);

                if (like)
                {
                    item.setN_likes(item.getN_likes() + 1);
                } else
                {
                    item.setN_likes(item.getN_likes() - 1);
                }
            }
        }

        if (item.getN_likes() == 0)
        {
            // INVISIBLE rather than GONE keeps the view's space, so the row layout does not shift
            // when the count reaches zero.
            holder.txt_n_likes.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.txt_n_likes.setVisibility(View.VISIBLE);
            // For example, 5 likes shows as "5 " followed by the like string resource.
            holder.txt_n_likes.setText(Integer.toString(item.getN_likes()) + " " + activity.getString(R.string.like));
        }

        if (item.isLikes())
        {
            holder.img_like.setImageResource(R.drawable.icon_like_full_purple);
        }
        else
        {
            holder.img_like.setImageResource(R.drawable.icon_like_empty_purple);
        }

        // A locally stored comment count, when not -1, takes precedence over the item's server
        // count.
        int n = C_F_Spiiky.getLocalComments(activity.getApplication(), item.getId());
        if (n == -1)
        {
            holder.txt_n_comments.setText(Integer.toString(item.getN_comments()));
        }
        else
        {
            holder.txt_n_comments.setText(Integer.toString(n));
        }
    }

    /**
     * A user who is not logged in is only sent to the login screen, and the item is left
     * unchanged. Otherwise the flag is toggled first, and both branches below read the new value.
     */
    public void likeDislike(ViewHolder holder, List_Offer item)
    {
        if(C_F.hasLoggedIn(activity))
        {
            item.setLikes(!item.isLikes());
            if (!item.isLikes())
            {
                // The position is read at tap time because earlier removals may have moved this
                // row. A -1 for a detached row is ignored by remove().
                remove(holder.getAdapterPosition());
                // Called after the row has left the list.
                frag.controlForEmptyness();

                new Task_removeLike(activity, item.getId(),true).execute();
            }
            else
            {
                holder.img_like.setImageResource(R.drawable.icon_like_full_purple);
                new Task_addLike(activity, item.getId(),true).execute();
                // Only the like path changes the count, because an unliked row is removed from
                // this list anyway.
                item.setN_likes(item.getN_likes() + 1);
            }

            // Writing the new state locally means the next bind's reconciliation finds it equal to
            // the item and does not adjust the count a second time.
            C_F_Spiiky.setLike(activity.getApplication(), item.getId(), item.isLikes());
        }
        else
        {
            Intent intent = new Intent(activity, Act_login.class);
            activity.startActivity(intent);
        }
    }
}
