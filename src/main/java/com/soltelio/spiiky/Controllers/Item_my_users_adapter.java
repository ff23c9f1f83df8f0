/*
 * Reuses the user rows of Item_users_adapter for Act_my_users, with a false third argument to the
 * parent. In the following list it marks each user as followed just before the parent binds the
 * row.
 */
package com.soltelio.spiiky.Controllers;

import com.soltelio.spiiky.Activities_Left_Menu.Act_my_users;
import com.soltelio.spiiky.Data.User;

import java.util.ArrayList;

/**
 * The users list of Act_my_users: the rows of Item_users_adapter (avatar, name, follow button,
 * tap to open the profile). In the "following" list every row is a user the owner follows, so the
 * button starts as following there unless the owner has toggled it on this device.
 */
public class Item_my_users_adapter extends Item_users_adapter {

    private ArrayList<User> items;
    private boolean following;

    public Item_my_users_adapter(Act_my_users activity, ArrayList<User> items, boolean following) {
        super(activity, items, false);
        this.items = items;
        this.following = following;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // A follow state stored locally still wins, since controlForFollow applies it while binding.
        if (following) items.get(position).setFollows(true);
        super.onBindViewHolder(holder, position);
    }
}
