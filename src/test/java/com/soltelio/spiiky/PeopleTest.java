/*
 * Exercises profiles, following, chat, notifications and push messages. Part of it goes through
 * the screens with an AppUser, and part calls the test server over HTTP as the app does. call() is
 * the single HTTP path: token() logs in through it, get() wraps it, and shopWrites() uses both to
 * act as the shop from its own device. push() hands a message straight to the app's messaging
 * service, and Robolectric's NotificationManager shadow shows what was posted. Many checks count
 * server.state() lists, so their expected sizes rest on the data the server starts with.
 */
package com.soltelio.spiiky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.nex3z.notificationbadge.NotificationBadge;
import com.soltelio.spiiky.Activities.Act_blocked_users;
import com.soltelio.spiiky.Activities.Act_find_friends;
import com.soltelio.spiiky.Activities.Act_notifications;
import com.soltelio.spiiky.Activities.Act_user;
import com.soltelio.spiiky.Activities.Act_users;
import com.soltelio.spiiky.Activities.HomeActivity;
import com.soltelio.spiiky.Activities.MenuActivity;
import com.soltelio.spiiky.Activities.SplashActivity;
import com.soltelio.spiiky.Activities_Left_Menu.Act_settings;
import com.soltelio.spiiky.Activities_Messages.Act_chat;
import com.soltelio.spiiky.Activities_Messages.Act_choose_person_conversation;
import com.soltelio.spiiky.Activities_Messages.Act_conversations;
import com.soltelio.spiiky.Activities_Settings.Act_settings_notifications;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.Data.User;
import com.soltelio.spiiky.fcm.MyFirebaseMessagingService;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** People: profiles and following, conversations and chat, notifications and push messages. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest extends StubServerTestBase {

    private final AppUser user = new AppUser();

    /**
     * Opens Act_user for the given user_id. The tests pass 1001 for the pizzeria and 2 for Giulia,
     * as the texts they assert show.
     */
    private static Intent profile(long userId) {
        return new Intent(RuntimeEnvironment.getApplication(), Act_user.class).putExtra("user_id", userId);
    }

    @Test
    public void aShopsProfileWithItsOffersFollowItAndSeeItsFollowers() throws Exception {
        login("mario.rossi@example.com", "Password1");
        Activity shop = user.open(profile(1001));
        user.settle(3000);
        assertTrue(user.texts(), user.texts().contains("Pizzeria Da Gino"));
        // its offers tab lists its offers that have not expired (the list sits below the large header)
        RecyclerView offers = shop.findViewById(R.id.list_user_offers);
        assertEquals(4, offers.getAdapter().getItemCount());
        TextView followers = shop.findViewById(R.id.txt_follows_him);
        assertEquals("1", followers.getText().toString());
        // the header counts its offers' reviews (4) and shows their mean stars (5, 4, 3, 5)
        TextView reviewsCount = shop.findViewById(R.id.txt_reviews);
        assertTrue(reviewsCount.getText().toString(), reviewsCount.getText().toString().endsWith("(4)"));
        // (5 + 4 + 3 + 5) / 4 = 17 / 4 = 4.25, compared within 0.01.
        assertEquals(4.25f, ((SimpleRatingBar) shop.findViewById(R.id.rb)).getRating(), 0.01f);
        // its reviews tab lists them below the header; scrolled as a person would, Giulia's shows in a row on the screen
        shop.findViewById(R.id.layout_tab_reviews).performClick();
        // Robolectric draws no frames: the pager's slide to the tab runs as a device's frames would run it
        ViewPager pager = shop.findViewById(R.id.pager);
        // The target scroll is the current page times the pager width; for example, page 2 at 480
        // pixels wide is 960. The loop stops after 100 frames so a slide that never lands cannot
        // hang the test.
        for (int frame = 0; frame < 100 && pager.getScrollX() != pager.getCurrentItem() * pager.getWidth(); frame++) {
            pager.computeScroll();
            user.settle(20);
        }
        RecyclerView reviews = shop.findViewById(R.id.list_reviews);
        // The reviews list gets its adapter only once its tab has loaded.
        waitFor(() -> reviews.getAdapter() != null);
        user.settle(500);
        View row = reviewRow(reviews, "Pizza ottima e servizio veloce.");
        // Scrolls by a quarter of the list's height at a time. It stops when the review's row is
        // laid out and at least partly on screen, or when the list can scroll no further.
        while ((row == null || !row.getGlobalVisibleRect(new Rect())) && reviews.canScrollVertically(1)) {
            reviews.scrollBy(0, reviews.getHeight() / 4);
            user.settle(100);
            row = reviewRow(reviews, "Pizza ottima e servizio veloce.");
        }
        assertTrue(AppUser.textsOf(reviews), row != null && row.getGlobalVisibleRect(new Rect()));
        assertTrue(AppUser.textsOf(row).contains("Giulia Bianchi"));
        // back on its offers, tapping the header's reviews count opens the reviews tab (the third: no products tab) again
        shop.findViewById(R.id.layout_tab_offers_created).performClick();
        // The offers tab is page 1 and the reviews tab is page 2.
        assertEquals(1, pager.getCurrentItem());
        reviewsCount.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("the reviews tab is marked as the one shown", shop.getColor(R.color.colorPrimary),
                ((TextView) shop.findViewById(R.id.txt_tab_reviews)).getCurrentTextColor());

        // The server starts with two follows. Mario's follow makes three, and the second tap below
        // brings it back to two.
        shop.findViewById(R.id.layout_follow).performClick();
        waitFor(() -> server.state().list("follows").size() == 3);
        assertTrue(followersList(followers).contains("Mario Rossi"));

        // followersList() made the followers screen current. The shop is put back so that the next
        // settle and followersList act on the profile.
        user.current = shop;
        shop.findViewById(R.id.layout_follow).performClick();
        waitFor(() -> server.state().list("follows").size() == 2);
        String after = followersList(followers);
        assertFalse(after.contains("Mario Rossi"));
        assertTrue(after.contains("Giulia Bianchi"));
    }

    @Test
    public void aPrivateUsersProfileAndWhomShesFollowing() throws Exception {
        login("mario.rossi@example.com", "Password1");
        Activity giulia = user.open(profile(2));
        user.settle(3000);
        assertTrue(user.texts(), user.texts().contains("Giulia Bianchi"));
        // her purchases, the profile's first tab: the offers of her five coupons
        RecyclerView bought = purchasesTab(((androidx.fragment.app.FragmentActivity) giulia).getSupportFragmentManager().getFragments())
                .requireView().findViewById(R.id.rview);
        // The purchases list gets its adapter only after its data has loaded.
        waitFor(() -> bought.getAdapter() != null);
        assertEquals(5, bought.getAdapter().getItemCount());
        TextView following = giulia.findViewById(R.id.frag_user_txt_stats_following_val);
        assertEquals("2", following.getText().toString());

        // Tapping the following count starts a list, which is opened and must name both people she
        // follows.
        following.performClick();
        user.open(user.settle(1000));
        user.settle(2000);
        assertTrue(user.texts(), user.texts().contains("Pizzeria Da Gino"));
        assertTrue(user.texts().contains("Mario Rossi"));
    }

    /**
     * Searches depth first through the fragments and their child fragments, returning the first
     * Frag_user_offers or null. The caller's requireView() needs that fragment's view to exist.
     */
    private static androidx.fragment.app.Fragment purchasesTab(java.util.List<androidx.fragment.app.Fragment> fragments) {
        for (androidx.fragment.app.Fragment f : fragments) {
            if (f instanceof com.soltelio.spiiky.Fragments_User.Frag_user_offers) return f;
            androidx.fragment.app.Fragment child = purchasesTab(f.getChildFragmentManager().getFragments());
            if (child != null) return child;
        }
        return null;
    }

    @Test
    public void findAUserByNameAndFollowHerFromTheList() throws Exception {
        login("mario.rossi@example.com", "Password1");
        // the position of the city chosen at the start, as the city dialog stores it
        C_F_Spiiky.getApp(RuntimeEnvironment.getApplication()).setCurLat(45.07);
        C_F_Spiiky.getApp(RuntimeEnvironment.getApplication()).setCurLng(7.68);
        // The search runs from the text typed below. The city position set above must be in place
        // before the screen opens.
        Activity find = user.open(new Intent(RuntimeEnvironment.getApplication(), Act_find_friends.class));
        ((EditText) find.findViewById(R.id.edt)).setText("giu");
        user.settle(2000);
        assertTrue(user.texts(), user.texts().contains("Giulia Bianchi"));
        assertFalse(user.texts().contains("Mario Rossi"));

        RecyclerView rows = find.findViewById(R.id.rView);
        // The first row is the only match, Giulia. Its follow button adds the third follow.
        rows.getChildAt(0).findViewById(R.id.btn_follow).performClick();
        waitFor(() -> server.state().list("follows").size() == 3);
    }

    /** Server rules the screens rest on, asked as the app asks them. */
    @Test
    public void followingMessagesAndRefusals() throws Exception {
        String mario = token("mario.rossi@example.com", "Password1");
        String shop = token("info@pizzeria-gino.example.com", "Shop1001");
        JsonObject none = new JsonObject();

        // following shows in both users' lists and in the profile
        assertTrue(call("POST", "follow/users/2", none, mario).get("result").getAsBoolean());
        assertTrue(get("search/users/1/users/following?offset=0&count=10", mario).toString().contains("\"user_id\":2"));
        assertTrue(get("search/users/2/users/followers?offset=0&count=10", mario).toString().contains("\"user_id\":1"));
        JsonObject giulia = get("users/2", mario).getAsJsonObject("cnt");
        assertTrue(giulia.get("follows").getAsBoolean());
        assertEquals(1, giulia.getAsJsonObject("stats").get("followers").getAsInt());
        // Mario following himself is refused; he is user 1, as the followers of user 2 show.
        assertFalse(call("POST", "follow/users/1", none, mario).get("result").getAsBoolean());

        // a message is unread for the receiver until he reads the conversation; an empty one is refused
        JsonObject text = new JsonObject();
        text.addProperty("message", "Vi aspettiamo");
        call("POST", "conversations/1/messages", text, shop);
        // The count includes the shop's message just sent. Reading the conversation below brings
        // it to 0.
        assertEquals(2, get("notifies/count", mario).getAsJsonObject("cnt").get("unread_messages").getAsInt());
        get("conversations/1/messages", mario);
        assertEquals(0, get("notifies/count", mario).getAsJsonObject("cnt").get("unread_messages").getAsInt());
        // The same request with a blank message is refused.
        text.addProperty("message", " ");
        assertFalse(call("POST", "conversations/1/messages", text, shop).get("result").getAsBoolean());

        // only its two users see a conversation; no login, no notifications
        assertFalse(get("conversations/1", token("giulia.bianchi@example.com", "Password2")).get("result").getAsBoolean());
        // With a null token no Authorization header is sent, and the server answers 401 in the
        // body's code field.
        assertEquals(401, get("notifies", null).get("code").getAsInt());
        assertFalse(call("DELETE", "notifies/types/99", none, mario).get("result").getAsBoolean());
    }

    @Test
    public void notificationsFromHomeAreReadAndOneOpensItsTarget() throws Exception {
        login("mario.rossi@example.com", "Password1");
        user.open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        user.settle(2000);
        // The badge is read from home. It reads "" once the notifications list has been opened and
        // read.
        assertEquals("2", badge());

        user.current.findViewById(R.id.iconNotifications).performClick();
        Intent list = user.settle(1000);
        assertEquals(Act_notifications.class.getName(), list.getComponent().getClassName());
        user.open(list);
        user.settle(2000);
        assertTrue(user.texts(), user.texts().contains("Nuova offerta vicino a te"));
        RecyclerView rows = user.current.findViewById(R.id.rView);
        // Tapping the first notification starts Act_user; only the started intent and its user_id
        // are checked.
        rows.getChildAt(0).findViewById(R.id.layout).performClick();
        Intent target = user.settle(1000);
        assertEquals(Act_user.class.getName(), target.getComponent().getClassName());
        assertEquals(2L, target.getLongExtra("user_id", 0));

        // Home is opened anew so its badge reflects the notifications read above.
        user.open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        user.settle(2000);
        assertEquals("", badge());
    }

    @Test
    public void conversationsFromTheMenuAChatMessageSentAndTheShopsReply() throws Exception {
        login("mario.rossi@example.com", "Password1");
        user.open(new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class));
        user.current.findViewById(R.id.menu_item_messages).performClick();
        Intent list = user.settle(1000);
        assertEquals(Act_conversations.class.getName(), list.getComponent().getClassName());
        user.open(list);
        user.settle(2000);
        assertTrue(user.texts(), user.texts().contains("Pizzeria Da Gino"));
        assertTrue(user.texts().contains("Grazie per la prenotazione"));

        RecyclerView rows = user.current.findViewById(R.id.rView);
        // The first conversation is the pizzeria's; tapping it starts the chat, which becomes
        // current.
        rows.getChildAt(0).findViewById(R.id.layout).performClick();
        Activity chat = user.open(user.settle(1000));
        user.settle(2000);
        assertTrue(user.texts(), user.texts().contains("Grazie per la prenotazione"));
        ((EditText) chat.findViewById(R.id.act_chat_offer_edt_message)).setText("A che ora apre?");
        chat.findViewById(R.id.act_chat_offer_img_send).performClick();
        user.settle(2000);
        assertTrue(user.texts(), user.texts().contains("A che ora apre?"));

        // the shop answers from its own device, and the push of its message reaches this one
        shopSays(1, "Alle 19");
        // shopSays has stored the reply on the server first. The push carries only a title, a body
        // and its target.
        push("Pizzeria Da Gino", "Alle 19", 16, 1);
        user.settle(2000);
        assertTrue(user.texts(), user.texts().contains("Alle 19"));
    }

    @Test
    public void aPushMessageShowsANotificationThatOpensItsChat() throws Exception {
        // the app is open (its splash marks it running; this first start clears the prefs) and logged in
        user.open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // Settling lets the splash run before login. Logging in after it means the clearing of the
        // prefs on first start does not undo the login.
        user.settle(1000);
        login("mario.rossi@example.com", "Password1");
        // The reply is on the server before the push, so the chat opened from the notification can
        // load it.
        shopSays(1, "Il tavolo e' pronto");
        push("Pizzeria Da Gino", "Il tavolo e' pronto", 16, 1);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(149);
        assertEquals("Il tavolo e' pronto", shadowOf(shown).getContentText().toString());
        // The saved intent of the notification's content PendingIntent is the screen a tap would
        // open.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Act_chat.class.getName(), tap.getComponent().getClassName());
        user.open(tap);
        user.settle(2000);
        assertTrue(user.texts(), user.texts().contains("Il tavolo e' pronto"));
    }

    @Test
    public void startAConversationFromAShopsProfileAnEmptyMessageIsNotSent() throws Exception {
        login("giulia.bianchi@example.com", "Password2");
        Activity shop = user.open(profile(1001));
        user.settle(3000);
        shop.findViewById(R.id.layout_message).performClick();
        Activity chat = user.open(user.settle(1000));
        assertEquals(Act_chat.class, chat.getClass());
        // Counted beforehand, so the checks below need not know how many conversations the server
        // started with.
        int before = server.state().list("conversations").size();

        // With subject and message both empty, the send adds no conversation.
        chat.findViewById(R.id.act_chat_user_img_send).performClick();
        user.settle(500);
        assertEquals(before, server.state().list("conversations").size());

        ((EditText) chat.findViewById(R.id.act_chat_user_edt_subject)).setText("Tavolo per due");
        ((EditText) chat.findViewById(R.id.act_chat_user_edt_message)).setText("Avete posto stasera?");
        chat.findViewById(R.id.act_chat_user_img_send).performClick();
        user.settle(2000);
        assertEquals(before + 1, server.state().list("conversations").size());
        assertTrue(user.texts(), user.texts().contains("Avete posto stasera?"));

        user.open(new Intent(RuntimeEnvironment.getApplication(), Act_conversations.class));
        user.settle(2000);
        assertTrue(user.texts(), user.texts().contains("Tavolo per due"));
        assertTrue(user.texts().contains("Avete posto stasera?"));
    }

    @Test
    public void chooseAPersonSheFollowsToWriteTo() throws Exception {
        login("giulia.bianchi@example.com", "Password2");
        Activity choose = user.open(new Intent(RuntimeEnvironment.getApplication(), Act_choose_person_conversation.class));
        ((EditText) choose.findViewById(R.id.edt)).setText("Mar");
        user.settle(2000);
        assertTrue(user.texts(), user.texts().contains("Mario Rossi"));
        assertFalse(user.texts().contains("Pizzeria Da Gino"));

        RecyclerView rows = choose.findViewById(R.id.rView);
        // Only Mario matches, and his row starts Act_chat carrying him as the user extra.
        rows.getChildAt(0).findViewById(R.id.item_user_linear_layout).performClick();
        Intent chat = user.settle(1000);
        assertEquals(Act_chat.class.getName(), chat.getComponent().getClassName());
        assertEquals(1L, ((User) chat.getSerializableExtra("user")).getUser_id());
    }

    @Test
    public void blockAndUnblockAUserInAChatAndInTheBlockedList() throws Exception {
        login("mario.rossi@example.com", "Password1");
        Activity chat = user.open(new Intent(RuntimeEnvironment.getApplication(), Act_chat.class).putExtra("conversation_id", 1L));
        user.settle(2000);
        // The block icon opens a confirmation, and its btnBlock button blocks. The chat then shows
        // the unblock button.
        chat.findViewById(R.id.icon_block).performClick();
        chat.findViewById(R.id.btnBlock).performClick();
        user.settle(1000);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.btnUnblock).getVisibility());
        assertFalse("a blocked shop cannot write", shopWrites(1, "Ci sei?"));

        Activity blocked = user.open(new Intent(RuntimeEnvironment.getApplication(), Act_blocked_users.class));
        user.settle(2000);
        assertTrue(user.texts(), user.texts().contains("Pizzeria Da Gino"));
        RecyclerView rows = blocked.findViewById(R.id.recycler);
        // Unblocking from the list removes the shop from it and lets it write again.
        rows.getChildAt(0).findViewById(R.id.btn_unblock).performClick();
        user.settle(2000);
        assertFalse(user.texts(), user.texts().contains("Pizzeria Da Gino"));
        assertTrue(shopWrites(1, "Ci sei?"));
    }

    @Test
    public void turnANotificationTypeOffAndOnInTheSettings() throws Exception {
        login("mario.rossi@example.com", "Password1");
        user.open(new Intent(RuntimeEnvironment.getApplication(), Act_settings.class));
        user.current.findViewById(R.id.item_notifications).performClick();
        Activity settings = user.open(user.settle(1000));
        user.settle(2000);
        assertTrue(user.texts(), user.texts().contains("Nuovi follower"));
        SwitchCompat followers = typeSwitch(settings, "Nuovi follower");
        assertTrue(followers.isChecked());

        // Toggles the switch, then opens the screen anew. The state read afterwards is therefore
        // the saved state, not that of the switch just tapped.
        followers.performClick();
        user.settle(1000);
        settings = user.open(new Intent(RuntimeEnvironment.getApplication(), Act_settings_notifications.class));
        user.settle(2000);
        followers = typeSwitch(settings, "Nuovi follower");
        assertFalse(followers.isChecked());
        // Turning one type off leaves the other types on.
        assertTrue(typeSwitch(settings, "Messaggi").isChecked());

        followers.performClick();
        user.settle(1000);
        settings = user.open(new Intent(RuntimeEnvironment.getApplication(), Act_settings_notifications.class));
        user.settle(2000);
        assertTrue(typeSwitch(settings, "Nuovi follower").isChecked());
    }

    /**
     * Matches the switch whose whole text equals the label. Only direct children of l_types are
     * checked.
     */
    private static SwitchCompat typeSwitch(Activity settings, String text) {
        ViewGroup types = settings.findViewById(R.id.l_types);
        for (int i = 0; i < types.getChildCount(); i++) {
            View v = types.getChildAt(i);
            if (v instanceof SwitchCompat && text.contentEquals(((SwitchCompat) v).getText())) return (SwitchCompat) v;
        }
        throw new AssertionError("no switch " + text);
    }

    @Test
    public void aPushWhileTheAppIsClosedOpensItsTargetThroughTheStart() throws Exception {
        // No screen has opened yet, so the app is not marked running, and the notification's tap
        // leads to the splash.
        push("Pizzeria Da Gino", "Nuova offerta da Pizzeria Da Gino", 28, 1001);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(manager).getNotification(149).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());

        user.open(tap);
        user.settle(3000);
        // A first start asks for a city, and chooseCity answers with Torino's position.
        user.chooseCity("Torino", 45.07, 7.68, false);
        // Each step opens what the previous screen started. The last settle yields the
        // notification's target rather than opening it.
        user.open(user.settle(10000));
        user.current.findViewById(R.id.btn_go).performClick();
        user.open(user.settle(10000));
        Intent target = user.settle(5000);
        assertEquals(Act_user.class.getName(), target.getComponent().getClassName());
        assertEquals(1001L, target.getLongExtra("user_id", 0));
    }

    /** Shop 1001 writes in the conversation, and the server takes it. */
    private void shopSays(long conversationId, String text) throws Exception {
        assertTrue(shopWrites(conversationId, text));
    }

    /** Shop 1001 logs in at the server and writes in the conversation: whether the server took it. */
    private boolean shopWrites(long conversationId, String text) throws Exception {
        // Logs in afresh on every call, so the shop acts with its own token, apart from the user
        // on the screens.
        String token = token("info@pizzeria-gino.example.com", "Shop1001");
        JsonObject message = new JsonObject();
        message.addProperty("message", text);
        return call("POST", "conversations/" + conversationId + "/messages", message, token).get("result").getAsBoolean();
    }

    private String token(String email, String password) throws Exception {
        JsonObject login = new JsonObject();
        login.addProperty("email", email);
        login.addProperty("password", password);
        // The token is read from cnt.auth_tok in the login answer.
        return call("POST", "auth/login", login, null).getAsJsonObject("cnt").get("auth_tok").getAsString();
    }

    private JsonObject get(String path, String token) throws Exception {
        return call("GET", path, null, token);
    }

    private JsonObject call(String method, String path, JsonObject body, String token) throws Exception {
        // Paths are relative to the test server's base URL.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        // The token is sent after "Basic " exactly as the server issued it.
        if (token != null) c.setRequestProperty("Authorization", "Basic " + token);
        if (body != null) {
            c.setDoOutput(true);
            // setDoOutput must come before the body is written. Requests without a body, such as
            // GET, send none.
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws from getInputStream on an error status, so answers of 400 and
        // above are read from the error stream. In either case the body must parse as a JSON
        // object.
        java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The push service hands the app's messaging service a message with a notification and its target. */
    private static void push(String title, String body, int targetView, long targetId) {
        Map<String, String> data = new HashMap<>();
        // target_view and target_id travel as strings in the data map, together with the
        // notification's title and body.
        data.put("target_view", String.valueOf(targetView));
        data.put("target_id", String.valueOf(targetId));
        // setupService creates the service and runs its onCreate before the message is delivered.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data, title, body));
    }

    /** The number on home's notifications icon ("" when there is none). */
    private String badge() {
        NotificationBadge badge = user.current.findViewById(R.id.iconBadgeNotification);
        // A hidden badge reads as "", which the tests take to mean no unread notifications.
        return badge.getVisibility() == View.VISIBLE ? badge.getTextView().getText().toString() : "";
    }

    /** The row of the list, laid out, that shows the text, or null. */
    private static View reviewRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows of height 0 are not laid out yet and are skipped. This lets the scrolling loop
            // keep going until a real row shows.
            if (row.getHeight() > 0 && AppUser.textsOf(row).contains(text)) return row;
        }
        return null;
    }

    /** Taps the profile's followers count and returns what the list it opens shows. */
    private String followersList(TextView followers) throws Exception {
        // The tap must start Act_users. The text returned is that list's, and the list is now the
        // current screen.
        followers.performClick();
        Intent list = user.settle(1000);
        assertEquals(Act_users.class.getName(), list.getComponent().getClassName());
        user.open(list);
        user.settle(2000);
        return user.texts();
    }
}
