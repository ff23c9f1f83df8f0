package com.soltelio.spiiky.Controllers;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.spiiky.Activities_Messages.Act_chat;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.Data.Conversation;
import com.soltelio.spiiky.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Lists conversations; tapping a row opens the chat for that conversation. The list is held by
 * reference, so outside edits must be followed by a notify call.
 */
public class Item_conversations_adapter extends RecyclerView.Adapter<Item_conversations_adapter.ViewHolder> {
    private ArrayList<Conversation> items;
    private Activity activity;

    public Item_conversations_adapter(Activity activity, ArrayList<Conversation> items) {
        this.activity = activity;
        this.items = items;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout layout;
        protected CircleImageView img;
        protected TextView txt_user_name, txt_subject, txt_last_message, txt_date;

        public ViewHolder(View v, Activity activity) {
            super(v);

            layout = v.findViewById(R.id.layout);
            img = v.findViewById(R.id.img);
            txt_user_name = v.findViewById(R.id.txt_user_name);
            txt_subject = v.findViewById(R.id.txt_subject);
            txt_last_message = v.findViewById(R.id.txt_last_message);
            txt_date = v.findViewById(R.id.txt_date);

            // The avatar is a square one seventh of the screen width, for example 1080/7 = 154 px.
            int img_width = C_F.getScreenWidth(activity)/7;
            img.getLayoutParams().width = img_width;
            img.getLayoutParams().height = img_width;
        }
    }

    @Override
    public int getItemCount(){
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position){
        final Conversation item = items.get(position);

        // Without a user the image and name are not reset, so a recycled holder can still show the
        // previous row's avatar and name.
        if (item.getUser() != null){
            Picasso.get().load(item.getUser().getImg()).into(holder.img);
            holder.txt_user_name.setText(C_F.fromHtml(item.getUser().getName()));
        }

        String date = C_F_Spiiky.getTimeAgo(activity, item.getDate());
        holder.txt_date.setText(date);

        if (item.getSubject() != null){
            if (item.getSubject().isEmpty()) {
                holder.txt_subject.setVisibility(View.GONE);
            } else {
                holder.txt_subject.setVisibility(View.VISIBLE);
                holder.txt_subject.setText(C_F.fromHtml(item.getSubject()));
            }
        } else holder.txt_subject.setVisibility(View.GONE);

        holder.txt_last_message.setText(C_F.fromHtml(item.getLast_message()));

        // Every branch sets all three colours, so recycled rows never keep an unread highlight.
        // Unread rows use the primary colour; read rows use three shades of grey.
        if (!item.isRead()) {
            holder.txt_user_name.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
            holder.txt_subject.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
            holder.txt_date.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        } else {
            holder.txt_user_name.setTextColor(ContextCompat.getColor(activity, R.color.darker_grey));
            holder.txt_subject.setTextColor(ContextCompat.getColor(activity, R.color.dark_grey));
            holder.txt_date.setTextColor(ContextCompat.getColor(activity, R.color.light_grey));
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chat screen is found by the "conversation_id" extra, which the receiving
                // activity must read under the same key.
                Intent intent = new Intent(activity, Act_chat.class);
                intent.putExtra("conversation_id", item.getId());
                activity.startActivity(intent);
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType){
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_conversation,viewGroup,false);

        return new ViewHolder(v, activity);
    }

    /**
     * Positions at or past the end are ignored. A negative position is not checked, and
     * ArrayList.remove throws for it.
     */
    public void remove(int pos) {
        if (pos < items.size()) {
            items.remove(pos);
            notifyItemRemoved(pos);
        }
    }
}
