/*
 * Lists users as rows with an avatar and an HTML-rendered name. Tapping a row opens the chat
 * screen with that user passed in the intent, except on the current user's own row. Every holder
 * hides the row's follow button and sizes the avatar as a square one ninth of the screen width.
 */
package com.soltelio.spiiky.Controllers;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.spiiky.Activities_Messages.Act_chat;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.Data.User;
import com.soltelio.spiiky.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class Item_chat_users_adapter extends RecyclerView.Adapter<Item_chat_users_adapter.ViewHolder>  {

    private ArrayList<User> items;
    private Activity activity;

    public Item_chat_users_adapter(Activity activity , ArrayList<User> items) {
        super();
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items!=null?items.size():0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {


        // items must be non-null here; getItemCount reports 0 when it is null, so no position
        // should be bound in that case.
        final User item = items.get(position);

        // Without an image the view is cleared and any pending load dropped, since a bound holder
        // may be reused.
        if(item.getImg()!=null) {
            Picasso.get()
                    .load(item.getImg())
                    .into(holder.img_owner);
        } else {
            Picasso.get().cancelRequest(holder.img_owner);
            holder.img_owner.setImageDrawable(null);
        }

        // The name may hold HTML markup, which C_F.fromHtml renders before it is shown.
        holder.txt_name.setText(C_F.fromHtml(item.getName()));

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open the chat only with users other than the current one
                if(item.getUser_id() != C_F.getUserId(activity))
                {

                    Intent intent1 = new Intent(activity, Act_chat.class);
                    // The User object itself travels as the "user" extra, which compiles only
                    // because User is Serializable or Parcelable.
                    intent1.putExtra("user",item);
                    activity.startActivity(intent1);
                }

            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.item_user, parent, false);

        // The activity is passed so the holder can size the avatar from the screen width.
        return new ViewHolder(itemView,activity);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected LinearLayout layout;
        protected CircleImageView img_owner;
        protected TextView txt_name;
        protected Button btn_follow;

        public ViewHolder(View v, Activity activity){
            super(v);

            layout = v.findViewById(R.id.item_user_linear_layout);
            img_owner = v.findViewById(R.id.item_user_img_owner);
            txt_name = v.findViewById(R.id.item_user_text_name);
            btn_follow = v.findViewById(R.id.item_user_btn_follow);

            // No follow action is offered in this list, on any row.
            btn_follow.setVisibility(View.GONE);

            // Integer division: a screen 1080 pixels wide gives a 120-pixel avatar, and one 1000
            // pixels wide gives 111.
            img_owner.getLayoutParams().width = C_F.getScreenWidth(activity)/9;
            img_owner.getLayoutParams().height = C_F.getScreenWidth(activity)/9;
        }

    }
}
