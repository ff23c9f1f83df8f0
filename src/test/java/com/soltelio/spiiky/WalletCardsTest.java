/*
 * Drives the wallet from home's wallet tab, the menu, and direct intents against the stub server,
 * and checks results by reading the server back through serverHolds, an authenticated GET that
 * returns the response's "cnt" member. Before each test, logIn clears the AndroidViewModelFactory
 * singleton by reflection and then logs in. Tests that turn on robolectric.createActivityContexts
 * have it cleared again afterwards. Most navigation goes through tapRow, which finds a visible
 * TextView by its exact text, climbs to the enclosing list row and clicks it, and follow, which
 * checks the class of the started screen before opening it. Alerts are found by dialog type, and
 * bottom sheets by fragment class through sheet.
 */
package com.soltelio.spiiky;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltelio.spiiky.Activities.AddGiftCardOrLoyaltyActivity;
import com.soltelio.spiiky.Activities.CardDetailActivity;
import com.soltelio.spiiky.Activities.GiftCardSmartPaymentActivity;
import com.soltelio.spiiky.Activities.HomeActivity;
import com.soltelio.spiiky.Activities.LoyaltyDetailActivity;
import com.soltelio.spiiky.Activities.MenuActivity;
import com.soltelio.spiiky.Activities.MerchantSelectActivity;
import com.soltelio.spiiky.Activities.RetailerActivity;
import com.soltelio.spiiky.Activities.RetailersSearchActivity;
import com.soltelio.spiiky.Activities.TransactionActivity;
import com.soltelio.spiiky.Activities.WalletArchiveActivity;
import com.soltelio.spiiky.Activities.WalletItemDetailActivity;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.Fragments.AddPhotoFragment;
import com.soltelio.spiiky.Fragments.GiftCardBarcodeDetailFragment;
import com.soltelio.spiiky.Fragments.GiftCardDetailFragment;
import com.soltelio.spiiky.Fragments.LoyaltyDetailFragment;
import com.soltelio.spiiky.Fragments.NoteDetailFragment;
import com.soltelio.spiiky.api.data.AddToWalletDeepLinkRequest;
import com.soltelio.spiiky.api.data.Target;
import com.soltelio.spiiky.viewmodels.RetailerViewModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The wallet's cards from the wallet tab, its add button and the menu: adding gift and loyalty cards for a
 * merchant, a card's detail, barcode, note and photo, the archive, transactions, smart payment, a merchant's stores,
 * a card link; then the rules the add form and the server check.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletCardsTest extends StubServerTestBase {

    /**
     * JUnit creates a new instance for each test, so each test gets a fresh AppUser.
     */
    private final AppUser user = new AppUser();

    @After
    public void plainActivityContexts() {
        // The property is set only by the photo tests; clearing it after every test lets later
        // tests run with plain contexts.
        System.clearProperty("robolectric.createActivityContexts");
    }

    @Before
    public void logIn() throws Exception {
        // one Application per test here (one per process on a device): the view models' factory must not keep an earlier one
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        // The login happens after the reset, so any view model it creates already belongs to this
        // test's Application.
        login("mario.rossi@example.com", "Password1");
    }

    /** Home on the wallet tab, cards sub-tab (target view 58). */
    private Activity walletTab() throws Exception {
        Activity home = user.open(HomeActivity.Companion.intent(RuntimeEnvironment.getApplication(), Target.Companion.fromTargetView(58)));
        // The wallet content loads asynchronously; the settle gives its list time to fill before
        // rows are tapped.
        user.settle(1500);
        return home;
    }

    /** From the wallet tab, the person opens one merchant's cards. */
    private Activity merchantCards(String merchant) throws Exception {
        walletTab();
        // The merchant's row must open WalletItemDetailActivity, otherwise follow fails.
        return follow(tapRow(merchant), WalletItemDetailActivity.class);
    }

    /** What the stub server now answers to the user's GET (its cnt). */
    private JsonElement serverHolds(String path) throws Exception {
        // The token saved at login is sent as a Bearer header, so the server answers with this
        // user's data.
        String token = C_F.getSharedPreferences(RuntimeEnvironment.getApplication()).getString("auth_tok", null);
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token);
        try (InputStream in = c.getInputStream()) {
            // The body is parsed as a JSON object and its "cnt" member is returned; Gson's get
            // gives null when that member is absent.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("cnt");
        }
    }

    /** The person drags a list row to the left, revealing the actions behind it. */
    private static void swipeOpen(SwipeRevealLayout layout) {
        long t = SystemClock.uptimeMillis();
        // The drag presses at x=310, moves five times by 60 px to x=250, 190, 130, 70 and 10, then
        // lifts at 10: a 300 px drag to the left over 60 ms.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 310, 20, 0));
        for (int i = 1; i <= 5; i++) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 310 - 60 * i, 20, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, 20, 0));
        // The drag must have left the row open, with its actions showing.
        assertTrue(layout.isOpened());
    }

    /** The bottom sheet of the given type that the screen shows. */
    private <T extends Fragment> T sheet(Class<T> type) throws Exception {
        // The settle lets a pending fragment transaction commit before the manager's list is read.
        user.settle(300);
        for (Fragment f : ((FragmentActivity) user.current).getSupportFragmentManager().getFragments()) {
            // The first fragment of the requested type is returned; an AssertionError follows only
            // if none is attached.
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** The person taps the row of a list that shows the text; the screen it opens is returned (null if none). */
    private Intent tapRow(String text) throws Exception {
        // The search covers the whole window. Because find skips views that are not visible,
        // hidden rows never match.
        View row = find(user.current.getWindow().getDecorView(), text);
        assertNotNull("no row shows " + text + ":\n" + user.texts(), row);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        return user.settle(1000);
    }

    private static View find(View view, String text) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares the whole text, so "Libreria Centrale" matches only that exact
        // label, never "Libreria Centrale Via Roma".
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                // Children are searched depth first in order, and the first match wins.
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens the started screen, runs it until it settles, and returns it. */
    private Activity follow(Intent next, Class<? extends Activity> expected) throws Exception {
        assertNotNull("no screen opened", next);
        // The started intent must name the expected activity class exactly.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        Activity a = user.open(next);
        user.settle(800);
        return a;
    }

    /** An alert (not the progress dialog) is showing. */
    private static boolean alertShown() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // Only a dialog that is showing counts, and only if it is a framework or AppCompat
        // AlertDialog.
        return d != null && d.isShowing() && (d instanceof android.app.AlertDialog || d instanceof androidx.appcompat.app.AlertDialog);
    }

    /** The message of the alert showing. */
    private static String alertMessage() {
        // This reads the newest dialog's standard message view; a dialog without one throws a
        // NullPointerException here.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits for the app's alert and presses its positive button. */
    private void pressAlertOk() {
        waitFor(WalletCardsTest::alertShown);
        user.pressOk();
        // Idling the main looper runs whatever the button press posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addAGiftCardForAMerchantAndSeeItInTheWallet() throws Exception {
        Activity home = walletTab();
        home.findViewById(R.id.fabAdd).performClick();
        // The add button opens the merchant picker, and tapping a merchant opens that merchant's
        // add screen.
        Activity merchants = follow(user.settle(500), MerchantSelectActivity.class);
        Activity add = follow(tapRow("Sport Nord"), AddGiftCardOrLoyaltyActivity.class);
        add.findViewById(R.id.addGiftCardBTN).performClick();
        Activity detail = follow(user.settle(500), CardDetailActivity.class);

        EditText number = detail.findViewById(R.id.cardNumberET);
        number.setText("GC-3003-4004");
        // Pressing Done looks up the number on the server. The amount field fills from the answer,
        // which for this card contains 50.
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        EditText amount = detail.findViewById(R.id.amountCardET);
        waitFor(() -> amount.getText().length() > 0);
        assertTrue(amount.getText().toString(), amount.getText().toString().contains("50"));
        detail.findViewById(R.id.saveButton).performClick();
        // Saving shows a confirmation alert; once it is pressed, the screen must have set
        // RESULT_OK.
        pressAlertOk();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // The wallet tab is reopened so the new card's merchant is listed.
        walletTab();
        assertTrue(user.texts(), user.texts().contains("Sport Nord"));
    }

    @Test
    public void addALoyaltyCardAndSeeItsCodeOnTheMerchantsFidelityPage() throws Exception {
        // This test opens the merchant picker directly, without going through the wallet tab.
        user.open(new Intent(RuntimeEnvironment.getApplication(), MerchantSelectActivity.class));
        user.settle(800);
        Activity add = follow(tapRow("Libreria Centrale"), AddGiftCardOrLoyaltyActivity.class);
        add.findViewById(R.id.btnAddLoyalty).performClick();
        Activity loyalty = follow(user.settle(500), LoyaltyDetailActivity.class);
        ((EditText) loyalty.findViewById(R.id.cardNumberET)).setText("8001234567897");
        // The floating button saves the loyalty card; an alert then confirms it.
        loyalty.findViewById(R.id.floatingActionButton).performClick();
        pressAlertOk();
        assertEquals(Activity.RESULT_OK, shadowOf(loyalty).getResultCode());

        Activity cards = merchantCards("Libreria Centrale");
        ((ViewPager) cards.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Page 1 of the pager holds the merchant's loyalty cards; the settle lets that page bind
        // before its texts are read.
        user.settle(500);
        assertTrue(user.texts(), user.texts().contains("8001234567897"));
    }

    @Test
    public void openACardsDetailWithItsBarcodeAndEditItsNote() throws Exception {
        merchantCards("Libreria Centrale");
        // Tapping the gift card opens its detail as a bottom sheet, which sheet finds.
        user.current.findViewById(R.id.giftCardCardView).performClick();
        GiftCardDetailFragment detail = sheet(GiftCardDetailFragment.class);
        assertEquals("GC-9009", ((TextView) detail.getView().findViewById(R.id.barcodeValueTV)).getText().toString());
        // The barcode image must have been drawn from the card's code.
        assertNotNull(((ImageView) detail.getView().findViewById(R.id.qrCodeIV)).getDrawable());

        detail.getView().findViewById(R.id.noteBTN).performClick();
        NoteDetailFragment note = sheet(NoteDetailFragment.class);
        ((EditText) note.getView().findViewById(R.id.notesEditText)).setText("Regalo di compleanno");
        note.getView().findViewById(R.id.saveBTN).performClick();
        // Saving the note leads back to Home, which is the intent settle returns.
        Intent home = user.settle(3000);

        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The first gift card for merchant m-libri must hold the note on the server.
        JsonObject card = serverHolds("wallet/me/wallet-item?merchantId=m-libri").getAsJsonObject().getAsJsonArray("giftCardsMerchant").get(0).getAsJsonObject();
        assertEquals("Regalo di compleanno", card.get("notes").getAsString());
    }

    @Test
    public void deleteACardsPhoto() throws Exception {
        // the photo screen measures the activity's display: activities get display contexts, as on a device
        System.setProperty("robolectric.createActivityContexts", "true");
        // The property is set before any activity is created, so it applies to every screen in
        // this test.
        merchantCards("Libreria Centrale");
        user.current.findViewById(R.id.photoBTN).performClick();
        AddPhotoFragment photos = sheet(AddPhotoFragment.class);
        photos.getView().findViewById(R.id.delete_photo_button).performClick();
        // The deletion asks for confirmation; after OK the app returns to Home, and the card's
        // image list on the server is empty.
        pressAlertOk();
        assertEquals(HomeActivity.class.getName(), user.settle(2000).getComponent().getClassName());
        JsonObject card = serverHolds("wallet/me/wallet-item?merchantId=m-libri").getAsJsonObject().getAsJsonArray("giftCardsMerchant").get(0).getAsJsonObject();
        assertTrue(card.getAsJsonArray("images").isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addAPhotoToACardAndSeeItOnTheCard() throws Exception {
        // the photo screen measures the activity's display; the picked photo is a JPEG on the device
        System.setProperty("robolectric.createActivityContexts", "true");
        Activity cards = merchantCards("Libreria Centrale");
        // The storage permission is granted up front, so picking goes straight to the picker.
        shadowOf(cards.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        File photo = new File(cards.getCacheDir(), "card.jpg");
        Files.write(photo.toPath(), out.toByteArray());
        cards.findViewById(R.id.photoBTN).performClick();
        sheet(AddPhotoFragment.class).getView().findViewById(R.id.add_photo_button).performClick();
        // The newest dialog offers the image source; choosing select image must start an
        // ACTION_GET_CONTENT picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_image).performClick();
        Intent pick = user.settle(500);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picker's result carries the file URI of the JPEG written above, which the app
        // uploads before returning to Home.
        shadowOf(cards).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(HomeActivity.class.getName(), user.settle(2000).getComponent().getClassName());

        JsonArray images = serverHolds("wallet/me/wallet-item?merchantId=m-libri").getAsJsonObject()
                .getAsJsonArray("giftCardsMerchant").get(0).getAsJsonObject().getAsJsonArray("images");
        // The new photo is the card's second image, at index 1, and its imageUrl must serve back
        // the JPEG's exact bytes.
        String url = images.get(1).getAsJsonObject().get("imageUrl").getAsString();
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(out.toByteArray(), in.readAllBytes());
        }
        // The card's screen is opened again, so the photo sheet loads the images from the server.
        merchantCards("Libreria Centrale").findViewById(R.id.photoBTN).performClick();
        RecyclerView shown = sheet(AddPhotoFragment.class).getView().findViewById(R.id.images_rv);
        // The list is scrolled so position 1 gets a view holder; without it,
        // findViewHolderForAdapterPosition below would return null.
        shown.scrollToPosition(1);
        user.settle(2000);
        // the card's second photo is the one picked, loaded from its imageUrl
        ImageView second = shown.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.images);
        // A width of 8 matches the 8×8 bitmap created above, showing that the picked photo, not
        // some other image, was loaded.
        assertEquals(8, ((BitmapDrawable) second.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void openALoyaltyCardsBarcodeAndDeleteTheCard() throws Exception {
        Activity cards = merchantCards("Smart Market");
        ((ViewPager) cards.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Page 1 of the pager holds the loyalty card.
        user.settle(500);
        cards.findViewById(R.id.loyaltyCardView).performClick();
        LoyaltyDetailFragment detail = sheet(LoyaltyDetailFragment.class);
        // The sheet shows the card's barcode value.
        assertEquals("4006381333931", ((TextView) detail.getView().findViewById(R.id.textBarcodeValue)).getText().toString());

        detail.getView().findViewById(R.id.deleteButton).performClick();
        pressAlertOk();
        // Deleting shows two alerts in a row, and each one is pressed.
        pressAlertOk();
        assertEquals(HomeActivity.class.getName(), user.settle(2000).getComponent().getClassName());
        // The merchant's loyalty card list on the server must be empty afterwards.
        assertTrue(serverHolds("wallet/me/wallet-item?merchantId=m-smart").getAsJsonObject().getAsJsonArray("loyaltyCards").isEmpty());
    }

    @Test
    public void archiveACardAndSeeItInTheArchive() throws Exception {
        merchantCards("Libreria Centrale");
        swipeOpen(user.current.findViewById(R.id.swipeLayout));
        user.current.findViewById(R.id.archiveCardView).performClick();
        pressAlertOk();
        assertEquals(HomeActivity.class.getName(), user.settle(2000).getComponent().getClassName());
        // No second start is pending, so archiving opened Home just once.
        assertNull("the wallet is opened once", shadowOf(user.current).getNextStartedActivity());

        user.open(new Intent(RuntimeEnvironment.getApplication(), WalletArchiveActivity.class));
        // settleUntilShown returns the texts on screen, which are also printed on failure.
        String shown = user.settleUntilShown("Libreria Centrale");
        assertTrue(shown, shown.contains("Libreria Centrale"));
        // The archived card is no longer among m-libri's active gift cards on the server.
        assertTrue(serverHolds("wallet/me/wallet-item?merchantId=m-libri").getAsJsonObject().getAsJsonArray("giftCardsMerchant").isEmpty());
    }

    @Test
    public void restoreACardFromTheArchiveOpenedFromTheMenu() throws Exception {
        Activity menu = user.open(new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class));
        menu.findViewById(R.id.menu_item_archive).performClick();
        follow(user.settle(500), WalletArchiveActivity.class);
        assertTrue(user.texts(), user.texts().contains("Sport Nord"));
        // The archive row is dragged open to reveal its restore button.
        swipeOpen(user.current.findViewById(R.id.swipe_layout));
        user.current.findViewById(R.id.ready_button).performClick();
        pressAlertOk();

        // The restored card leaves the archive list asynchronously.
        waitFor(() -> !user.texts().contains("Sport Nord"));
        JsonArray cards = serverHolds("wallet/me/wallet-item?merchantId=m-sport").getAsJsonObject().getAsJsonArray("giftCardsMerchant");
        // The restored card, GC-7777, is back among m-sport's gift cards on the server.
        assertEquals("GC-7777", cards.get(0).getAsJsonObject().get("code").getAsString());
    }

    @Test
    public void seeASmartMerchantsTransactions() throws Exception {
        merchantCards("Smart Market");
        user.current.findViewById(R.id.show_transactionIV).performClick();
        follow(user.settle(500), TransactionActivity.class);
        // The transactions list names the store where each transaction happened.
        assertTrue(user.texts(), user.texts().contains("Smart Market Torino Centro"));
    }

    @Test
    public void payWithASmartGiftCardGetsAPinFromTheServer() throws Exception {
        merchantCards("Smart Market");
        user.current.findViewById(R.id.payBTN).performClick();
        Activity pay = follow(user.settle(500), GiftCardSmartPaymentActivity.class);
        pay.findViewById(R.id.button1).performClick();
        pay.findViewById(R.id.button5).performClick();
        // The keypad digits 1 and 5 are pressed, then send, which asks the server for a PIN for
        // that amount.
        pay.findViewById(R.id.sendBTN).performClick();
        // The wait is on the fragment being attached, because the answer can take longer than
        // sheet's short settle.
        waitFor(() -> ((FragmentActivity) pay).getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof GiftCardBarcodeDetailFragment));
        GiftCardBarcodeDetailFragment code = sheet(GiftCardBarcodeDetailFragment.class);
        // The PIN shown must be exactly six digits.
        assertTrue(((TextView) code.getView().findViewById(R.id.text_payment_id)).getText().toString().matches("\\d{6}"));
    }

    @Test
    public void sendingTheEmptyKeypadAsksForAnAmount() throws Exception {
        merchantCards("Smart Market");
        user.current.findViewById(R.id.payBTN).performClick();
        Activity pay = follow(user.settle(500), GiftCardSmartPaymentActivity.class);
        // Sending with no digits typed triggers the amount alert, and the check is on its exact
        // text.
        pay.findViewById(R.id.sendBTN).performClick();
        waitFor(WalletCardsTest::alertShown);
        assertEquals("Inserisci un importo valido", alertMessage());
    }

    @Test
    public void findAMerchantsStoresAndOpenOne() throws Exception {
        merchantCards("Libreria Centrale");
        user.current.findViewById(R.id.btn_banner_buoni_pay).performClick();
        follow(user.settle(500), RetailersSearchActivity.class);
        user.settle(1500);
        // The store search lists the merchant's shops by name and street.
        assertTrue(user.texts(), user.texts().contains("Libreria Centrale Via Roma"));
        Intent store = tapRow("Libreria Centrale Lingotto");
        // The tapped store must open RetailerActivity.
        assertEquals(RetailerActivity.class.getName(), store.getComponent().getClassName());
        // its controller is kept: the person leaves the page and comes back to it below
        ActivityController<RetailerActivity> page = Robolectric.buildActivity(RetailerActivity.class, store).setup();
        // The page was built outside user.open, so user.current is set by hand for settle and
        // texts.
        user.current = page.get();
        String shown = user.settleUntilShown("Via Nizza 230, Torino");
        assertTrue(shown, shown.contains("Via Nizza 230, Torino"));

        // below the Buoni Pay header its list shows the shop's reviews (the pharmacy's one in the seed), the last one too
        RecyclerView reviews = user.current.findViewById(R.id.recyclerReviews);
        waitFor(() -> reviews.getAdapter() != null);
        // The review list holds exactly one comment, read by scrolling through the whole list.
        assertEquals(Arrays.asList("Farmacista gentile, misurazione in pochi minuti."), reviewComments(reviews));

        // the person leaves the page (home button) and comes back: it asks again for the reviews and shows them once
        AtomicInteger answers = new AtomicInteger();
        // LiveData passes an observer added with observeForever the value it already holds, so the
        // count starts at 1; the reload after coming back makes it 2.
        new ViewModelProvider(page.get()).get(RetailerViewModel.class).getReviewsResult().observeForever(r -> answers.incrementAndGet());
        page.pause().stop();
        user.settle(300);
        page.restart().resume(); // restart() runs onStart too
        waitFor(() -> answers.get() == 2);
        // After coming back, the list still shows that single comment once, not twice.
        assertEquals(Arrays.asList("Farmacista gentile, misurazione in pochi minuti."), reviewComments(reviews));
    }

    /** The comments of the review rows a store's list shows, top to bottom, as a person scrolling through it sees them. */
    private static List<String> reviewComments(RecyclerView list) {
        while (list.canScrollVertically(-1)) list.scrollBy(0, -list.getHeight());
        // A TreeMap keyed by adapter position drops rows seen again after a scroll and returns the
        // comments in list order.
        Map<Integer, String> rows = new TreeMap<>();
        while (true) {
            // Each pass lets the list lay out and bind the rows the last scroll brought in.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                TextView comment = row.findViewById(R.id.item_review_txt_offer_comment);
                int position = list.getChildAdapterPosition(row);
                // Rows without a comment view, rows that are not visible, and rows with no adapter
                // position are skipped.
                if (comment != null && row.getVisibility() == View.VISIBLE && position != RecyclerView.NO_POSITION) {
                    rows.put(position, comment.getText().toString());
                }
            }
            // When the list can no longer scroll down, every row has been seen.
            if (!list.canScrollVertically(1)) return new ArrayList<>(rows.values());
            // Scrolling by a quarter of the height overlaps each pass with the previous one, so no
            // row is skipped between passes.
            list.scrollBy(0, list.getHeight() / 4);
        }
    }

    @Test
    public void aCardLinkOpenedAtTheStartImportsTheCardIntoTheWallet() throws Exception {
        // what the splash hands home for a link with card_code (SplashViewModel)
        Target link = Target.Companion.fromTargetView(999999);
        // The request is set as the target's content, and Home acts on it when it opens, adding
        // card SM-5005 for merchant m-smart.
        link.setCnt(new AddToWalletDeepLinkRequest("enc-SM-5005", true, "add", "m-smart"));
        user.open(HomeActivity.Companion.intent(RuntimeEnvironment.getApplication(), link));
        user.settle(2000);

        JsonArray smart = serverHolds("wallet/me/wallet-item?merchantId=m-smart").getAsJsonObject().getAsJsonArray("giftCardsSmart");
        // m-smart's smart gift cards grow to two, and the imported card is the second one.
        assertEquals(2, smart.size());
        assertEquals("SM-5005", smart.get(1).getAsJsonObject().get("code").getAsString());
        assertTrue(user.texts(), user.texts().contains("Smart Market"));
    }

    @Test
    public void aMissingNumberIsRefusedAnUnknownOneIsTypedByHandAndACardAlreadyInTheWalletIsRefused() throws Exception {
        Activity detail = user.open(CardDetailActivity.Companion.newIntent(RuntimeEnvironment.getApplication(),
                null, "m-libri", "Libreria Centrale", true, null, 1));
        EditText number = detail.findViewById(R.id.cardNumberET);
        // Pressing Done with the field empty raises the missing-code alert.
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(WalletCardsTest::alertShown);
        assertEquals("Devi inserire un codice", alertMessage());
        // The alert is dismissed, so the next alert checked is a new one.
        ShadowDialog.getLatestDialog().dismiss();

        number.setText("GC-9009");
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        EditText amount = detail.findViewById(R.id.amountCardET);
        // The number is not recognised, so a toast says so and the amount field is enabled for
        // typing it by hand.
        waitFor(amount::isEnabled);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Carta non riconosciuta"));

        amount.setText("20");
        detail.findViewById(R.id.saveButton).performClick();
        waitFor(WalletCardsTest::alertShown);
        // Saving is refused because GC-9009 is already in the wallet, and the screen stays open.
        assertEquals("La carta è già nel tuo wallet", alertMessage());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void aPinForMoreThanTheSmartCardsCreditIsRefused() throws Exception {
        // The keypad is opened directly for merchant m-smart through its "merchant_id" extra.
        Intent pay = new Intent(RuntimeEnvironment.getApplication(), GiftCardSmartPaymentActivity.class).putExtra("merchant_id", "m-smart");
        Activity keypad = user.open(pay);
        keypad.findViewById(R.id.button9).performClick();
        keypad.findViewById(R.id.button9).performClick();
        // 99 is typed and sent; the server refuses because it exceeds the card's credit.
        keypad.findViewById(R.id.sendBTN).performClick();
        waitFor(WalletCardsTest::alertShown);
        assertEquals("Credito insufficiente", alertMessage());
    }
}
