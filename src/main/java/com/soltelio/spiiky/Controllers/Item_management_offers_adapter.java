/*
 * RecyclerView adapter for the management list of offers, one row per ManagementOfferList. Each
 * row shows the name, the rating and the number of ratings, prices, how long ago the offer was
 * created and, when present, the unlock code of the offer's revision. For prices, each item is
 * converted to a List_Offer, so the shared price helper that takes List_Offer can be reused. A tap
 * on the row opens the management screen with the offer_id. A tap on the ratings area opens the
 * reviews.
 */
package com.soltelio.spiiky.Controllers;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.Strings;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.soltelio.spiiky.Activities_Management_Offers.Act_offer_management;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.Data.List_Offer;
import com.soltelio.spiiky.Data_Company.ManagementOfferList;
import com.soltelio.spiiky.R;

import java.util.ArrayList;

public class Item_management_offers_adapter extends RecyclerView.Adapter<Item_management_offers_adapter.ViewHolder>
{
    /**
     * Held by reference and only read here. Nothing in this adapter adds or removes rows.
     */
    private ArrayList<ManagementOfferList> items;
    private Activity activity;

    public Item_management_offers_adapter(Activity activity,
                                          ArrayList<ManagementOfferList> items)
    {
        this.activity = activity;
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
        protected TextView txt_date;
        protected TextView txt_offer_name;
        protected TextView txt_n_ratings;
        protected TextView txt_unlock_code;
        protected TextView txt_unlock_code_label;
        protected SimpleRatingBar rBar;
        protected LinearLayout layout_ratings;
        protected TextView txt_discount_1;
        protected TextView txt_discount_2;

        public ViewHolder(View view)
        {
            super(view);
            layout = view.findViewById(R.id.layout);
            txt_date = view.findViewById(R.id.txt_date);
            txt_offer_name = view.findViewById(R.id.txt_offer_name);
            txt_n_ratings = view.findViewById(R.id.txt_n_ratings);
            txt_unlock_code = view.findViewById(R.id.txt_unlock_code);
            txt_unlock_code_label = view.findViewById(R.id.txt_unlock_code_label);
            rBar = view.findViewById(R.id.rBar);
            layout_ratings = view.findViewById(R.id.layout_ratings);
            txt_discount_1 = view.findViewById(R.id.txt_discount_1);
            txt_discount_2 = view.findViewById(R.id.txt_discount_2);
        }
    }



    @Override
    public void onBindViewHolder(final ViewHolder holder, int position)
    {
        final ManagementOfferList item = items.get(position);

        holder.txt_offer_name.setText(C_F.fromHtml(item.getName()));

        holder.rBar.setRating((float) item.getFeedback());

        // A count of 12 shows as "(12)". A count of zero hides the view with GONE.
        if(item.getN_feedback() != 0)
        {
            holder.txt_n_ratings.setVisibility(View.VISIBLE);
            holder.txt_n_ratings.setText("(" + item.getN_feedback() + ")");
        }
        else
        {
            holder.txt_n_ratings.setVisibility(View.GONE);
        }


        // A new List_Offer is built on every bind just to feed the price helper. The Big variant
        // fills the same two discount views as in the other offer lists.
        List_Offer list = C_F_Spiiky.fromManagementOfferListToListOffer(item);
        C_F_Spiiky.setListPriceDataBig(activity, list, null, holder.txt_discount_1, holder.txt_discount_2);

        // The creation time is shown relative to now, after the "created" string and a space.
        holder.txt_date.setText(activity.getString(R.string.created) + " " + C_F_Spiiky.getDateTimeAgo(activity, item.getInsert_date()));

        // The label and the code are hidden and cleared on every bind, so a recycled row never
        // shows the previous offer's code.
        holder.txt_unlock_code_label.setVisibility(View.GONE);
        holder.txt_unlock_code.setVisibility(View.GONE);
        holder.txt_unlock_code.setText("");

        // The code is shown only when a revision exists and its unlock code is neither empty nor
        // only whitespace.
        if(item.getRevision() != null)
        {
            if(!Strings.isEmptyOrWhitespace(item.getRevision().getUnlock_code()))
            {
                holder.txt_unlock_code.setText(C_F.fromHtml(item.getRevision().getUnlock_code()));

                holder.txt_unlock_code_label.setVisibility(View.VISIBLE);
                holder.txt_unlock_code.setVisibility(View.VISIBLE);
            }
        }

        holder.layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(activity, Act_offer_management.class);
                intent.putExtra("offer_id", item.getId());
                activity.startActivity(intent);
            }
        });

        holder.layout_ratings.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Unlike the following-offers list, this opens the reviews even when the offer has
                // no feedback.
                C_F_Spiiky.openReviews(activity, item.getId(), item.isFidelity(), true);
            }
        });

    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_offer_management, parent, false);

        // create ViewHolder

        return new ViewHolder(itemLayoutView);
    }
}
