/*
 * Shows Wish entries in item_wish rows, with the category name, city and keywords rendered from
 * HTML and a formatted date. New wishes enter at the top through add, and remove drops one by
 * position. Both edit the caller's list and notify the RecyclerView of just that row.
 */
package com.soltelio.spiiky.Controllers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.Data_Atomic.Wish;
import com.soltelio.spiiky.R;

import java.util.ArrayList;

public class Item_wishes_adapter extends RecyclerView.Adapter<Item_wishes_adapter.ViewHolder>{

    private Activity activity;
    /**
     * This is the caller's list, not a copy, so add and remove change it for the caller too.
     */
    private ArrayList<Wish> items;

    public Item_wishes_adapter(Activity _activity, ArrayList<Wish> _items){
        activity = _activity;
        items = _items;
    }

    @Override
    public int getItemCount() { return items.size(); }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position){
        Wish item = items.get(position);

        holder.txt_cat.setText(C_F.fromHtml(item.getCat_name()));
        holder.txt_city.setText(C_F.fromHtml(item.getCity()));
        holder.txt_kw.setText(C_F.fromHtml(item.getKeywords()));

        // The date text is set only when a date exists; C_F_Spiiky.getDateFormatted builds the
        // shown string.
        if (item.getDate() != null) {
            holder.txt_date.setText(C_F_Spiiky.getDateFormatted(item.getDate()));
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wish, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView txt_cat;
        protected TextView txt_city;
        protected TextView txt_kw;
        protected TextView txt_date;

        public ViewHolder(View v){
            super(v);

            txt_kw = v.findViewById(R.id.txt_kw);
            txt_city = v.findViewById(R.id.txt_city);
            txt_cat = v.findViewById(R.id.txt_cat);
            txt_date = v.findViewById(R.id.txt_date);
        }

    }

    public void add(Wish item) {
        // Inserting at index 0 puts the newest wish first and moves every existing row down one
        // position.
        items.add(0, item);
        notifyItemInserted(0);
    }

    public void remove(int pos) {
        // A position at or past the end is ignored: with two wishes, remove(2) does nothing.
        if (pos < items.size()) {
            items.remove(pos);
            notifyItemRemoved(pos);
        }
    }
}
