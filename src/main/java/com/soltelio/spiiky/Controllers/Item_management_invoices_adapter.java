/*
 * RecyclerView adapter that shows one row per Invoice, with its number, formatted date and two
 * buttons. The pay button is visible only for unpaid invoices and opens a web view on the
 * invoice's pay URL. The show button is visible only when the download URL is non-null and
 * non-empty, and it opens the invoice screen with the Invoice passed as an extra. The adapter does
 * not change the list it receives.
 */
package com.soltelio.spiiky.Controllers;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.spiiky.Activities.Act_invoice;
import com.soltelio.spiiky.Activities.Act_webview;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.Data_Company.Invoice;
import com.soltelio.spiiky.R;

import java.util.ArrayList;

public class Item_management_invoices_adapter extends RecyclerView.Adapter<Item_management_invoices_adapter.ViewHolder>
{
    private ArrayList<Invoice> items;
    private Activity activity;

    public Item_management_invoices_adapter(Activity activity,
                                          ArrayList<Invoice> items)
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
        protected TextView txt_number;
        protected TextView txt_date;
        protected Button btn_pay;
        protected Button btn_show;

        public ViewHolder(View view)
        {
            super(view);
            txt_number = view.findViewById(R.id.txt_number);
            txt_date = view.findViewById(R.id.txt_date);
            btn_pay = view.findViewById(R.id.btn_pay);
            btn_show = view.findViewById(R.id.btn_show);
        }
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position)
    {
        final Invoice item = items.get(position);

        // For example, invoice number 42 shows as the invoice string resource, then a space, then
        // "42".
        String _n = activity.getString(R.string.invoice) + " " + Long.toString(item.getNumber());
        holder.txt_number.setText(_n);
        holder.txt_date.setText(C_F_Spiiky.getDate(item.getDate(), false));

        // INVISIBLE rather than GONE keeps each button's space, so paid and unpaid rows line up.
        if(item.isPayed())
        {
            holder.btn_pay.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.btn_pay.setVisibility(View.VISIBLE);
        }

        // A null URL and an empty URL both hide the show button.
        if(item.getDownload_url() != null)
        {
            if(!item.getDownload_url().isEmpty())
                holder.btn_show.setVisibility(View.VISIBLE);
            else
                holder.btn_show.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.btn_show.setVisibility(View.INVISIBLE);
        }

        holder.btn_pay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(activity, Act_webview.class);
                // The pay URL is passed through unchecked. Only the paid flag controls whether
                // this button can be tapped.
                intent.putExtra("url", item.getPay_url());
                activity.startActivity(intent);
            }
        });

        holder.btn_show.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(activity, Act_invoice.class);
                // Passing the whole Invoice in the Intent only compiles because Invoice is
                // Serializable or Parcelable.
                intent.putExtra("invoice", item);
                activity.startActivity(intent);

            }
        });
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_invoice, parent, false);

        // create ViewHolder

        return new ViewHolder(itemLayoutView);
    }
}
