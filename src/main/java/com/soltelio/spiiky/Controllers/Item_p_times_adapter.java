/*
 * Shows the bookable use times of an offer as buttons and tracks one selected time. Tapping a
 * button stores that UseTime, passes it to the Act_offer_reservation screen through
 * setSelectedUseTime, and redraws every row. The matching button gets the purple selected style,
 * and all other buttons, including every button when nothing is selected, get the grey outline.
 */
package com.soltelio.spiiky.Controllers;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.spiiky.Activities_Offers.Act_offer_reservation;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.Data_Atomic.UseTime;
import com.soltelio.spiiky.R;

import java.util.ArrayList;

public class Item_p_times_adapter extends RecyclerView.Adapter<Item_p_times_adapter.ViewHolder> {
    // *****************************************************************************************************************
    // ***************************************** - GLOBAL VARIABLES - **************************************************

    // View
    private Act_offer_reservation activity;

    // Selected Obj
    private UseTime selectedUseTime;

    // Data
    private ArrayList<UseTime> items;

    // *****************************************************************************************************************
    // ************************************* - CLASS CONSTRUCTOR and LOAD - ********************************************

    public Item_p_times_adapter(Act_offer_reservation activity, ArrayList<UseTime> items){
        this.activity = activity;
        this.items = items;
    }

    // ****************************************************************************************************************************
    // ************************************* - LISTVIEW OVERRIDE - *******************************************************

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final UseTime item = items.get(position);

        // ****** Fill the layout with the data ******

        holder.btn.setText(item.getTime());

        // Matching uses equals, so if UseTime does not override it only the very same instance
        // counts as selected. Every branch sets both the color and the background, so recycled
        // buttons drop their previous style.
        if (selectedUseTime != null) {
            if (item.equals(selectedUseTime)) {
                holder.btn.setTextColor(Color.WHITE);
                C_F.setANewBackgroundResource(holder.btn, R.drawable.btn_purple_more_squared);
            } else {
                holder.btn.setTextColor(Color.BLACK);
                C_F.setANewBackgroundResource(holder.btn, R.drawable.btn_grey_outline_more_squared);
            }
        } else {
            holder.btn.setTextColor(Color.BLACK);
            C_F.setANewBackgroundResource(holder.btn, R.drawable.btn_grey_outline_more_squared);
        }

        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedUseTime(item);
                // Rebinding all rows is needed so that the button selected before reverts to the
                // grey style.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_p_time, parent, false);
        return new ViewHolder(view);
    }

    // *****************************************************************************************************************
    // *************************************************** - HOLDER - **************************************************

    public static class ViewHolder extends RecyclerView.ViewHolder {

        // UIElements
        private Button btn;

        // Constructor
        public ViewHolder(View itemView) {
            super(itemView);

            btn = itemView.findViewById(R.id.btn);
        }
    }

    // ****************************************************************************************************************************
    // ************************************************* - SETTERS - ***************************************************

    public void setSelectedUseTime(UseTime selectedUseTime) {
        // The activity is told about every choice, and the adapter keeps its own reference only
        // for drawing. Calling this from outside does not redraw the list, so the caller must
        // notify the adapter.
        this.selectedUseTime = selectedUseTime;

        activity.setSelectedUseTime(selectedUseTime);
    }
}
