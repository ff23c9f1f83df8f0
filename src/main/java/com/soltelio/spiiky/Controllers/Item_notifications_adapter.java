/*
 * Shows each notification as a row with a round image, its text and a relative time, and turns a
 * tap into an action chosen by the notification's target type. The activity given to the
 * constructor is used for colors, times, dialogs and starting screens. The progress dialog is
 * shown only by the coupon case. Each bind sets a new click listener that acts on the notification
 * bound to that row.
 */
package com.soltelio.spiiky.Controllers;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Notifications;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.CC.MaterialProgressDialog;
import com.soltelio.spiiky.Data_Atomic.Notif;
import com.soltelio.spiiky.Fragments.DialogFrag_PointsInstructions;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Coupon.Task_getCouponFromNotif;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class Item_notifications_adapter extends RecyclerView.Adapter<Item_notifications_adapter.ViewHolder> {

    private ArrayList<Notif> items;
    private AppCompatActivity activity;
    /**
     * Shown right after a tap starts Task_getCouponFromNotif; this adapter never hides it.
     */
    private MaterialProgressDialog pD;

    public Item_notifications_adapter(AppCompatActivity activity, ArrayList<Notif> items, MaterialProgressDialog pD) {
        this.activity = activity;
        this.items = items;
        this.pD = pD;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        // Captured as final so the click listener below acts on this row's notification, not on
        // whatever the recycled holder showed before.
        final Notif item = items.get(i);

        // Picasso is skipped for a null or empty URL; the recycled row's image is then cleared.
        if (item.getImg_url() != null && !item.getImg_url().isEmpty())
            Picasso.get().load(item.getImg_url()).into(holder.img);
        else {
            Picasso.get().cancelRequest(holder.img);
            holder.img.setImageDrawable(null);
        }

        // The text goes through C_F.fromHtml twice: the first result's string form is parsed again
        // before being set.
        holder.txt.setText(C_F.fromHtml(C_F.fromHtml(item.getText()).toString()));
        holder.txt_date.setText(C_F_Spiiky.getTimeAgo(activity, item.getDate()));

        // Both branches set a color because holders are recycled; setting only one would let a
        // read row keep an unread row's color.
        if (item.isRead())
            holder.txt.setTextColor(ContextCompat.getColor(activity, R.color.dark_grey));
        else
            holder.txt.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));

        holder.layout.setOnClickListener(v -> {
            Intent intent;
            // Target types handled here; every other type opens the matching app part
            switch (item.getTarget_type()){
                case 10:
                    // The task is started before pD.show() is called, and the click handler
                    // returns without waiting for it.
                    new Task_getCouponFromNotif(activity, item.getTarget_id()).execute();
                    pD.show();
                    break;
                case 13:
                    LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(
                            new Intent("com.soltelio.spiiky.ACTION_INVITE_FRIENDS")
                    );
                    break;
                case 38:
                    DialogFrag_PointsInstructions.newInstance(0, false)
                            .show(activity.getSupportFragmentManager());
                    break;
                default:
                    intent = C_F_Notifications.openAppPart(activity,
                            item.getTarget_type(), item.getTarget_id(),
                            item.getLocation(), item.getKeywords(),
                            item.getSection_id(), item.getOrder(),
                            false, item.getUrl());
                    // openAppPart can return null, in which case the tap does nothing.
                    if (intent != null) {
                        activity.startActivity(intent);
                    }
                    break;
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_notif, viewGroup, false);
        return new ViewHolder(v , activity);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected View layout;
        protected TextView txt;
        protected TextView txt_date;
        protected CircleImageView img;

        public ViewHolder(View itemView , Activity activity) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            img = itemView.findViewById(R.id.img);
            txt = itemView.findViewById(R.id.txt);
            txt_date = itemView.findViewById(R.id.txt_date);

            // The image side is a ninth of C_F.getScreenWidth, for example 1080 gives 120. It is
            // applied to both width and height so the image stays square.
            int w = C_F.getScreenWidth(activity)/9;

            img.getLayoutParams().width = w;
            img.getLayoutParams().height = w;
        }
    }
}
