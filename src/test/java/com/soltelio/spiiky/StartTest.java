/*
 * Walks the launch flow from the splash screen through city choice, session start and tutorial to
 * home, and checks home's tabs and its menu. `launch` opens the splash and returns whatever screen
 * it starts, which is null while the city dialog is waiting; `firstStart` continues through the
 * tutorial and returns home's intent. The stub server counts sessions and can be told which code
 * the next session answers with, and the tests use this to check repeated starts and the new-terms
 * path. Later tests log in first and open home directly, loading the profile beforehand where the
 * tabs need it.
 */
package com.soltelio.spiiky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.soltelio.spiiky.Activities.Act_agreements;
import com.soltelio.spiiky.Activities.HomeActivity;
import com.soltelio.spiiky.Activities.MenuActivity;
import com.soltelio.spiiky.Activities.SplashActivity;
import com.soltelio.spiiky.Activities_Login_Register.Act_tutorial;
import com.soltelio.spiiky.viewmodels.HomeViewModel;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: splash, city, session, tutorial and home with its tabs, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends StubServerTestBase {

    /**
     * Each test has its own driver, whose `current` activity is the last one opened.
     */
    private final AppUser user = new AppUser();

    private Intent launch() throws Exception {
        user.open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // Returns the intent the splash starts within 10 seconds, or null while it waits on the
        // city dialog.
        return user.settle(10000);
    }

    /** The first start as far as home: the city asked for (and remembered or not), the tutorial. */
    private Intent firstStart(boolean rememberCity) throws Exception {
        launch();
        // Whether the city is remembered is passed on to the city dialog.
        user.chooseCity("Torino", 45.07, 7.68, rememberCity);
        user.open(user.settle(20000));
        // The tutorial's button leads to home; its intent is returned unopened so callers can
        // check it.
        user.current.findViewById(R.id.btn_go).performClick();
        return user.settle(20000);
    }

    @Test
    public void noLocationAsksForACityThenStartsTheSession() throws Exception {
        assertNull(launch());
        assertNotNull(user.cityDialog());
        // No session is started before a city is chosen.
        assertTrue(server.state().sessions().isEmpty());

        user.chooseCity("Torino", 45.07, 7.68, false);
        Intent next = user.settle(20000);

        assertEquals(1, server.state().sessions().size());
        // On a first start the session leads to the tutorial.
        assertEquals(Act_tutorial.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void firstStartGoesThroughTheTutorialToHomeWithTheStubsOffers() throws Exception {
        Intent home = firstStart(false);

        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        user.open(home);
        user.settleUntilShown("Pizza margherita e bibita");
        // the city chosen without "don't ask again" is the position: Torino's offers, not Milano's
        assertFalse(user.texts(), AppUser.textsOf(user.current.findViewById(R.id.recycler)).contains("Controllo della pressione"));
    }

    @Test
    public void laterStartGoesStraightHome() throws Exception {
        firstStart(false);

        launch();
        user.chooseCity("Torino", 45.07, 7.68, false);
        Intent next = user.settle(20000);

        // Each launch starts one session, so two launches give 2, and the second one skips the
        // tutorial.
        assertEquals(2, server.state().sessions().size());
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void afterLoginHomeShowsTheUsersPoints() throws Exception {
        firstStart(false);
        login("mario.rossi@example.com", "Password1");

        launch();
        user.chooseCity("Torino", 45.07, 7.68, false);
        user.open(user.settle(20000));
        // the profile comes in on the home's own schedule: let its clock run
        long end = System.currentTimeMillis() + 30000;
        // Polls up to 30 seconds until the points field shows the stub's value, then asserts it so
        // that a timeout fails with the text shown.
        while (!"120".contentEquals(((android.widget.TextView) user.current.findViewById(R.id.textUserPoints)).getText())
                && System.currentTimeMillis() < end) user.settle(200);
        assertEquals("120", ((android.widget.TextView) user.current.findViewById(R.id.textUserPoints)).getText().toString());
        // The points label is shown together with the points.
        assertEquals(android.view.View.VISIBLE, user.current.findViewById(R.id.labelUserPoints).getVisibility());
    }

    @Test
    public void newTermsAreShownAndAcceptingThemGoesHome() throws Exception {
        firstStart(false);
        login("mario.rossi@example.com", "Password1");
        // Makes the next session answer with code 7.
        server.state().setNextSessionCode(7);

        launch();
        user.chooseCity("Torino", 45.07, 7.68, false);
        user.settle(2000);
        // the dialog says what code 7 is about, not a generic error
        String newTerms = RuntimeEnvironment.getApplication().getString(R.string.err_7);
        // Waits for a dialog whose texts include the message for code 7.
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && AppUser.textsOf(
                org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(newTerms));
        user.pressOk();
        Intent terms = user.settle(20000);
        assertEquals(Act_agreements.class.getName(), terms.getComponent().getClassName());
        user.open(terms);
        user.settle(3000);
        // Accepting the terms leads on to home.
        user.current.findViewById(R.id.btn_ok).performClick();
        Intent next = user.settle(20000);

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    /** On a phone's screen each tab shows its main list's first row whole: offers, search, wallet's cards, points' history. */
    @Test
    public void eachOfHomesTabsOpens() throws Exception {
        login("mario.rossi@example.com", "Password1");
        // The profile is loaded before home opens, so the view model's result is already there.
        HomeViewModel profile = new HomeViewModel(RuntimeEnvironment.getApplication());
        profile.getUserProfile();
        waitFor(() -> profile.getUserProfileResult().getValue() != null);
        user.open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        user.settle(2000);
        BottomNavigationView tabs = user.current.findViewById(R.id.bottomNavigation);
        // A non-shop account has four tabs; the entries of `lists` follow their order.
        assertEquals(4, tabs.getMenu().size());
        // The first two tabs both use a list with id `recycler`.
        int[] lists = {R.id.recycler, R.id.recycler, R.id.cardListRV, R.id.rView};
        Rect screen = new Rect();
        // The screen's bounds are taken once and used as the area every first row must fit into.
        user.current.getWindow().getDecorView().getGlobalVisibleRect(screen);
        for (int i = 0; i < tabs.getMenu().size(); i++) {
            MenuItem tab = tabs.getMenu().getItem(i);
            tabs.setSelectedItemId(tab.getItemId());
            user.settle(1500);
            // Each tab's page is the fragment placed in the `page` container.
            Fragment page = ((FragmentActivity) user.current).getSupportFragmentManager().findFragmentById(R.id.page);
            assertNotNull(tab.getTitle().toString(), page);
            int list = lists[i];
            // the first row, drawn whole (nothing clips it) inside the screen
            Rect shown = new Rect();
            // `getGlobalVisibleRect` fills `shown` and returns false when the row is clipped out
            // entirely; equal heights rule out partial clipping, and `screen.contains` rules out
            // lying off screen.
            BooleanSupplier firstRowShown = () -> {
                RecyclerView rows = page.requireView().findViewById(list);
                // The list or its first row may not exist yet while the page loads; that counts as
                // not shown.
                View first = rows == null ? null : rows.getChildAt(0);
                return first != null && first.getHeight() > 0 && first.getGlobalVisibleRect(shown)
                        && shown.height() == first.getHeight() && screen.contains(shown);
            };
            long end = System.currentTimeMillis() + 15000;
            while (!firstRowShown.getAsBoolean() && System.currentTimeMillis() < end) user.settle(200);
            // `shown` holds the last measured rectangle, so the failure message says where the row
            // was.
            assertTrue(tab.getTitle() + ": first row at " + shown + " on " + screen, firstRowShown.getAsBoolean());
        }
    }

    @Test
    public void theMenuFromHomesHeaderNamesEachOfItsRows() throws Exception {
        login("mario.rossi@example.com", "Password1");
        user.open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        user.settle(2000);
        user.current.findViewById(R.id.iconUser).performClick();
        Intent menu = user.settle(10000);
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        user.open(menu);
        user.settle(1000);

        for (int row : new int[] {R.id.menu_item_messages, R.id.menu_item_search_users, R.id.menu_item_favorites,
                R.id.menu_item_payments_pending, R.id.menu_item_archive, R.id.menu_item_transactions,
                R.id.menu_item_settings, R.id.menu_item_tutorial_video, R.id.menu_item_question,
                R.id.menu_item_spiiky, R.id.menu_contact_us, R.id.menu_item_logout}) {
            android.view.View view = user.current.findViewById(row);
            // The row's resource name is the failure message, and every row must show some
            // non-blank text.
            assertFalse(view.getResources().getResourceEntryName(row), AppUser.textsOf(view).isBlank());
        }
    }

    @Test
    public void aShopsHomeHasTheManagementTab() throws Exception {
        // A shop account's home has three tabs.
        login("info@pizzeria-gino.example.com", "Shop1001");
        HomeViewModel profile = new HomeViewModel(RuntimeEnvironment.getApplication());
        profile.getUserProfile();
        waitFor(() -> profile.getUserProfileResult().getValue() != null);
        user.open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        user.settle(2000);
        BottomNavigationView tabs = user.current.findViewById(R.id.bottomNavigation);
        assertEquals(3, tabs.getMenu().size());
        // The third tab, index 2, must show the management page.
        tabs.setSelectedItemId(tabs.getMenu().getItem(2).getItemId());
        user.settle(1500);

        assertTrue(((FragmentActivity) user.current).getSupportFragmentManager().findFragmentById(R.id.page)
                instanceof com.soltelio.spiiky.Fragments.Frag_management);
    }
}
