/*
 * Lists the messages about one offer, with position 0 drawn as a header card for the offer itself.
 * The header also shows items.get(0) as the opening question, and item rows bind items.get(i) for
 * i of 1 and up. The first message therefore appears only inside the header, while the count stays
 * items.size(). Each message goes into either the "me" or the "other" bubble, depending on whether
 * its user id equals C_F.getUserId. Tapping the offer card opens OfferDetailActivity for the
 * offer's id, and add() appends new messages at the end.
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
import com.soltelio.spiiky.Activities_Offers.OfferDetailActivity;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.Data.List_Offer;
import com.soltelio.spiiky.Data.Message;
import com.soltelio.spiiky.Data_Atomic.ProdOf_Location;
import com.soltelio.spiiky.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Item_offer_messages_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Index 0 is rendered by the header and the rest as rows; an empty list gives zero positions,
     * so no header is shown either.
     */
    private ArrayList<Message> items;
    private Activity activity;
    /**
     * Supplies the header's image, name, places, rating, price and click target.
     */
    private List_Offer offer;

    /**
     * Compared in both getItemViewType and onCreateViewHolder; any type other than TYPE_ITEM
     * inflates the header layout.
     */
    private int TYPE_HEADER = 0;
    private int TYPE_ITEM = 1;

    public Item_offer_messages_adapter(Activity activity, ArrayList<Message> items, List_Offer offer) {
        this.activity = activity;
        this.items = items;
        this.offer = offer;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int i) {
        // Holders are told apart by class, not by view type, so this relies on onCreateViewHolder
        // pairing TYPE_ITEM with ItemViewHolder and every other type with HeaderOfferViewHolder.
        if(holder1 instanceof ItemViewHolder) {
            ItemViewHolder holder = ((ItemViewHolder) holder1);
            final Message message = items.get(i);

            // Each branch hides the opposite bubble, since a recycled holder may still show the
            // previous message on the other side.
            if (message.getUser().getUser_id() == C_F.getUserId(activity)) {
                holder.layout_me.setVisibility(View.VISIBLE);
                holder.layout_other.setVisibility(View.GONE);
                holder.txt_me.setText(C_F.fromHtml(message.getMessage()));
                holder.txt_date_me.setText(C_F_Spiiky.getTimeAgo(activity, message.getDate()));
            } else {
                holder.layout_me.setVisibility(View.GONE);
                holder.layout_other.setVisibility(View.VISIBLE);
                holder.txt_other.setText(C_F.fromHtml(message.getMessage()));
                holder.txt_date_other.setText(C_F_Spiiky.getTimeAgo(activity, message.getDate()));

                // Only incoming messages get a read-state background: baloon_grey when read, the
                // purple outline when unread. Own messages keep whatever the layout gives them.
                if (message.isRead()) {
                    C_F.setANewBackgroundResource(holder.layout_other, R.drawable.baloon_grey);
                } else {
                    C_F.setANewBackgroundResource(holder.layout_other, R.drawable.baloon_purple_outline_left);
                }

            }
        }else{
            HeaderOfferViewHolder holder = ((HeaderOfferViewHolder)holder1);

            Picasso.get().load(offer.getImgUrl()).into(holder.iw_img);

            holder.iw_txt_name.setText(C_F.fromHtml(offer.getName()));
            // The place line is hidden when locations are null or empty. For delivery offers it
            // shows the first location's description, otherwise the text from
            // getListLocationString. It is cleared first so that a recycled header drops any older
            // text.
            if(offer.getLocations() != null) {
                if (!offer.getLocations().isEmpty()) {
                    holder.iw_txt_place.setVisibility(View.VISIBLE);
                    holder.iw_txt_place.setText("");
                    if (offer.isDelivery()) {
                        if (offer.getLocations() != null && !offer.getLocations().isEmpty())
                            holder.iw_txt_place.setText(((ProdOf_Location) offer.getLocations().get(0)).getDescription());
                    }  else {
                        Spanned txt = C_F_Spiiky.getListLocationString(offer.getLocations());
                        holder.iw_txt_place.setText(txt);
                    }
                } else holder.iw_txt_place.setVisibility(View.GONE);
            }else holder.iw_txt_place.setVisibility(View.GONE);

            // Feedback is cast to float for the rating bar, and the count is shown in brackets,
            // for example 12 ratings as "(12)".
            holder.iw_rbar.setRating((float) offer.getFeedback());
            holder.iw_txt_n_ratings.setText("(" + offer.getN_feedback() + ")");

            // Fills the price layout and its two text views from the offer; the rules for that
            // live in C_F_Spiiky.
            C_F_Spiiky.setMapPriceData(activity, offer, holder.iw_layout_price, holder.iw_txt_price_1, holder.iw_txt_price_2);

            holder.iw_layout.setOnClickListener(v -> {
                Intent intent = OfferDetailActivity.Companion.intent(activity, offer.getId());
                activity.startActivity(intent);
            });

            // The question block is shown only when the list is non-empty and the first message's
            // text is not null; otherwise it is hidden.
            if(!items.isEmpty()){
                holder.layout_question.setVisibility(View.VISIBLE);
                Message message = items.get(0);
                if(message.getMessage() != null){
                    holder.layout_question.setVisibility(View.VISIBLE);

                    if (message.getUser().getUser_id() == C_F.getUserId(activity)) {
                        holder.layout_me.setVisibility(View.VISIBLE);
                        holder.layout_other.setVisibility(View.GONE);
                        // Like the row text, the question decides its side by comparing user ids,
                        // but it passes through C_F.fromHtml twice, where rows use one pass.
                        holder.txt_me.setText(C_F.fromHtml(C_F.fromHtml(message.getMessage()).toString()));
                        holder.txt_date_me.setText(C_F_Spiiky.getTimeAgo(activity, message.getDate()));
                    } else {
                        holder.layout_me.setVisibility(View.GONE);
                        holder.layout_other.setVisibility(View.VISIBLE);
                        holder.txt_other.setText(C_F.fromHtml(C_F.fromHtml(message.getMessage()).toString()));
                        holder.txt_date_other.setText(C_F_Spiiky.getTimeAgo(activity, message.getDate()));

                    }
                } else holder.layout_question.setVisibility(View.GONE);
            } else holder.layout_question.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // i is the view type from getItemViewType, so only position 0 gets the header layout.
        if(i == TYPE_ITEM) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_message, viewGroup, false);
            return new ItemViewHolder(v);
        }else{
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_header_offer_message, viewGroup, false);
            return new HeaderOfferViewHolder(v, activity);
        }
    }

    /**
     * Appends and notifies only the new last index. When the list was empty that index is 0, so
     * the first message added becomes the header.
     */
    public void add(Message item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Holds both bubbles of one message row; onBindViewHolder shows exactly one of them per bind.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        protected ViewGroup layout_other;
        protected ViewGroup layout_me;

        protected TextView txt_other;
        protected TextView txt_date_other;

        protected TextView txt_me;
        protected TextView txt_date_me;

        public ItemViewHolder(View itemView) {
            super(itemView);
            layout_other = itemView.findViewById(R.id.layout_other);
            layout_me = itemView.findViewById(R.id.layout_me);
            txt_other = itemView.findViewById(R.id.txt_other);
            txt_date_other = itemView.findViewById(R.id.txt_date_other);
            txt_me = itemView.findViewById(R.id.txt_me);
            txt_date_me = itemView.findViewById(R.id.txt_date_me);
        }
    }

    /**
     * Holds the offer card views plus the same bubble view ids as ItemViewHolder, used for the
     * opening question.
     */
    public static class HeaderOfferViewHolder extends RecyclerView.ViewHolder {

        protected RelativeLayout iw_layout;
        protected ImageView iw_img;
        protected TextView iw_txt_name;
        protected TextView iw_txt_place;
        protected TextView iw_txt_n_ratings;
        protected SimpleRatingBar iw_rbar;
        protected LinearLayout iw_layout_price;
        protected TextView iw_txt_price_1;
        protected TextView iw_txt_price_2;

        protected LinearLayout layout_question;
        protected LinearLayout layout_other;
        protected LinearLayout layout_me;

        protected TextView txt_other;
        protected TextView txt_date_other;

        protected TextView txt_me;
        protected TextView txt_date_me;

        public HeaderOfferViewHolder(View itemView , Activity a) {
            super(itemView);
            iw_layout = itemView.findViewById(R.id.layout_offer_info);
            iw_img = itemView.findViewById(R.id.img_offer);
            iw_txt_name = itemView.findViewById(R.id.txt_name);
            iw_txt_place = itemView.findViewById(R.id.txt_place);
            iw_txt_n_ratings = itemView.findViewById(R.id.txt_n_votes);
            iw_rbar = itemView.findViewById(R.id.rbar);
            iw_layout_price = itemView.findViewById(R.id.layout_price);
            iw_txt_price_1 = itemView.findViewById(R.id.txt_price1);
            iw_txt_price_2 = itemView.findViewById(R.id.txt_price2);

            layout_question = itemView.findViewById(R.id.layout_question);
            layout_other = itemView.findViewById(R.id.layout_other);
            layout_me = itemView.findViewById(R.id.layout_me);

            txt_other = itemView.findViewById(R.id.txt_other);
            txt_date_other = itemView.findViewById(R.id.txt_date_other);
            txt_me = itemView.findViewById(R.id.txt_me);
            txt_date_me = itemView.findViewById(R.id.txt_date_me);

            // The card height is the screen width divided by 3.7 and truncated, for example 1080
            // gives 291.
            int w = C_F.getScreenWidth(a);
            iw_layout.getLayoutParams().height = (int) (w / 3.7);

        }
    }
}
