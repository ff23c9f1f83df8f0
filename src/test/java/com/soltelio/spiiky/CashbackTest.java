/*
 * Tests the cashback screens and services against the test server, starting from home's bottom
 * tabs. openOnline and page locate the fragment shown inside the chosen tab. group, count and
 * texts read the lists of cashback groups, where count covers the adapter and texts covers only
 * laid-out rows. The consent dialog is accepted through acceptPrivacy, and the later tests check
 * that the shop page and the wallet ask for consent before their content. The last test calls the
 * cashback services directly to check their codes and that each user's order data needs a valid
 * token.
 */
package com.soltelio.spiiky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.soltelio.spiiky.Activities.CashbackSearchActivity;
import com.soltelio.spiiky.Activities.HomeActivity;
import com.soltelio.spiiky.api.API;
import com.soltelio.spiiky.api.data.BSLoginInputData;
import com.soltelio.spiiky.api.data.BSLoginResponse;
import com.soltelio.spiiky.bs.BSAPI;
import com.soltelio.spiiky.bs.CashbackBrowserActivity;
import com.soltelio.spiiky.bs.CashbackDetailActivity;
import com.soltelio.spiiky.bs.CashbackDetailDiscountsFragment;
import com.soltelio.spiiky.bs.CashbackOrdersFragment;
import com.soltelio.spiiky.bs.CashbacksFilteredFragment;
import com.soltelio.spiiky.bs.data.BSOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Cashback: the search tab's online sub-tab (home, categories, search, a shop, the partner's page) and the wallet's online sub-tab. */
@RunWith(RobolectricTestRunner.class)
public class CashbackTest extends StubServerTestBase {

    /**
     * One AppUser per test, so `current` always refers to the screen this test opened last.
     */
    private final AppUser user = new AppUser();

    @Before
    public void logIn() {
        // the cashback login is kept for the process: each test starts without one
        API.Companion.setBsLoginData(null);
        // Every test starts logged in to the app with the first seeded account.
        login("mario.rossi@example.com", "Password1");
    }

    /** Home, a bottom tab, then its online sub-tab (the header's, the wallet's own); returns the tab's current page. */
    private Fragment openOnline(int tabId) throws Exception {
        // Home is the only entry point. The test then selects a bottom tab by its menu item id and
        // taps that tab's online button.
        user.open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        user.settle(1000);
        ((BottomNavigationView) user.current.findViewById(R.id.bottomNavigation)).setSelectedItemId(tabId);
        user.settle(500);
        // Tab 3 has its own online button, btnOnline, while the other tabs use the header's
        // btn_online.
        user.current.findViewById(tabId == 3 ? R.id.btnOnline : R.id.btn_online).performClick();
        user.settle(2000);
        return page();
    }

    private Fragment page() {
        // The tab's fragment sits in R.id.page, and the page the test wants is that fragment's
        // child in R.id.container.
        Fragment tab = ((FragmentActivity) user.current).getSupportFragmentManager().findFragmentById(R.id.page);
        return tab.getChildFragmentManager().findFragmentById(R.id.container);
    }

    /** The list of cashbacks of the home's group with this title. */
    private RecyclerView group(String title) {
        // Only rows that are laid out are children of the groups list, so a group scrolled off
        // screen is not found.
        RecyclerView groups = page().requireView().findViewById(R.id.recycler_cashback_groups);
        for (int i = 0; i < groups.getChildCount(); i++) {
            View row = groups.getChildAt(i);
            TextView t = row.findViewById(R.id.title);
            if (t != null && t.getText().toString().equals(title)) return row.findViewById(R.id.recycler_cashbacks);
        }
        // The failure message includes the screen's texts, so a missing group can be diagnosed
        // from the test output.
        throw new AssertionError("no group " + title + " in\n" + user.texts());
    }

