/*
 * Binds a list of coupons into rows that show the holder's name, the coupon code and a state
 * label. onBindViewHolder picks one of three states in order (used, then removed, then
 * downloaded), and each state sets strike-through, colour and text. The row click either shows a
 * fixed alert when the coupon is not one the company should unlock, or hands the coupon to the
 * fragment's dialog. The list passed to the constructor is held by reference and gives the item
 * count.
 */
package com.soltelio.spiiky.Controllers;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.Data.Coupon;
import com.soltelio.spiiky.Fragments_Management_Offers.Frag_management_offer_coupon;
import com.soltelio.spiiky.R;

import java.util.ArrayList;

public class Item_coupons_adapter extends RecyclerView.Adapter<Item_coupons_adapter.ViewHolder>{

    private ArrayList<Coupon> items;
    private Activity activity;
    private Frag_management_offer_coupon frag;

    /**
     * The fragment may be null; clicks on unlockable rows then do nothing.
     */
    public Item_coupons_adapter(Activity activity, Frag_management_offer_coupon frag,ArrayList<Coupon> items) {
        this.activity=activity;
        this.frag=frag;
        this.items = items;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected LinearLayout layout;
        protected TextView txt_user_name;
        protected TextView txt_code;
        protected TextView txt_state;
        protected Paint textStatePaint;

        public ViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.item_management_coupons_layout);
            txt_user_name = view.findViewById(R.id.item_management_coupons_user);
            txt_code = view.findViewById(R.id.item_management_coupons_code);
            txt_state = view.findViewById(R.id.item_management_coupons_state);
            textStatePaint=txt_state.getPaint();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_management_coupons, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {

        final Coupon coupon=items.get(i);

        viewHolder.txt_user_name.setText(C_F.fromHtml(coupon.getUser().getName()));
        viewHolder.txt_code.setText(coupon.getCode());

        // Used is checked before removed, so a coupon that reports both shows as used. Every
        // branch sets the strike flag explicitly because holders are recycled: without that, a row
        // that last showed a removed coupon would keep its strike-through.
        if(coupon.isUsed()){
            // Clearing with AND NOT keeps the other paint flags, just as the removed branch adds
            // the strike flag with OR.
            viewHolder.txt_state.setPaintFlags( viewHolder.txt_state.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.txt_state.setTextColor(ContextCompat.getColor(activity,R.color.green));
            viewHolder.txt_state.setText(R.string.used_s);
        }else if(coupon.isRemoved()){
            viewHolder.txt_state.setPaintFlags(viewHolder.txt_state.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.txt_state.setTextColor(ContextCompat.getColor(activity,R.color.colorPrimary));
            viewHolder.txt_state.setText(R.string.deleted);
        }else{
            viewHolder.txt_state.setPaintFlags( viewHolder.txt_state.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.txt_state.setTextColor(ContextCompat.getColor(activity,R.color.colorPrimary));
            viewHolder.txt_state.setText(R.string.has_been_downloaded_m);
        }

        // A listener is set in both branches, so a recycled row never keeps the previous coupon's
        // click behaviour.
        if(!coupon.shouldCompanyUnlock()){
            viewHolder.layout.setOnClickListener(v -> {

                AlertDialog.Builder openDialog=new AlertDialog.Builder(v.getContext());
                openDialog.setTitle("Attenzione").setMessage("Coupon non sbloccabile").create().show();

            });
        }else {
            viewHolder.layout.setOnClickListener(v -> {
                if(frag!=null) {
                    frag.showCouponDialog(coupon);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
