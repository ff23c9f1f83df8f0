/*
 * Shows users as item_simple_user rows with an avatar and an HTML-rendered name, and opens
 * Act_user for the tapped user unless it is the signed-in one. Rows can be appended with addItem
 * or dropped with remove; each edits the caller's list and notifies the RecyclerView of that
 * single position.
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

import com.soltelio.spiiky.Activities.Act_user;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.Data.User;
import com.soltelio.spiiky.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class Item_users_likes_adapter extends RecyclerView.Adapter<Item_users_likes_adapter.ViewHolder> {

    private Activity activity;
    private ArrayList<User> items;

    public Item_users_likes_adapter(Activity _activity, ArrayList<User> _items) {
        activity = _activity;
        items = _items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(final @NotNull ViewHolder holder, int position) {
        final User item = items.get(position);

        // Without an image URL, the pending load is cancelled and the old picture cleared, so a
        // recycled row does not keep the previous user's avatar.
        if (item.getImg() != null) Picasso.get().load(item.getImg()).into(holder.img_owner);
        else {
            Picasso.get().cancelRequest(holder.img_owner);
            holder.img_owner.setImageDrawable(null);
        }

        holder.txt_name.setText(C_F.fromHtml(item.getName()));

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The signed-in user's own row opens nothing.
                if (item.getUser_id() != C_F.getUserId(activity)) {
                    Intent intent = new Intent(activity, Act_user.class);
                    intent.putExtra("user_id", item.getUser_id());
                    activity.startActivity(intent);
                }
            }
        });
    }

    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_simple_user, parent, false);
        return new ViewHolder(view, activity);
    }

    public void addItem(User item) {
        items.add(item);
        // The new item is last, so its position is size - 1: with three items before the add, the
        // notice is for position 3.
        notifyItemInserted(items.size() - 1);
    }

    public void remove(int pos) {
        // A position at or past the end is ignored, so remove(4) on a four-item list changes
        // nothing.
        if (pos < items.size()) {
            items.remove(pos);
            notifyItemRemoved(pos);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout layout;
        protected CircleImageView img_owner;
        protected TextView txt_name;

        public ViewHolder(View v, Activity activity) {
            super(v);

            layout = v.findViewById(R.id.layout_);
            img_owner = v.findViewById(R.id.img_owner);
            txt_name = v.findViewById(R.id.txt_name);

            // The avatar is a square a ninth of the screen width on each side, e.g. 1080 / 9 = 120
            // px.
            int width = C_F.getScreenWidth(activity) / 9;
            img_owner.getLayoutParams().width = width;
            img_owner.getLayoutParams().height = width;
        }

    }
}
