/*
 * Binds a list of User records to item_user rows, each with an avatar, an HTML-rendered name and a
 * follow button, and opens Act_user for the tapped user. On each bind, controlForFollow lets a
 * locally stored follow state replace the one on the User and then styles the button. A button tap
 * goes to followUnfollow, which flips the state, starts Task_addFollow or Task_removeFollow,
 * restyles the button at once and passes the new state to C_F_Spiiky.setFollow. The adapter holds
 * the caller's list and writes the follow state back into its User objects.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.spiiky.Activities.Act_user;
import com.soltelio.spiiky.Activities_Login_Register.Act_login;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.Data.User;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_User.Task_addFollow;
import com.soltelio.spiiky.Tasks_User.Task_removeFollow;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class Item_users_adapter extends RecyclerView.Adapter<Item_users_adapter.ViewHolder> {

    private Activity activity;
    /**
     * This is the caller's own list, not a copy, so any change made to it elsewhere needs the
     * matching notify call for the rows to stay in step.
     */
    private ArrayList<User> items;
    /**
     * Only used on row taps: when true, the tapped user is passed to C_F_Spiiky.addUserRecent
     * before the profile opens.
     */
    private boolean fromSearch;

    public Item_users_adapter(Activity _activity, ArrayList<User> _items, boolean _fromSearch) {
        activity = _activity;
        items = _items;
        fromSearch = _fromSearch;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final User item = items.get(position);

        // With no image URL any pending load is cancelled and the recycled view's image is cleared.
        if (item.getImg() != null) Picasso.get().load(item.getImg()).into(holder.img_owner);
        else {
            Picasso.get().cancelRequest(holder.img_owner);
            holder.img_owner.setImageDrawable(null);
        }

        holder.txt_name.setText(C_F.fromHtml(item.getName()));

        // This runs on every bind because a recycled holder still shows the previous row's button
        // style.
        controlForFollow(holder, item);

        // The listeners are set again on each bind, so a recycled holder acts on the item now at
        // this position and not the one it was first bound to.
        holder.btn_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followUnfollow(holder, item);
            }
        });

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the signed-in user's own row, compared by id, does nothing.
                if (item.getUser_id() != C_F.getUserId(activity)) {
                    if (fromSearch) C_F_Spiiky.addUserRecent(activity, item);
                    Intent intent = new Intent(activity, Act_user.class);
                    intent.putExtra("user_id", item.getUser_id());
                    activity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false);
        return new ViewHolder(view, activity);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout layout;
        protected CircleImageView img_owner;
        protected TextView txt_name;
        protected Button btn_follow;

        public ViewHolder(View v, Activity activity) {
            super(v);

            layout = v.findViewById(R.id.layout_);
            img_owner = v.findViewById(R.id.img_owner);
            txt_name = v.findViewById(R.id.txt_name);
            btn_follow = v.findViewById(R.id.btn_follow);

            // The avatar is a square a ninth of the screen width on each side, so a 1080 px wide
            // screen gives 120 by 120 px.
            int width = C_F.getScreenWidth(activity) / 9;
            img_owner.getLayoutParams().width = width;
            img_owner.getLayoutParams().height = width;
        }

    }

    /**
     * This changes the User itself: a stored value of 1 sets follows to true, -1 keeps what the
     * User already had, and any other value sets it false. Only then does the button get the
     * filled following style or the outlined follow style.
     */
    public void controlForFollow(ViewHolder holder, User user) {
        // A locally stored follow state (-1 = none) overrides the one from the server
        int follow = C_F_Spiiky.getLocalFollow(activity.getApplication(), user.getUser_id());
        if (follow != -1) {
            boolean __follow = follow == 1;
            if (__follow != user.isFollows()) {
                user.setFollows(__follow);
            }
        }

        if (user.isFollows()) {
            C_F.setANewBackgroundResource(holder.btn_follow, R.drawable.c_btn_purple);
            holder.btn_follow.setText(R.string.following);
            holder.btn_follow.setTextColor(ContextCompat.getColor(activity, android.R.color.white));
        } else {
            C_F.setANewBackgroundResource(holder.btn_follow, R.drawable.c_btn_purple_outline);
            holder.btn_follow.setText(R.string.follow);
            holder.btn_follow.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        }
    }

    public void followUnfollow(ViewHolder holder, User user) {
        // A visitor who is not logged in is sent to Act_login, and no follow state changes.
        if (C_F.hasLoggedIn(activity)) {
            // The tap is ignored when the row's id equals the signed-in id, so users cannot follow
            // themselves.
            if (C_F.getUserId(activity) != user.getUser_id()) {
                // The flag is flipped before branching, so the branch reads the new value: a user
                // followed until now becomes unfollowed, Task_removeFollow runs and the button
                // returns to the outlined follow style.
                user.setFollows(!user.isFollows());
                if (!user.isFollows()) {
                    Task_removeFollow t = new Task_removeFollow(activity, user.getUser_id());
                    t.execute();

                    C_F.setANewBackgroundResource(holder.btn_follow, R.drawable.c_btn_purple_outline);
                    holder.btn_follow.setText(R.string.follow);
                    holder.btn_follow.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
                } else {
                    Task_addFollow t = new Task_addFollow(activity, user.getUser_id());
                    t.execute();

                    C_F.setANewBackgroundResource(holder.btn_follow, R.drawable.c_btn_purple);
                    holder.btn_follow.setText(R.string.following);
                    holder.btn_follow.setTextColor(ContextCompat.getColor(activity, android.R.color.white));
                }

                // This is stored for both outcomes, using the already flipped value.
                C_F_Spiiky.setFollow(activity.getApplication(), user.getUser_id(), user.isFollows());
            }
        } else {
            Intent intent = new Intent(activity, Act_login.class);
            activity.startActivity(intent);
        }
    }

}
