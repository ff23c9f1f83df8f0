/*
 * Lists keyword suggestions for the offer search, and tapping one calls searchByText on the search
 * fragment with that suggestion's original string. With an empty list the adapter reports one row
 * and binds it to a "no suggestion" message on a transparent background, and that branch sets no
 * click action.
 */
package com.soltelio.spiiky.Controllers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.Fragments_Search.Frag_search_offers;
import com.soltelio.spiiky.R;

import java.util.ArrayList;

public class Item_suggestions_offers_adapter extends RecyclerView.Adapter<Item_suggestions_offers_adapter.ViewHolder> {
    // *****************************************************************************************************************
    // ***************************************** - GLOBAL VARIABLES - **************************************************

    // View
    private Activity activity;
    /**
     * Target of every suggestion tap, and it must be non-null before any row is clicked.
     */
    private Frag_search_offers frag;

    // Data
    private ArrayList<String> items;

    // *****************************************************************************************************************
    // ************************************* - CLASS CONSTRUCTOR and LOAD - ********************************************

    public Item_suggestions_offers_adapter(Frag_search_offers frag, Activity activity, ArrayList<String> items){
        this.frag = frag;
        this.activity = activity;
        this.items = items;
    }

    // ****************************************************************************************************************************
    // ************************************* - LISTVIEW OVERRIDE - *******************************************************

    @Override
    public int getItemCount() {
        // With no suggestions a single placeholder row is shown
        if (items.size() == 0) {
            return 1;
        }
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // ****** Fill the layout with the data ******

        if (items.size() == 0) {
            // The position is ignored here, since the only row present is the placeholder.
            holder.txt.setText(R.string.no_suggestion);

            holder.layout.setBackgroundResource(android.R.color.transparent);
        } else {
            // This branch runs only for a non-empty list, so the position indexes a real
            // suggestion.
            final String item = items.get(position);

            // The displayed text goes through C_F.fromHtml, while the click passes the untouched
            // string to the search.
            holder.txt.setText(C_F.fromHtml(item));

            // ****** - Managing the actions for CARD - ******

            // On click of the element
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item captured at bind time is used, so the search runs with the text
                    // this row showed.
                    frag.searchByText(item);
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_keyword_suggestion, parent, false);
        return new ViewHolder(view);
    }

    // *****************************************************************************************************************
    // *************************************************** - HOLDER - **************************************************

    public static class ViewHolder extends RecyclerView.ViewHolder {

        // UIElements
        protected LinearLayout layout;
        protected TextView txt;

        // Constructor
        public ViewHolder(View itemView) {
            super(itemView);

            // Both ids must exist in item_keyword_suggestion, or binding fails on a null view.
            layout = itemView.findViewById(R.id.item_suggestion_layout);
            txt = itemView.findViewById(R.id.txt_suggestion);
        }
    }

}
