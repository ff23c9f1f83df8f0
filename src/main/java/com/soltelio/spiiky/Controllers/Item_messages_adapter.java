/*
 * Shows a conversation's messages as bubbles. A message whose author id matches
 * C_F.getUserId(activity) goes to the right-hand layout; every other message, including one with
 * no author, goes to the left. Rows reuse the holder of Item_offer_messages_adapter with the
 * item_message layout. add() appends a message the user just sent or received without rebinding
 * the whole list.
 */
package com.soltelio.spiiky.Controllers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.Data.Message;
import com.soltelio.spiiky.R;

import java.util.ArrayList;

/**
 * Chat bubbles of a conversation between users: the signed-in user's messages on the right, the
 * other user's on the left, with read state shown on the other user's messages.
 */
public class Item_messages_adapter extends RecyclerView.Adapter<Item_offer_messages_adapter.ItemViewHolder> {

    private ArrayList<Message> items;
    private Activity activity;

    public Item_messages_adapter(Activity activity, ArrayList<Message> items) {
        this.activity = activity;
        // A conversation whose messages did not arrive is shown empty.
        this.items = items != null ? items : new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Item_offer_messages_adapter.ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_message, viewGroup, false);
        return new Item_offer_messages_adapter.ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(Item_offer_messages_adapter.ItemViewHolder holder, int i) {
        Message message = items.get(i);

        // A recycled row may hold either kind, so both layouts' visibility is set on every bind.
        if (message.getUser() != null && message.getUser().getUser_id() == C_F.getUserId(activity)) {
            holder.layout_me.setVisibility(View.VISIBLE);
            holder.layout_other.setVisibility(View.GONE);
            holder.txt_me.setText(C_F.fromHtml(message.getMessage()));
            holder.txt_date_me.setText(C_F_Spiiky.getTimeAgo(activity, message.getDate()));
        } else {
            holder.layout_me.setVisibility(View.GONE);
            holder.layout_other.setVisibility(View.VISIBLE);
            holder.txt_other.setText(C_F.fromHtml(message.getMessage()));
            holder.txt_date_other.setText(C_F_Spiiky.getTimeAgo(activity, message.getDate()));

            // The background is set in both branches so a recycled bubble does not keep the other
            // read state; the right-hand bubble's background is never changed here.
            if (message.isRead()) {
                C_F.setANewBackgroundResource(holder.layout_other, R.drawable.baloon_grey);
            } else {
                C_F.setANewBackgroundResource(holder.layout_other, R.drawable.baloon_purple_outline_left);
            }
        }
    }

    /**
     * Appends at the end of the shown list and notifies only the new last position.
     */
    public void add(Message item) {
        items.add(item);
        // With 5 messages shown, the new one lands at index 5 and only that row is bound. When the
        // constructor got null, messages go to the adapter's own list.
        notifyItemInserted(items.size() - 1);
    }
}
