/*
 * Drives the app's offer screens under Robolectric against the server of StubServerTestBase,
 * through an AppUser that opens activities and settles the looper. Most tests start from home(),
 * which logs in and puts the app in Torino before HomeActivity opens. searchLocal() builds on
 * home() to reach the search tab; searchFragment() digs that tab's fragment out of the tabbed
 * page, and results() reduces its list to offer names. The last test skips the screens and runs
 * the app's tasks directly, reading the broadcasts they send. Only the map test installs
 * MapsOnDevice.
 */
package com.soltelio.spiiky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.compat.Place;
import com.google.android.libraries.places.compat.ui.PlaceAutocomplete;
import com.soltelio.spiiky.Activities.HomeActivity;
import com.soltelio.spiiky.Activities_Left_Menu.Act_wishlist;
import com.soltelio.spiiky.Activities_Offers.OfferDetailActivity;
import com.soltelio.spiiky.Activities_ProdOff.Act_prodoff_likes;
import com.soltelio.spiiky.CC.App;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Offers: browse and search, the map, an offer's page with its likes, comments and reviews, the wish list. */
@RunWith(RobolectricTestRunner.class)
public class OffersTest extends StubServerTestBase {

    private static final String PIZZA = "Pizza margherita e bibita";
    /**
     * One AppUser per test instance. Its current field is the screen that the helpers below read
     * and tap.
     */
    private final AppUser user = new AppUser();

    /** Logged in as Mario, in Torino, on home. */
    private void home() throws Exception {
        // The position and city are set after login and before HomeActivity opens, so home starts
        // with Torino already chosen.
        login("mario.rossi@example.com", "Password1");
        App app = (App) RuntimeEnvironment.getApplication();
        app.setCurLat(45.07);
        app.setCurLng(7.68);
        app.setCurCity("Torino");
        user.open(new Intent(app, HomeActivity.class));
        // A long settle, so that the first page of offers has loaded before the caller reads the
        // list.
        user.settle(3000);
    }

    /** The row of the list that shows the text. */
    private static View row(RecyclerView list, String text) {
        // Only rows bound at this moment are searched, so a row scrolled out of the list is not
        // found. The error then prints every text the list shows.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppUser.textsOf(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text + ":\n" + AppUser.textsOf(list));
    }