    private static int count(RecyclerView list) {
        // Counts the adapter's items, including rows not laid out. A list without an adapter
        // counts as empty.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            // Only laid-out rows whose view is shown are read, so the result can be shorter than
            // count.
            if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    /** From the home, the first popular shop's page. */
    private Activity openPopularShop() throws Exception {
        return openPopularShop(0);
    }

    /** From the home, the page of the popular shop at this position. */
    private Activity openPopularShop(int position) throws Exception {
        openOnline(2);
        RecyclerView popular = group("Popolari");
        // The wait lets the group's first items arrive before scrolling.
        waitFor(() -> popular.getChildCount() > 0);
        // the row shows one shop at a time: the person scrolls it to the shop
        popular.scrollToPosition(position);
        user.settle(300);
        // findViewByPosition works only because the scroll and settle have laid out the row at
        // that position.
        popular.getLayoutManager().findViewByPosition(position).performClick();
        Intent detail = user.settle(2000);
        // Tapping a popular shop must start the shop detail screen, which is then opened as the
        // current screen.
        assertEquals(CashbackDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity shop = user.open(detail);
        // The merchant name is filled only after the detail data arrives, so its text marks a
        // loaded page.
        waitFor(() -> ((TextView) shop.findViewById(R.id.merchant_name)).getText().length() > 0);
        return shop;
    }

    /** In the consent dialog the person switches on privacy and terms and confirms. */
    private void acceptPrivacy(androidx.fragment.app.FragmentManager fm) throws Exception {
        // The dialog is looked up by its tag in the manager the caller passes, which is the
        // activity's for the shop and the tab's child manager for the wallet.
        Fragment dialog = fm.findFragmentByTag("dialog-bs-privacy");
        assertNotNull("no consent dialog", dialog);
        View v = dialog.requireView();
        ((SwitchCompat) v.findViewById(R.id.switch_privacy)).setChecked(true);
        ((SwitchCompat) v.findViewById(R.id.switch_terms)).setChecked(true);
        v.findViewById(R.id.btn_action).performClick();
        // The dialog's disappearance from the manager shows the consent was accepted.
        waitFor(() -> fm.findFragmentByTag("dialog-bs-privacy") == null);
    }

    @Test
    public void cashbackHomeListsTheGroupsAndTheNextPage() throws Exception {
        openOnline(2);
        RecyclerView carousel = page().requireView().findViewById(R.id.recycler_carousel);
        // The home loads a carousel of 2 items, a first page of 20 popular shops, and 3 super
        // cashback shops.
        waitFor(() -> count(carousel) == 2 && count(group("Popolari")) == 20 && count(group("Super Cashback")) == 3);
        assertTrue(user.texts().contains("Nuovi"));
        assertEquals("Libreria Aurora", texts(group("Popolari"), R.id.title).get(0));

        RecyclerView popular = group("Popolari");
        popular.scrollToPosition(19);
        user.settle(300);
        // Scrolling to the last of the 20 loaded popular shops fetches the next page, for 24 in
        // all, which is 20 plus a page of 4.
        waitFor(() -> count(popular) == 24);
        // the categories follow the fixed groups: the person scrolls down to them
        RecyclerView groups = page().requireView().findViewById(R.id.recycler_cashback_groups);
        waitFor(() -> {
            // Each poll scrolls half a screen further until the category groups below the fixed
            // ones are drawn.
            groups.scrollBy(0, groups.getHeight() / 2);
            return user.texts().contains("Libri");
        });
    }

    @Test
    public void filterByCategory() throws Exception {
        openOnline(2);
        View home = page().requireView();
        // The category button is enabled only once the categories have loaded.
        waitFor(() -> home.findViewById(R.id.btn_header_category).isEnabled());
        home.findViewById(R.id.btn_header_category).performClick();
        user.settle(300);
        RecyclerView categories = home.findViewById(R.id.popover_categories_recycler);
        // The popover lists the server's categories in server order.
        assertEquals(List.of("Libri", "Elettronica", "Viaggi", "Moda"), texts(categories, R.id.popover_item_txt_name));
        categories.getChildAt(1).performClick();
        user.settle(500);

        Fragment filtered = page();
        // Picking a category replaces the tab's page with the filtered list.
        assertTrue(filtered instanceof CashbacksFilteredFragment);
        RecyclerView pairs = filtered.requireView().findViewById(R.id.recycler_cashback_pairs);
        waitFor(() -> count(pairs) == 3);
        String shown = user.texts();
        assertTrue(shown, shown.contains("Tecnomondo") && shown.contains("Pixel Store"));
        // Shops from other categories are absent from the filtered list.
        assertFalse(shown.contains("Libreria Aurora"));
    }

    @Test
    public void searchShopsAndCouponsByName() throws Exception {
        openOnline(2);
        // Focusing the search field starts the search screen instead of searching in place.
        page().requireView().findViewById(R.id.edit_search).requestFocus();
        Intent next = user.settle(1000);
        assertEquals(CashbackSearchActivity.class.getName(), next.getComponent().getClassName());
        Activity search = user.open(next);
        RecyclerView results = search.findViewById(R.id.recycler);

        ((EditText) search.findViewById(R.id.editSearch)).setText("libr");
        // One query returns 4 results in one list.
        waitFor(() -> count(results) == 4);
        user.settle(300);
        // shops first, then the coupons of the shops found by the name
        assertEquals(List.of("Libreria Aurora", "Libri del Borgo", "Sconto 10% sui gialli", "Spedizione gratuita"),
                texts(results, R.id.title));

        ((EditText) search.findViewById(R.id.editSearch)).setText("televisori");
        // The same screen updates as the text changes, first to a single match and then to none.
        waitFor(() -> count(results) == 1);

        ((EditText) search.findViewById(R.id.editSearch)).setText("nessun negozio");
        waitFor(() -> count(results) == 0);
    }

    @Test
    public void aShopsPageAndItsDiscounts() throws Exception {
        Activity shop = openPopularShop();
        assertEquals("Libreria Aurora", ((TextView) shop.findViewById(R.id.merchant_name)).getText().toString());
        // The discounts page is one of the detail screen's fragments, found by type.
        CashbackDetailDiscountsFragment discounts = null;
        for (Fragment f : ((FragmentActivity) shop).getSupportFragmentManager().getFragments()) {
            if (f instanceof CashbackDetailDiscountsFragment) discounts = (CashbackDetailDiscountsFragment) f;
        }
        assertNotNull(discounts);
        RecyclerView list = discounts.requireView().findViewById(R.id.recycler_discounts);
        waitFor(() -> count(list) == 2);

        // the next popular shop has no coupons: one tab, its cashback
        Activity noCoupons = openPopularShop(1);
        assertEquals("Carta e Inchiostro", ((TextView) noCoupons.findViewById(R.id.merchant_name)).getText().toString());
        TabLayout tabs = noCoupons.findViewById(R.id.tabs);
        // A shop without coupons shows only its cashback tab.
        assertEquals(1, tabs.getTabCount());
        assertEquals(noCoupons.getString(R.string.cashback), tabs.getTabAt(0).getText().toString());
    }

    @Test
    public void partnersPageFirstAsksConsentThenOpensInTheBrowser() throws Exception {
        Activity shop = openPopularShop();
        shop.findViewById(R.id.btn_goto_shop).performClick();
        // The first tap on the shop button shows the consent dialog and starts no activity.
        waitFor(() -> ((FragmentActivity) shop).getSupportFragmentManager().findFragmentByTag("dialog-bs-privacy") != null);
        assertNull(shadowOf(shop).getNextStartedActivity());
        acceptPrivacy(((FragmentActivity) shop).getSupportFragmentManager());

        shop.findViewById(R.id.btn_goto_shop).performClick();
        // After consent, the same button starts the in-app browser.
        Intent browser = user.settle(3000);
        assertEquals(CashbackBrowserActivity.class.getName(), browser.getComponent().getClassName());
        // the shop's address for the cashback user the app's server gave
        String url = "https://libreria-aurora.example/?ref=bs5001&u=80001";
        // The URL's query carries the cashback user id the app's server gave at login.
        assertEquals(url, browser.getStringExtra("url"));
        Activity page = user.open(browser);
        // The browser's WebView loads exactly the URL it received.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void walletShowsTheCashbackOrdersByTypeAndTheBalanceThenItsCards() throws Exception {
        Fragment online = openOnline(3);
        // consent first, then the tab again
        waitFor(() -> online.getChildFragmentManager().findFragmentByTag("dialog-bs-privacy") != null);
        // In the wallet, the consent dialog belongs to the online fragment's child manager.
        acceptPrivacy(online.getChildFragmentManager());
        user.current.findViewById(R.id.btnOnline).performClick();
        user.settle(1000);

        Fragment wallet = page();
        TextView balance = wallet.requireView().findViewById(R.id.textWaitingPoints);
        // The balance is read from the service, so the test waits for its text.
        waitFor(() -> balance.getText().toString().equals("750"));
        List<Integer> counts = new ArrayList<>();
        // Each orders fragment in the wallet's child manager is counted in manager order. The
        // expected result is two lists of 2 orders.
        waitFor(() -> {
            counts.clear();
            for (Fragment f : wallet.getChildFragmentManager().getFragments()) {
                if (f instanceof CashbackOrdersFragment) counts.add(count(f.requireView().findViewById(R.id.recycler_orders)));
            }
            return counts.equals(List.of(2, 2));
        });
        RecyclerView awaiting = wallet.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CashbackOrdersFragment).findFirst().get().requireView().findViewById(R.id.recycler_orders);
        user.settle(300);
        // The first list shows its orders with the higher id first.
        assertEquals(List.of("A-1002", "A-1001"), texts(awaiting, R.id.order));

        user.current.findViewById(R.id.btnCards).performClick();
        // The cards button switches the tab's page to the cards tabs.
        waitFor(() -> page() instanceof com.soltelio.spiiky.Fragments.WalletCardsTabsFragment);
    }

    @Test
    public void cashbackServiceKeepsEachUsersOrdersBehindTheAppsLogin() throws Exception {
        // code 2000 until the consent, and it stays so for later logins without it
        API api = API.Companion.of(RuntimeEnvironment.getApplication());
        assertEquals(2000, api.loginBestshopping(new BSLoginInputData(false, false)).execute().body().getCode());
        // Consenting with both flags returns code 0.
        assertEquals(0, api.loginBestshopping(new BSLoginInputData(true, true)).execute().body().getCode());
        BSLoginResponse again = api.loginBestshopping(new BSLoginInputData(false, false)).execute().body();
        // Later logins without the flags still get data, because the consent is kept.
        assertEquals("80001", again.getCnt().getId_user());

        // the service's user pages want the token the app's server gave
        BSAPI bs = BSAPI.Companion.of(RuntimeEnvironment.getApplication());
        API.Companion.setBsLoginData(again.getCnt());
        Map<String, BSOrder> all = bs.getOrders(0, 20, "all", "k").execute().body();
        // With a valid token the first page returns all 4 of this user's orders.
        assertEquals(4, all.size());
        API.Companion.setBsLoginData(new com.soltelio.spiiky.api.data.BSLoginData("80001", "forged", "2099-01-01"));
        // A token the server did not issue is refused with 401.
        assertEquals(401, bs.getOrders(0, 20, "all", "k").execute().code());

        // giulia has not consented: no token, her orders stay hers
        login("giulia.bianchi@example.com", "Password2");
        API.Companion.setBsLoginData(null);
        // With no login data the orders call is refused with 401, so a second account that has not
        // consented cannot see any orders.
        assertEquals(401, bs.getOrders(0, 20, "all", "k").execute().code());
        // paging: the second page of the Moda shops
        assertEquals(4, bs.getCategoryMerchants(4, 6, 20, null, "k").execute().body().size());
    }
}
