package com.soltelio.spiiky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nex3z.notificationbadge.NotificationBadge;
import com.soltelio.spiiky.Activities.Act_notifications;
import com.soltelio.spiiky.Activities.Act_user;
import com.soltelio.spiiky.Activities.Act_users;
import com.soltelio.spiiky.Activities.HomeActivity;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** People: profiles and following, conversations and chat, notifications and push messages. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest extends StubServerTestBase {

    private final AppUser user = new AppUser();

    /** Robolectric creates a manifest's content providers only when asked: Picasso's gives it its context. */
    @Before
    public void picassoContext() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.soltelio.spiiky.com.squareup.picasso");
    }

    private static Intent profile(long userId) {
        return new Intent(RuntimeEnvironment.getApplication(), Act_user.class).putExtra("user_id", userId);
    }

    @Test
    public void followAShopFromItsProfileAndSeeItsFollowers() throws Exception {
        login("mario.rossi@example.com", "Password1");
        Activity shop = user.open(profile(1001));
        user.settle(3000);
        assertTrue(user.texts(), user.texts().contains("Pizzeria Da Gino"));
        TextView followers = shop.findViewById(R.id.txt_follows_him);
        assertEquals("1", followers.getText().toString());

        shop.findViewById(R.id.layout_follow).performClick();
        waitFor(() -> server.state().list("follows").size() == 3);
        assertTrue(followersList(followers).contains("Mario Rossi"));

        user.current = shop;
        shop.findViewById(R.id.layout_follow).performClick();
        waitFor(() -> server.state().list("follows").size() == 2);
        String after = followersList(followers);
        assertFalse(after.contains("Mario Rossi"));
        assertTrue(after.contains("Giulia Bianchi"));
    }

    @Test
    public void notificationsFromHomeAreReadAndOneOpensItsTarget() throws Exception {
        login("mario.rossi@example.com", "Password1");
        user.open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        user.settle(2000);
        assertEquals("2", badge());

        user.current.findViewById(R.id.iconNotifications).performClick();
        Intent list = user.settle(1000);
        assertEquals(Act_notifications.class.getName(), list.getComponent().getClassName());
        user.open(list);
        user.settle(2000);
        assertTrue(user.texts(), user.texts().contains("Nuova offerta vicino a te"));
        RecyclerView rows = user.current.findViewById(R.id.rView);
        rows.getChildAt(0).findViewById(R.id.layout).performClick();
        Intent target = user.settle(1000);
        assertEquals(Act_user.class.getName(), target.getComponent().getClassName());
        assertEquals(2L, target.getLongExtra("user_id", 0));

        user.open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        user.settle(2000);
        assertEquals("", badge());
    }

    /** The number on home's notifications icon ("" when there is none). */
    private String badge() {
        NotificationBadge badge = user.current.findViewById(R.id.iconBadgeNotification);
        return badge.getVisibility() == View.VISIBLE ? badge.getTextView().getText().toString() : "";
    }

    /** Taps the profile's followers count and returns what the list it opens shows. */
    private String followersList(TextView followers) throws Exception {
        followers.performClick();
        Intent list = user.settle(1000);
        assertEquals(Act_users.class.getName(), list.getComponent().getClassName());
        user.open(list);
        user.settle(2000);
        return user.texts();
    }
}