    /** Taps the item of the popup list (a menu) the screen shows last. */
    private void pickInPopup(String text) throws Exception {
        // The popup is the one Robolectric recorded last. Its list is found by a depth-first
        // search of the popup's content view.
        android.widget.ListView items = listIn(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (String.valueOf(items.getAdapter().getItem(i)).contains(text)) {
                // A null view is passed; the list's item click listener still gets position i and
                // id i.
                items.performItemClick(null, i, i);
                user.settle(500);
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /**
     * Depth-first search that returns the first ListView met, or null when the tree holds none.
     */
    private static android.widget.ListView listIn(View v) {
        if (v instanceof android.widget.ListView) return (android.widget.ListView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.ListView l = listIn(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /** From home: taps the offer and opens its page. */
    private void openOffer(String name) throws Exception {
        home();
        // Taps the row as laid out on home, then checks that the intent it started is the offer
        // page before opening that page.
        row(user.current.findViewById(R.id.recycler), name).performClick();
        Intent page = user.settle(2000);
        assertEquals(OfferDetailActivity.class.getName(), page.getComponent().getClassName());
        user.open(page);
        user.settle(3000);
    }

    /** Taps the view of the current screen and opens the screen it starts. */
    private String tapAndOpen(int id) throws Exception {
        user.current.findViewById(id).performClick();
        // Opens the started intent as the new current screen. The second settle lets that screen
        // load before its texts are read.
        user.open(user.settle(2000));
        user.settle(2000);
        return user.texts();
    }

    /** The people the likes screen of the offer lists. */
    private String likers(long offerId) throws Exception {
        // A second AppUser opens the likes screen so that user.current stays on the offer page and
        // its like button can be tapped again.
        AppUser other = new AppUser();
        other.open(new Intent(RuntimeEnvironment.getApplication(), Act_prodoff_likes.class)
                .putExtra("target_id", offerId).putExtra("offer", true));
        other.settle(2000);
        return other.texts();
    }

    /** From home: the search tab, its local offers. */
    private void searchLocal() throws Exception {
        home();
        ((com.google.android.material.bottomnavigation.BottomNavigationView) user.current.findViewById(R.id.bottomNavigation)).setSelectedItemId(2);
        // The bar was just set to the item whose menu id is 2; that is an id, not a position. This
        // settle lets the search tab load before btn_local is tapped.
        user.settle(1500);
        user.current.findViewById(R.id.btn_local).performClick();
        user.settle(2000);
    }

    /** A view of the search page shown now. */
    private View searchView(int id) {
        // Reads from the search fragment of whatever screen is current, so the current screen must
        // be the tabbed page that holds it.
        return searchFragment().getView().findViewById(id);
    }

    /** The offers the search page lists now, in order. */
    private String results() {
        // Of the lines indented by two spaces, keeps only those that begin with Pizza, Menu, Sushi
        // or Carta; lines without that indent are kept. So "  Sushi misto per due\n" stays, any
        // other indented text of a row goes, and an offer named otherwise would vanish from the
        // result.
        return AppUser.textsOf(searchView(R.id.recycler)).replaceAll("(?m)^  (?!Pizza|Menu|Sushi|Carta).*\n", "");
    }

    @Test
    public void homesListLoadsItsNextPageAtTheEnd() throws Exception {
        home();
        RecyclerView list = user.current.findViewById(R.id.recycler);
        // The first page holds 20 items, and the sixteenth book is not among them.
        assertEquals(20, list.getAdapter().getItemCount());
        assertFalse(AppUser.textsOf(list).contains("Libro del mese n. 16"));

        androidx.core.widget.NestedScrollView scroll = user.current.findViewById(R.id.nestedScrollView);
        // Scrolls to the full height of the scroll view's child, which is the end of the list.
        // That is where the test expects the next page to be fetched.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
        user.settle(2000);
        // the 6 offers near Torino and the bookshop's 16: two more on the next page
        assertEquals(22, list.getAdapter().getItemCount());
        assertTrue(AppUser.textsOf(list), AppUser.textsOf(list).contains("Libro del mese n. 16"));
    }

    @Test
    public void theSearchTabListsTheLocalOffersAndSearchesAKeyword() throws Exception {
        searchLocal();
        assertEquals("  Pizza margherita e bibita\n  Menu famiglia 4 pizze\n  Sushi misto per due\n", results());

        EditText keywords = (EditText) searchView(R.id.editKeywords);
        keywords.setText("sushi");
        // Calling onEditorAction with the search action acts as the keyboard's search key, so no
        // button tap is needed.
        keywords.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        user.settle(2000);
        assertEquals("  Sushi misto per due\n", results());
    }

    @Test
    public void aSearchWithNoMatchShowsTheEmptyState() throws Exception {
        searchLocal();
        EditText keywords = (EditText) searchView(R.id.editKeywords);
        keywords.setText("aragosta");
        keywords.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        user.settle(2000);
        // No offer name is left, and the empty-state text is shown in place of the list.
        assertEquals("", results());
        assertTrue(searchView(R.id.emptyText).isShown());
    }

    @Test
    @Config(shadows = MapsOnDevice.class, instrumentedPackages = "com.google.android.gms.maps")
    public void theMapShowsTheLocalOffersOfItsArea() throws Exception {
        // central Torino: the pizzeria and the sushi place, not Milano's pharmacy
        MapsOnDevice.reset(new LatLngBounds(new LatLng(45.03, 7.63), new LatLng(45.11, 7.73)));
        // reset() has run before this, because the map opened next writes its listener and markers
        // into the static state that reset() clears.
        searchLocal();
        searchView(R.id.btnMap).performClick();
        user.settle(2000);
        // Runs the listener the app set in onMapReady. The clusterer is read only after it has run
        // and the following settle has let its work finish.
        MapsOnDevice.cameraIdle();
        user.settle(2000);

        // the offers the map's clusterer holds, drawn as two markers at this zoom (fewer than the offers)
        com.google.maps.android.clustering.ClusterManager<?> clusters =
                (com.google.maps.android.clustering.ClusterManager<?>) field(searchFragment(), "clusterManager");
        // A TreeSet sorts the names, so the assertion does not depend on the clusterer's order.
        java.util.Set<String> offers = new java.util.TreeSet<>();
        // Each cluster item keeps its offer in a field named offer, which is read by reflection.
        for (Object item : clusters.getAlgorithm().getItems()) offers.add(((com.soltelio.spiiky.Data.List_Offer) field(item, "offer")).getName());
        assertEquals("[Caffe' in omaggio, Menu famiglia 4 pizze, Misurazione glicemia gratuita, Pizza margherita e bibita, Sushi misto per due]", offers.toString());
        assertEquals(2, MapsOnDevice.markers.size());
    }

    private androidx.fragment.app.Fragment searchFragment() {
        // The tabbed page is in R.id.page and the search fragment is in its child container.
        // Either lookup yields null when the current screen is a different one.
        androidx.fragment.app.Fragment tabs = ((androidx.fragment.app.FragmentActivity) user.current).getSupportFragmentManager().findFragmentById(R.id.page);
        return tabs.getChildFragmentManager().findFragmentById(R.id.container);
    }

    private static Object field(Object o, String name) throws Exception {
        // Walks up from the runtime class, so a private field declared in a superclass is still
        // found. The first class that declares the name wins.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look further up
            }
        }
        throw new NoSuchFieldException(name);
    }

    @Test
    public void theLegacySearchSuggestsOffersAndFindsShopsAndUsers() throws Exception {
        login("mario.rossi@example.com", "Password1");
        App app = (App) RuntimeEnvironment.getApplication();
        app.setCurLat(45.07);
        app.setCurLng(7.68);
        app.setCurCity("Torino");
        // Opens the legacy search screen directly with a keyword and forceSearch, so it searches
        // without any typing.
        user.open(new Intent(app, com.soltelio.spiiky.Activities.Act_search.class).putExtra("keywords", "pizz").putExtra("forceSearch", true));
        user.settle(2000);
        String offers = AppUser.textsOf(user.current.findViewById(R.id.rViewSuggestions));
        assertTrue(offers, offers.contains("pizza") && offers.contains("pizzerie"));

        user.current.findViewById(R.id.txt_tab_shops).performClick();
        user.settle(2000);
        String shops = AppUser.textsOf(user.current.findViewById(R.id.rView));
        assertTrue(shops, shops.contains("Pizzeria Da Gino") && !shops.contains("Farmacia"));

        user.current.findViewById(R.id.txt_tab_users).performClick();
        ((EditText) user.current.findViewById(R.id.edt)).setText("bianchi");
        // The users tab searches the text typed after it was selected. The checks tell the results
        // apart by name: Farmacia and Mario must be absent.
        user.settle(2000);
        String users = AppUser.textsOf(user.current.findViewById(R.id.rView));
        assertTrue(users, users.contains("Giulia Bianchi") && !users.contains("Mario"));
    }

    @Test
    public void aSuggestionOfTheLegacySearchShowsItsOffers() throws Exception {
        login("mario.rossi@example.com", "Password1");
        App app = (App) RuntimeEnvironment.getApplication();
        app.setCurLat(45.07);
        app.setCurLng(7.68);
        // a search notification opens it on the shops; the person goes to the offers
        user.open(com.soltelio.spiiky.CC.C_F_Notifications.openAppPart(app, 40, 0, null, "pizz", 0, 5, false, null));
        // Tapped without a settle; waitFor then polls until the suggestions have loaded.
        user.current.findViewById(R.id.txt_tab_offers).performClick();
        RecyclerView suggestions = user.current.findViewById(R.id.rViewSuggestions);
        waitFor(() -> AppUser.textsOf(suggestions).contains("pizzerie"));
        row(suggestions, "pizzerie").performClick();
        // The suggestion starts a screen whose search page results() reads. settleUntilShown waits
        // until the pizza offer appears on it.
        user.open(user.settle(2000));
        user.settleUntilShown(PIZZA);

        assertTrue(results(), results().contains(PIZZA) && !results().contains("Sushi"));
    }

    @Test
    public void theCategoriesPickerNarrowsTheSearch() throws Exception {
        searchLocal();
        searchView(R.id.btnFilter).performClick();
        user.settle(1500);
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Tapping a category row's image opens that category's subcategories in a second list of
        // the same dialog.
        row(picker.findViewById(R.id.frag_offers_v2__popover_categories__recycler), "Ristoranti").findViewById(R.id.image_detail).performClick();
        user.settle(500);
        row(picker.findViewById(R.id.frag_offers_v2__popover_categories__recycler_subcat), "Pizzerie").performClick();
        user.settle(2000);
        assertEquals("  Pizza margherita e bibita\n  Menu famiglia 4 pizze\n", results());
    }

    @Test
    public void theOrdersPickerSortsTheNearestFirst() throws Exception {
        searchLocal();
        searchView(R.id.btnOrder).performClick();
        user.settle(1000);
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        row(picker.findViewById(R.id.recycler), "Più vicini").performClick();
        user.settle(2000);
        // Nearest first from the position home() set: the sushi place comes before both pizzas.
        assertEquals("  Sushi misto per due\n  Pizza margherita e bibita\n  Menu famiglia 4 pizze\n", results());
    }

    @Test
    public void anOfferFromHomeShowsItsDetailsReviewsAndInfos() throws Exception {
        openOffer(PIZZA);
        String page = user.texts();
        assertTrue(page, page.contains("Una pizza margherita e una bibita a scelta."));
        assertTrue(page, page.contains("Pizza ottima e servizio veloce."));
        assertTrue(page, page.contains("2 valutazioni"));
        // the related offers: the same section's
        assertTrue(page, page.contains("Menu famiglia 4 pizze"));

        String infos = tapAndOpen(R.id.btnicon_info);
        assertTrue(infos, infos.contains("Valida a pranzo e a cena, anche da asporto."));
        assertTrue(infos, infos.contains("Un coupon per persona."));
    }

    @Test
    public void downloadingAnOfferThatTakesReservationsFromItsPageOffersTheReservation() throws Exception {
        openOffer("Misurazione glicemia gratuita");
        // The page is kept here because opening the download screen makes that screen current.
        android.app.Activity page = user.current;
        page.findViewById(R.id.btn_download_layout).performClick();
        Intent toDownload = user.settle(2000);
        android.app.Activity download = user.open(toDownload);
        download.findViewById(R.id.btn_download).performClick();
        // After the tap, the download screen either finishes at once or first shows a dialog
        // fragment. Every dialog fragment is dismissed so the screen can finish.
        waitFor(() -> download.isFinishing() || !((androidx.fragment.app.FragmentActivity) download).getSupportFragmentManager().getFragments().isEmpty());
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) download).getSupportFragmentManager().getFragments()) {
            if (f instanceof androidx.fragment.app.DialogFragment) ((androidx.fragment.app.DialogFragment) f).dismiss();
        }
        waitFor(download::isFinishing);
        // Delivers the download screen's result code and intent to the page, using the same intent
        // the page started it with.
        org.robolectric.Shadows.shadowOf(page).receiveResult(toDownload, org.robolectric.Shadows.shadowOf(download).getResultCode(),
                org.robolectric.Shadows.shadowOf(download).getResultIntent());
        // user.current goes back to the page so that later settles read the intents the page
        // starts.
        user.current = page;
        // the page loads the new coupon and, for an offer reserved in the app, offers to reserve it
        waitFor(() -> reservationOffered(page) != null);
        reservationOffered(page).getView().findViewById(R.id.btn_continue).performClick();
        assertEquals(com.soltelio.spiiky.Activities_Offers.Act_offer_reservation.class.getName(), user.settle(1000).getComponent().getClassName());
    }

    /**
     * A reservation dialog counts only once its view exists, because the test then taps a button
     * inside that view.
     */
    private static androidx.fragment.app.Fragment reservationOffered(android.app.Activity page) {
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.soltelio.spiiky.Fragments.DialogFrag_Reservation && f.getView() != null) return f;
        }
        return null;
    }

    @Test
    public void theOffersReviewsScreenListsThemAll() throws Exception {
        openOffer(PIZZA);
        String reviews = tapAndOpen(R.id.layout_rating);
        assertTrue(reviews, reviews.contains("Pizza ottima e servizio veloce."));
        assertTrue(reviews, reviews.contains("Buona, bibita un po' calda."));
    }

    @Test
    public void likeAndUnlikeAnOffer() throws Exception {
        openOffer(PIZZA);
        // Mario does not like the offer before the tap. After the second tap only his like is
        // gone, and Giulia's stays.
        assertFalse(likers(5001).contains("Mario Rossi"));

        user.current.findViewById(R.id.fab_like).performClick();
        user.settle(1500);
        String likes = likers(5001);
        assertTrue(likes, likes.contains("Mario Rossi") && likes.contains("Giulia Bianchi"));

        user.current.findViewById(R.id.fab_like).performClick();
        user.settle(1500);
        assertFalse(likers(5001).contains("Mario Rossi"));
    }

    @Test
    public void commentOnAnOfferThenDeleteTheComment() throws Exception {
        openOffer(PIZZA);
        String comments = tapAndOpen(R.id.fab_comments);
        assertTrue(comments, comments.contains("Vale anche la domenica?"));
        RecyclerView list = user.current.findViewById(R.id.recyclerView);
        // an empty comment is not sent
        user.current.findViewById(R.id.img_comment).performClick();
        user.settle(1000);
        // One item: only the comment already there, so the empty send added nothing.
        assertEquals(1, list.getAdapter().getItemCount());

        ((EditText) user.current.findViewById(R.id.edt_comment)).setText("Si puo' avere senza glutine?");
        user.current.findViewById(R.id.img_comment).performClick();
        user.settle(2000);
        // Looked up again so that the assertions read the list attached to the screen now.
        list = user.current.findViewById(R.id.recyclerView);
        assertTrue(user.texts(), user.texts().contains("Si puo' avere senza glutine?"));

        // A left swipe on the row asks whether to delete, and pressOk confirms. The other comment
        // must survive.
        user.swipeLeft(row(list, "Si puo' avere senza glutine?"));
        user.pressOk();
        user.settle(2000);
        assertFalse(user.texts(), user.texts().contains("Si puo' avere senza glutine?"));
        assertTrue(user.texts(), user.texts().contains("Vale anche la domenica?"));
    }

    @Test
    public void addAWishAndRemoveIt() throws Exception {
        login("mario.rossi@example.com", "Password1");
        user.open(new Intent(RuntimeEnvironment.getApplication(), Act_wishlist.class));
        user.settle(2000);
        user.current.findViewById(R.id.btn_add_wish).performClick();
        user.settle(2000);
        ((EditText) user.current.findViewById(R.id.wish_edt_keywords)).setText("pizza al taglio");
        user.current.findViewById(R.id.wish_txt_category).performClick();
        pickInPopup("Ristoranti");
        // Set before tapping the city field, so that the tap receives Torino at (45.07, 7.68).
        PlaceAutocomplete.setNextPlace(new Place("Torino", "Torino", "Torino, Italia", new LatLng(45.07, 7.68)));
        user.current.findViewById(R.id.wish_txt_city).performClick();
        user.settle(1000);
        user.current.findViewById(R.id.btn_save).performClick();
        user.settle(2000);
        RecyclerView list = user.current.findViewById(R.id.mcontent_feed);
        String shown = AppUser.textsOf(list);
        assertTrue(shown, shown.contains("pizza al taglio") && shown.contains("Ristoranti") && shown.contains("Torino"));

        user.swipeLeft(row(list, "pizza al taglio"));
        user.pressOk();
        user.settle(2000);
        assertFalse(user.texts(), user.texts().contains("pizza al taglio"));
    }

    /** Runs one of the app's tasks and returns the result it broadcasts. */
    private static Intent run(android.os.AsyncTask<Void, ?, ?> task, String action) {
        // The receiver is registered before execute(), so a broadcast sent as soon as the task
        // ends is not missed. The action is "com.soltelio.spiiky." followed by the given name.
        java.util.concurrent.atomic.AtomicReference<Intent> got = new java.util.concurrent.atomic.AtomicReference<>();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .registerReceiver(new android.content.BroadcastReceiver() {
                    @Override
                    public void onReceive(android.content.Context c, Intent i) {
                        got.set(i);
                    }
                }, new android.content.IntentFilter("com.soltelio.spiiky." + action));
        task.execute();
        // waitFor polls until a broadcast arrives; with a wrong action name none ever does. A
        // second broadcast would overwrite the first.
        waitFor(() -> got.get() != null);
        return got.get();
    }

    @Test
    public void theServerRefusesBlankCommentsOthersCommentsAndUnknownCategories() throws Exception {
        login("mario.rossi@example.com", "Password1");
        android.content.Context app = RuntimeEnvironment.getApplication();

        Intent blank = run(new com.soltelio.spiiky.Tasks_Comments.Task_addComment(app, 5001, "   ", true), "ACTION_ADD_COMMENT");
        // Each task reports the server's answer in the result extra. The values asserted here are
        // what the server returns for each refusal.
        assertEquals(30, blank.getIntExtra("result", 0));
        // Giulia's comment (the seed's first) is not Mario's to delete
        Intent others = run(new com.soltelio.spiiky.Tasks_Comments.Task_removeComment(app, 5001, 1, 0, true), "ACTION_REMOVE_COMMENT");
        assertEquals(401, others.getIntExtra("result", 0));
        Intent wish = run(new com.soltelio.spiiky.Tasks_Wishlist.Task_addWish(app, "pizza", "Torino", new LatLng(45.07, 7.68), "99"), "ACTION_ADD_WISH");
        assertEquals(2, wish.getIntExtra("result", 0));

        ArrayList<?> comments = (ArrayList<?>) run(new com.soltelio.spiiky.Tasks_Comments.Task_getComments(app, 20, -1, 5001, true), "ACTION_GET_COMMENTS")
                .getSerializableExtra("comments");
        // Still one comment, because neither the blank comment nor the refused delete changed the
        // list. The refused wish leaves the wish list empty.
        assertEquals(1, comments.size());
        assertEquals(0, ((ArrayList<?>) run(new com.soltelio.spiiky.Tasks_Wishlist.Task_getWishlist(app), "ACTION_GET_WISHES").getSerializableExtra("wishes")).size());
    }
}
