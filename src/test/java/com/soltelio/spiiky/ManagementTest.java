/*
 * Drives a shop's management screens under Robolectric against the stub server, logging in as one
 * of two seeded shops. Tests assert both on the text the screens show and on the records the stub
 * keeps: coupons, reports, burns, requests and accounts. Most follow one order: log in and load
 * the profile, open the management tab in ManagementHost, click through, then settle or poll with
 * until or waitFor while asynchronous answers arrive. Helpers gather shown text from view trees,
 * find coupon dialogs among child fragments, and look up seeded rows in the stub's lists by id or
 * code.
 */
package com.soltelio.spiiky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.JsonObject;
import com.soltelio.spiiky.Activities.Act_invoice;
import com.soltelio.spiiky.Activities.BuonoPayConfirmActivity;
import com.soltelio.spiiky.Activities.ScanBuonoPayActivity;
import com.soltelio.spiiky.Activities_Management_Offers.Act_offer_management;
import com.soltelio.spiiky.Activities_Management_Offers.Act_scan_qr_offer;
import com.soltelio.spiiky.Fragments.Frag_management;
import com.soltelio.spiiky.Fragments_Management.DialogManagementCoupon;
import com.soltelio.spiiky.Fragments_Management.DialogFrag_Days;
import com.soltelio.spiiky.Activities_Left_Menu.Act_settings;
import com.soltelio.spiiky.Activities_Settings.Act_settings_profile_shop;
import com.soltelio.spiiky.bs.CompanyOfferContactRequestFragment;
import com.soltelio.spiiky.bs.CompanyOfferCreateNewFragment;
import com.soltelio.spiiky.Fragments_Management_Offers.Frag_management_offer_stats;
import com.soltelio.spiiky.viewmodels.HomeViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A shop's management, from home's management tab (Frag_management) and the menu, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ManagementTest extends StubServerTestBase {

    /**
     * JUnit builds a new test instance per test method, so every test starts with its own AppUser;
     * its current field is the activity most helpers read views from.
     */
    private final AppUser user = new AppUser();

    /**
     * AndroidViewModelFactory.getInstance keeps the first Application it is given, for the process; here each
     * test has its own Application (and its own stored login), so the factory is made anew for each test.
     */
    @Before
    public void freshViewModelFactory() throws Exception {
        java.lang.reflect.Field f = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        // With the static cleared, the next getInstance call builds a factory around the
        // Application of the running test.
        f.set(null, null);
    }

    /** Logs the shop in and loads its profile (the management tab reads the stored user). */
    private void logInShop(String email, String password) {
        // The login result is not read here; the tests only see its effect through the profile and
        // later screens.
        login(email, password);
        HomeViewModel profile = new HomeViewModel(RuntimeEnvironment.getApplication());
        profile.getUserProfile();
        // The profile call answers asynchronously, so the tab is only opened after its result is
        // set.
        waitFor(() -> profile.getUserProfileResult().getValue() != null);
    }

    /** Home's management tab, as HomeActivity shows it in its page. */
    private void openManagementTab() throws Exception {
        // setup takes the host activity through create, start and resume before the fragment is
        // put into its content view.
        user.current = Robolectric.buildActivity(ManagementHost.class).setup().get();
        ((AppCompatActivity) user.current).getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, Frag_management.newInstance(0, -1)).commitNow();
        // The fragment's list requests answer asynchronously; this settle lets the first offers
        // load.
        user.settle(1500);
    }

    @Test
    public void listsTheShopsActiveAndExpiredOffers() throws Exception {
        logInShop("info@pizzeria-gino.example.com", "Shop1001");
        openManagementTab();
        // The active tab must show both active offers and leave out the expired one.
        String active = until(() -> user.texts().contains("Pizza margherita e bibita"));
        assertTrue(active.contains("Menu famiglia 4 pizze"));
        assertFalse(active.contains("Pizza scaduta"));

        TabLayout tabs = user.current.findViewById(R.id.tab_layout_frag_created);
        // The second tab (index 1) lists expired offers.
        tabs.getTabAt(1).select();
        until(() -> user.texts().contains("Pizza scaduta"));
    }

    /** Lets the screens run until the condition holds (15 s at most); the texts shown then. */
    private String until(java.util.function.BooleanSupplier condition) throws Exception {
        // The deadline is wall-clock time, so each pass costs a settle of about 100 ms and a false
        // condition gets roughly 150 passes before failing.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // The failure message carries the text on screen, to show what the screen held
            // instead.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out; shown:\n" + user.texts());
            user.settle(100);
        }
        return user.texts();
    }

    /** From the list of active offers, the shop opens the first one (Pizza margherita e bibita). */
    private Act_offer_management openFirstOffer() throws Exception {
        logInShop("info@pizzeria-gino.example.com", "Shop1001");
        openManagementTab();
        until(() -> user.texts().contains("Pizza margherita e bibita"));
        RecyclerView list = user.current.findViewById(R.id.recycler_view);
        // The click goes on the row's inner layout view, where the adapter reacts, not on the item
        // view itself.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout).performClick();
        // The Intent settle returns is treated as the one the click started; it is checked and
        // then opened by hand.
        Intent next = user.settle(1000);
        assertEquals(Act_offer_management.class.getName(), next.getComponent().getClassName());
        // 5001 is the id the stub gives the first active offer.
        assertEquals(5001L, next.getLongExtra("offer_id", 0));
        Act_offer_management screen = (Act_offer_management) user.open(next);
        user.settle(1500);
        return screen;
    }

    /**
     * Selects a tab of the offer screen by position and waits for the fragment it shows to load.
     */
    private void showTab(Act_offer_management screen, int index) throws Exception {
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(index).select();
        user.settle(1500);
    }

    /** The coupon dialog the screen shows over the given fragment. */
    private static DialogManagementCoupon couponDialog(Fragment over) {
        // Only the fragment's child manager is searched; the first DialogManagementCoupon found is
        // returned, or null when none is shown.
        for (Fragment f : over.getChildFragmentManager().getFragments()) {
            if (f instanceof DialogManagementCoupon) return (DialogManagementCoupon) f;
        }
        return null;
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Visibility is checked only on TextViews themselves, so the children of a hidden
        // ViewGroup are still walked; visible below stops at hidden views instead.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    private JsonObject seedCoupon(long id) {
        // Linear search of the stub's coupon list; null when no coupon has the id.
        for (JsonObject c : server.state().list("coupons")) if (c.get("id").getAsLong() == id) return c;
        return null;
    }

    @Test
    public void opensAnOfferWithItsDetailsCouponsStatsAndViews() throws Exception {
        Act_offer_management screen = openFirstOffer();
        String details = user.texts();
        assertTrue(details, details.contains("Pizza margherita e bibita"));
        // The details tab counts two downloads, matching the two coupon codes on the coupons tab.
        assertEquals("2", ((TextView) screen.findViewById(R.id.txt_downloaded)).getText().toString());

        showTab(screen, 1);
        String coupons = user.texts();
        assertTrue(coupons, coupons.contains("GINO-7Q2K") && coupons.contains("GINO-3M8P") && coupons.contains("Mario Rossi"));

        // the stats tab fills its figures once offers/{id}/reviews (the offers' part of the stub) answers
        showTab(screen, 2);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Frag_management_offer_stats);

        showTab(screen, 4);
        LineChart chart = screen.findViewById(R.id.chart);
        // The views chart fills once its request answers, so the test polls for a first data set
        // holding exactly two entries before reading them.
        until(() -> chart.getData() != null && chart.getData().getDataSets().get(0).getEntries().size() == 2);
        assertEquals(14f, chart.getData().getDataSets().get(0).getEntries().get(0).getY(), 0.01);
        assertEquals(9f, chart.getData().getDataSets().get(0).getEntries().get(1).getY(), 0.01);
    }

    @Test
    public void confirmsACustomersCouponByItsCode() throws Exception {
        Act_offer_management screen = openFirstOffer();
        // The permission is granted before the click; the test then expects the click to start
        // Act_scan_qr_offer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.findViewById(R.id.layout_unlock).performClick();
        Intent scan = user.settle(1000);
        assertEquals(Act_scan_qr_offer.class.getName(), scan.getComponent().getClassName());

        // A second AppUser opens the scan screen, so user.current stays on the offer screen that
        // must receive the result.
        AppUser scanner = new AppUser();
        Activity typed = scanner.open(scan);
        ((EditText) typed.findViewById(R.id.edt)).setText("gino-7q2k");
        typed.findViewById(R.id.btn_confirm).performClick();
        waitFor(typed::isFinishing);
        assertTrue(seedCoupon(9101).get("used").getAsBoolean());

        // The scan screen was built on its own, so its result code and Intent are delivered to the
        // offer screen by hand.
        shadowOf(screen).receiveResult(scan, shadowOf(typed).getResultCode(), shadowOf(typed).getResultIntent());
        user.settle(1000);
        Fragment details = screen.getSupportFragmentManager().findFragmentById(R.id.container);
        String dialog = texts(couponDialog(details).getView());
        // The dialog over the details fragment must show the coupon's code and the "used" label.
        assertTrue(dialog, dialog.contains("GINO-7Q2K") && dialog.contains(screen.getString(R.string.used_s)));
    }

    @Test
    public void anUnknownCodeGetsTheStubsError() throws Exception {
        logInShop("info@pizzeria-gino.example.com", "Shop1001");
        // The scan screen is opened directly here, with no offer screen behind it.
        Activity typed = user.open(new Intent(RuntimeEnvironment.getApplication(), Act_scan_qr_offer.class));
        ((EditText) typed.findViewById(R.id.edt)).setText("GINO-0000");
        typed.findViewById(R.id.btn_confirm).performClick();
        // Either the platform or the AppCompat AlertDialog class may carry the error, so both are
        // accepted.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                || ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        // On an error the scan screen stays open; only success finishes it.
        assertFalse(typed.isFinishing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Codice coupon non valido"));
    }

    @Test
    public void marksACouponUsedWithTheAmountSpent() throws Exception {
        Act_offer_management screen = openFirstOffer();
        showTab(screen, 1);
        RecyclerView list = screen.findViewById(R.id.r_view);
        // findViewHolderForAdapterPosition gives null for rows that are not laid out, so this loop
        // needs every row laid out.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (texts(row).contains("GINO-7Q2K")) row.findViewById(R.id.item_management_coupons_layout).performClick();
        }
        user.settle(500);
        DialogManagementCoupon dialog = couponDialog(screen.getSupportFragmentManager().findFragmentById(R.id.container));
        ((EditText) dialog.getView().findViewById(R.id.edt_total_value)).setText("18,50");
        dialog.getView().findViewById(R.id.btn_mark_used).performClick();
        // Marking the coupon used is asynchronous, so the test waits for the stub's record before
        // checking the dialog.
        waitFor(() -> seedCoupon(9101).get("used").getAsBoolean());
        user.settle(500);

        assertEquals(18.5, seedCoupon(9101).get("total_value").getAsDouble(), 0.001);
        assertTrue(texts(dialog.getView()).contains(screen.getString(R.string.used_s)));
        // Once used, the dialog hides its mark-used button.
        assertFalse(dialog.getView().findViewById(R.id.btn_mark_used).isShown());
    }

    @Test
    public void showsTheReviewsOfTheShopsOffers() throws Exception {
        logInShop("info@pizzeria-gino.example.com", "Shop1001");
        openManagementTab();
        user.current.findViewById(R.id.layout_reviews).performClick();
        String shown = until(() -> user.texts().contains("Pizze buone ma arrivate tiepide."));
        assertTrue(shown, shown.contains("Pizza ottima e servizio veloce.") && shown.contains("Giulia Bianchi"));
    }

    @Test
    public void reportsAProblemWithACoupon() throws Exception {
        Act_offer_management screen = openFirstOffer();
        showTab(screen, 1);
        RecyclerView list = screen.findViewById(R.id.r_view);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // GINO-3M8P is coupon 9102, the id the report must carry.
            if (texts(row).contains("GINO-3M8P")) row.findViewById(R.id.item_management_coupons_layout).performClick();
        }
        user.settle(500);
        couponDialog(screen.getSupportFragmentManager().findFragmentById(R.id.container)).getView().findViewById(R.id.btn_report).performClick();
        // The report dialog is taken to be the latest dialog shown after the click.
        android.app.Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.rc_edt_content)).setText("Il cliente dice di non averlo usato");
        report.findViewById(R.id.rc_btn_confirm).performClick();
        // The report reaches the stub asynchronously, so the test polls until the stub holds one.
        until(() -> !server.state().list("coupon_reports").isEmpty());

        JsonObject sent = server.state().list("coupon_reports").get(0);
        assertEquals(9102, sent.get("coupon_id").getAsLong());
        assertEquals("Il cliente dice di non averlo usato", sent.get("reason").getAsString());
    }

    @Test
    public void listsPaidAndUnpaidInvoicesAndOpensOne() throws Exception {
        logInShop("info@pizzeria-gino.example.com", "Shop1001");
        openManagementTab();
        user.current.findViewById(R.id.layout_billing).performClick();
        user.settle(1500);
        String unpaid = user.texts();
        // The unpaid tab lists invoice 57 only, with neither 41 nor 58.
        assertTrue(unpaid, unpaid.contains("Invoice 57") && !unpaid.contains("Invoice 41") && !unpaid.contains("Invoice 58"));

        ((TabLayout) user.current.findViewById(R.id.tab_layout_frag_billing)).getTabAt(1).select();
        user.settle(1500);
        String paid = user.texts();
        assertTrue(paid, paid.contains("Invoice 41"));
        View shown = null;
        // Every shown btn_show is visited and the last one in tree order is clicked.
        for (View v : visible(user.current.getWindow().getDecorView(), R.id.btn_show)) shown = v;
        shown.performClick();
        Intent next = user.settle(1000);
        assertEquals(Act_invoice.class.getName(), next.getComponent().getClassName());
        Activity invoice = user.open(next);
        assertEquals("Invoice 41", ((AppCompatActivity) invoice).getSupportActionBar().getTitle().toString());
        assertEquals("31/10/2026", ((TextView) invoice.findViewById(R.id.txt_date)).getText().toString());
        // A paid invoice hides its pay button.
        assertFalse(invoice.findViewById(R.id.btn_pay).isShown());
        // the page its WebView loads (Robolectric's loads nothing: read as the WebView would): the invoice's PDF
        String page = shadowOf((android.webkit.WebView) invoice.findViewById(R.id.webview)).getLastLoadedUrl();
        try (java.io.InputStream in = new java.net.URL(page).openStream()) {
            // US-ASCII is enough to read the "%PDF" header and the text object the test looks for.
            String pdf = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.US_ASCII);
            assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("(Fattura 41 del 2026-10-31)"));
        }
    }

    @Test
    public void checksAndBurnsAVoucherCode() throws Exception {
        // The pharmacy account (1002) is used, as the voucher codes belong to it.
        logInShop("info@farmacia-centrale.example.com", "Shop1002");
        openManagementTab();
        user.current.findViewById(R.id.layout_buoni_pay).performClick();
        user.settle(1500);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        user.current.findViewById(R.id.unlock_coupon_btn).performClick();
        Intent scan = user.settle(1000);
        assertEquals(ScanBuonoPayActivity.class.getName(), scan.getComponent().getClassName());
        Activity scanner = user.open(scan);
        scanner.findViewById(R.id.btn_scan_manually).performClick();
        Activity confirm = user.open(user.settle(1000));

        EditText code = confirm.findViewById(R.id.editCode);
        TextView description = confirm.findViewById(R.id.textDescription);
        code.setText("BP20BETA");
        // The DONE action on the code field starts the check without tapping save.
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        until(() -> description.getText().toString().equals("Buono farmacia 20 euro"));
        // the shop types another code over the checked one and taps save: the new code is checked, nothing is burned
        code.setText("BP50ALFA");
        confirm.findViewById(R.id.saveButton).performClick();
        // The wait ends on either outcome, so the next line can fail on an alert rather than time
        // out.
        until(() -> description.getText().toString().equals("Buono farmacia 50 euro") || alert() != null);
        assertNull(alert());
        // Saving with a changed code only re-checks it, so the stub holds no burn yet.
        assertTrue(server.state().list("retailer_burns").isEmpty());
        ((EditText) confirm.findViewById(R.id.editSelectedAmount)).setText("20");
        confirm.findViewById(R.id.saveButton).performClick();
        user.pressOk();
        // The burn is asynchronous, so the test polls the code's remaining amount: 50 less the 20
        // spent leaves 30.
        waitFor(() -> Json50Left() < 50);

        assertEquals(30.0, Json50Left(), 0.001);
    }

    private double Json50Left() {
        // Returns -1 when the code is missing, so the wait above ends at once and the assertion
        // fails on -1 instead of timing out.
        for (JsonObject c : server.state().list("retailer_codes")) if (c.get("code").getAsString().equals("BP50ALFA")) return c.get("current_amount").getAsDouble();
        return -1;
    }

    @Test
    public void sendsAContactAndANewPromotionRequestButNotAnEmptyOne() throws Exception {
        logInShop("info@pizzeria-gino.example.com", "Shop1001");
        openManagementTab();
        user.current.findViewById(R.id.layout_support).performClick();
        user.settle(1500);
        Fragment support = null;
        // The support screen is taken as the last child fragment of the first fragment in the
        // host's manager.
        for (Fragment f : ((AppCompatActivity) user.current).getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) support = f;
        View contact = null, promotion = null;
        for (Fragment f : support.getChildFragmentManager().getFragments()) {
            if (f instanceof CompanyOfferContactRequestFragment) contact = f.getView();
            if (f instanceof CompanyOfferCreateNewFragment) promotion = f.getView();
        }

        contact.findViewById(R.id.btn_send_offer_req).performClick();
        user.settle(500);
        // Sending with empty needs sets an error on that field and sends nothing to the stub.
        assertTrue(((EditText) contact.findViewById(R.id.etNeeds)).getError() != null);
        assertTrue(server.state().list("shop_requests").isEmpty());

        ((EditText) contact.findViewById(R.id.etNeeds)).setText("Aggiornare il menu");
        ((EditText) contact.findViewById(R.id.etCallFrom)).setText("Torino");
        ((EditText) contact.findViewById(R.id.etPhoneNo)).setText("011 000 0001");
        contact.findViewById(R.id.btn_send_offer_req).performClick();
        // The contact request must be stored before the promotion is sent, so the stub's list
        // keeps them in that order.
        until(() -> server.state().list("shop_requests").size() == 1);
        ((EditText) promotion.findViewById(R.id.etTitle)).setText("Pizza e birra");
        ((EditText) promotion.findViewById(R.id.etPrice)).setText("10");
        promotion.findViewById(R.id.btn_send_offer).performClick();
        // (the answer's "sent" dialog is not checked: Retrofit 2.9 calls back on its own thread off Dalvik)
        until(() -> server.state().list("shop_requests").size() == 2);

        JsonObject asked = server.state().list("shop_requests").get(0), proposed = server.state().list("shop_requests").get(1);
        assertEquals("shop-request-contact", asked.get("kind").getAsString());
        // The needs field's text goes out on the message's "Titolo:" line.
        assertTrue(asked.get("message").getAsString().contains("Titolo: Aggiornare il menu"));
        assertEquals("new-promotion", proposed.get("kind").getAsString());
        assertTrue(proposed.get("message").getAsString().contains("Prezzo: 10"));
    }

    @Test
    public void editsTheShopsProfileAndOpeningDaysFromTheMenusSettings() throws Exception {
        logInShop("info@pizzeria-gino.example.com", "Shop1001");
        Activity settings = user.open(new Intent(RuntimeEnvironment.getApplication(), Act_settings.class));
        settings.findViewById(R.id.item_profile).performClick();
        Intent next = user.settle(1000);
        assertEquals(Act_settings_profile_shop.class.getName(), next.getComponent().getClassName());
        Act_settings_profile_shop profile = (Act_settings_profile_shop) user.open(next);
        EditText name = profile.findViewById(R.id.edt_name);
        // The form fills from the server asynchronously, so the test waits for the stored name
        // before editing it.
        until(() -> name.getText().toString().equals("Pizzeria Da Gino"));

        name.setText("Pizzeria Da Gino Torino");
        ((EditText) profile.findViewById(R.id.edt_phone)).setText("+39 02 111 2222");
        profile.findViewById(R.id.txt_days).performClick();
        user.settle(500);
        // The opening-days dialog is looked up by its "days" tag in the profile's fragment
        // manager.
        DialogFrag_Days days = (DialogFrag_Days) profile.getSupportFragmentManager().findFragmentByTag("days");
        // the shop opens on Monday from 12:00
        assertTrue(((TextView) days.getView().findViewById(R.id.dialog_frag_days_mon_open_1)).getText().toString().endsWith(" 12:00"));
        ((android.widget.CompoundButton) days.getView().findViewById(R.id.dialog_frag_days_switch_tue)).setChecked(true);
        days.getView().findViewById(R.id.dialog_frag_days_confirm).performClick();
        user.settle(300);
        profile.findViewById(R.id.btn_save).performClick();
        JsonObject shop = server.state().account(1001);
        // The save reaches the stub asynchronously, so the test polls the account's name.
        until(() -> shop.get("name").getAsString().equals("Pizzeria Da Gino Torino"));

        assertEquals("+39 02 111 2222", shop.getAsJsonObject("contacts").get("phone").getAsString());
        JsonObject monday = shop.getAsJsonArray("opening_days").get(0).getAsJsonObject();
        assertEquals(1, monday.get("day_of_week").getAsInt());
        // The time 12:00 is sent as "1200", with no colon.
        assertEquals("1200", monday.get("open_1").getAsString());
        // The Tuesday switch turned on above adds a second entry, day 2.
        assertEquals(2, shop.getAsJsonArray("opening_days").get(1).getAsJsonObject().get("day_of_week").getAsInt());
    }

    @Test
    public void seesTheShopsFollowersFromTheMenu() throws Exception {
        logInShop("info@pizzeria-gino.example.com", "Shop1001");
        user.open(new Intent(RuntimeEnvironment.getApplication(), com.soltelio.spiiky.Activities.MenuActivity.class));
        user.current.findViewById(R.id.menu_item_search_users).performClick();
        user.open(user.settle(1000));
        ((TabLayout) user.current.findViewById(R.id.tabs)).getTabAt(1).select();

        // The second tab lists followers: Giulia is shown and Mario is not.
        String shown = until(() -> user.texts().contains("Giulia"));
        assertFalse(shown.contains("Mario"));
    }

    /** Types a code in the coupon screen; the alert it shows (null when it closes with the coupon). */
    private String confirmCode(String code) throws Exception {
        // Clearing past dialogs keeps alert from reading one left by an earlier call.
        ShadowDialog.reset();
        Activity typed = user.open(new Intent(RuntimeEnvironment.getApplication(), Act_scan_qr_offer.class));
        ((EditText) typed.findViewById(R.id.edt)).setText(code);
        typed.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> typed.isFinishing() || alert() != null);
        // A finishing screen means the coupon was accepted, so null stands for success.
        return typed.isFinishing() ? null : alert();
    }

    /** The text of the alert showing, if any. */
    private static String alert() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        boolean isAlert = d instanceof android.app.AlertDialog || d instanceof androidx.appcompat.app.AlertDialog;
        // Only an AlertDialog still showing counts; anything else yields null.
        return isAlert && d.isShowing() ? texts(d.getWindow().getDecorView()) : null;
    }

    @Test
    public void aCouponIsConfirmedOnceAndOnlyByTheShopOfItsOffer() throws Exception {
        logInShop("info@farmacia-centrale.example.com", "Shop1002");
        // Another shop's coupon is rejected as invalid and stays unused.
        assertTrue(confirmCode("GINO-7Q2K").contains("Codice coupon non valido"));
        assertFalse(seedCoupon(9101).get("used").getAsBoolean());

        logInShop("info@pizzeria-gino.example.com", "Shop1001");
        assertTrue(confirmCode("GINO-3M8P").contains("Coupon gia' utilizzato"));
        assertTrue(confirmCode("GINO-OLD1").contains("Coupon scaduto"));
        // The first confirmation of GINO-7Q2K succeeds and closes the screen; the repeat after it
        // is refused as already used.
        assertEquals(null, confirmCode("GINO-7Q2K"));
        assertTrue(confirmCode("GINO-7Q2K").contains("Coupon gia' utilizzato"));
    }

    /** The voucher screen as a scan opens it: the code is checked at once. */
    private Activity scanVoucher(String code) throws Exception {
        ShadowDialog.reset();
        Activity confirm = user.open(BuonoPayConfirmActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), code, 2, true));
        // Waits until the checked code's description shows or an alert appears.
        until(() -> ((TextView) confirm.findViewById(R.id.textDescription)).length() > 0 || alert() != null);
        return confirm;
    }

    @Test
    public void aVoucherIsBurntDownToZeroOnlyAtItsMerchantAndCountsInTheMonthsCredit() throws Exception {
        logInShop("info@farmacia-centrale.example.com", "Shop1002");
        scanVoucher("BP10LIBR");
        // BP10LIBR is refused at this merchant.
        assertTrue(alert().contains("Codice non valido"));

        Activity whole = scanVoucher("BP20BETA");
        // BP20BETA cannot be split, so saving burns its whole value.
        assertTrue(whole.findViewById(R.id.textNotSplitable).isShown());
        whole.findViewById(R.id.saveButton).performClick();
        user.pressOk();
        waitFor(() -> server.state().list("retailer_burns").size() == 1);
        scanVoucher("BP20BETA");
        // A burned code is refused on the next scan.
        assertTrue(alert().contains("Codice gia' utilizzato"));

        openManagementTab();
        user.current.findViewById(R.id.layout_buoni_pay).performClick();
        until(() -> user.texts().contains("19,60"));
    }

    /** The shown views with this id. */
    private static java.util.List<View> visible(View view, int id) {
        java.util.List<View> out = new java.util.ArrayList<>();
        // A view that is not shown ends the walk, so nothing inside a hidden group is returned;
        // matches come in tree order.
        if (!view.isShown()) return out;
        if (view.getId() == id) out.add(view);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(visible(((ViewGroup) view).getChildAt(i), id));
        return out;
    }

    /** Hosts home's tab fragments in the app's theme. */
    public static class ManagementHost extends AppCompatActivity {
        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            // The theme is set before super.onCreate, so AppCompat finds its theme when the
            // activity is created.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }
    }
}
