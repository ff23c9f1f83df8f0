/*
 * Robolectric tests that drive the app's coupon screens against the stub server inherited from
 * StubServerTestBase, then check both what the screens show and what the server stored. Each test
 * logs in, opens a screen through the shared user field, acts on views found by id or by visible
 * text, and waits with settle or waitFor until the app's background work lands. The coupons field
 * reads and changes the server's coupon data. The helpers build on each other: tapTheOffersButton
 * and pay lead into payForOffer5001, walletItem feeds walletAction, and find and findText search
 * fragment trees and view trees. theStubsRulesRefuseWhatTheAppMayNotDo runs the app's coupon tasks
 * directly and reads the code each one broadcasts.
 */
package com.soltelio.spiiky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import java.util.concurrent.atomic.AtomicInteger;
import com.soltelio.spiiky.Activities.SuspendPaymentActivity;
import com.soltelio.spiiky.Tasks_Coupon.Task_downloadOfferCoupon;
import com.soltelio.spiiky.Tasks_Coupon.Task_setCouponFeedback;
import com.soltelio.spiiky.Tasks_Coupon.Task_unlockCoupon;
import android.app.DatePickerDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.soltelio.spiiky.Activities_Offers.Act_offer_reservation;
import com.soltelio.spiiky.Activities_Offers.Act_expiring_expired_offers;
import com.soltelio.spiiky.Fragments_Offers.DialogFrag_Feedback;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import java.time.LocalDate;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.soltelio.spiiky.Activities.HomeActivity;
import com.soltelio.spiiky.Activities_Offers.OfferDownloadActivity;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.Parser;
import com.soltelio.spiiky.Data.Offer;
import com.soltelio.spiiky.Fragments.WalletLocalItemDetailDialogFragment;
import com.soltelio.spiiky.payment.PaymentCheckoutWebFragment;
import com.soltelio.spiiky.payment.PaymentEndFragment;
import com.soltelio.spiiky.payment.PaymentStartActivity;
import com.soltelio.spiiky.Fragments_Offers.DialogFrag_CouponOffer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.soltelio.spiiky.api.data.Target;

import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.CouponsArea;

/** Coupons: download from an offer's download screen, the wallet's coupons, showing and using a coupon, paying for an offer. */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest extends StubServerTestBase {

    /**
     * Drives the screens in every test: open launches an intent and makes its activity current,
     * settle returns the intent the current screen started, and texts gives the visible text used
     * in failure messages.
     */
    private final AppUser user = new AppUser();
    private CouponsArea coupons;

    @Before
    public void setUp() throws Exception {
        // A view of this test's server coupon data, taken before any test body runs.
        coupons = CouponsArea.of(server);
        // the view models' factory is a process-wide singleton holding the first test's Application
        java.lang.reflect.Field f = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        // With the field set to null, the next factory lookup builds a new factory bound to this
        // test's Application.
        f.set(null, null);
    }

    /** The offer as its page holds it, parsed by the app. */
    private Offer offer(long id) throws Exception {
        // The server's Gson object goes through text to reach the org.json form that
        // Parser.parseOffer takes. The logged-in user's id is passed, so the offer comes as that
        // user would get it, which means this must be called after login.
        return Parser.parseOffer(new JSONObject(coupons.offer(id, C_F.getUserId(RuntimeEnvironment.getApplication())).toString()));
    }

    /** Logged in as Mario, in Torino: taps the offer in home's list, then its page's download or pay button; gives the screen it starts. */
    private Intent tapTheOffersButton(String title) throws Exception {
        login("mario.rossi@example.com", "Password1");
        com.soltelio.spiiky.CC.App app = (com.soltelio.spiiky.CC.App) RuntimeEnvironment.getApplication();
        // Set before home opens, so the list it loads is for Torino's position.
        app.setCurLat(45.07);
        app.setCurLng(7.68);
        app.setCurCity("Torino");
        user.open(new Intent(app, HomeActivity.class));
        user.settleUntilShown(title);
        View row = findText(user.current.findViewById(R.id.recycler), title);
        assertNotNull(user.texts(), row);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        // The intent started by the row is launched, and it becomes the offer page.
        Activity page = user.open(user.settle(2000));
        // The page's options must be loaded and bound before its button is tapped.
        waitFor(() -> ((RecyclerView) page.findViewById(R.id.recycler_options)).getChildCount() > 0);
        user.settle(300);
        page.findViewById(R.id.btn_download_layout).performClick();
        // Returns the intent the button started: a download screen or a payment screen, depending
        // on the offer.
        return user.settle(2000);
    }

    /** The wallet's coupons tab of the home screen (target "my offers"). */
    private Activity openWallet() throws Exception {
        // Opened by an intent carrying a target instead of by tapping the tab; the settle lets the
        // coupon list load.
        Activity home = user.open(HomeActivity.Companion.intent(RuntimeEnvironment.getApplication(), Target.Companion.fromTargetView(27)));
        user.settle(1500);
        return home;
    }

    /** A dialog fragment of the given type showing anywhere in the current screen. */
    private <T extends DialogFragment> T dialog(Class<T> type) {
        return find(((FragmentActivity) user.current).getSupportFragmentManager().getFragments(), type);
    }

    private static <T> T find(List<Fragment> fragments, Class<T> type) {
        // Depth first: each fragment is checked before its children. A fragment that is not added
        // is never returned, though its children are still searched.
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
            T child = find(f.getChildFragmentManager().getFragments(), type);
            if (child != null) return child;
        }
        return null;
    }

    /** The card of the wallet's coupon with this offer title, its list scrolled down to it as a person would. */
    private View walletItem(String title) {
        View found = findText(user.current.getWindow().getDecorView(), title);
        RecyclerView list = user.current.findViewById(R.id.recycler);
        // A RecyclerView creates views only for rows on screen, so the list is scrolled half its
        // height at a time until the title appears or the list cannot go further down.
        while (found == null && list.canScrollVertically(1)) {
            list.scrollBy(0, list.getHeight() / 2);
            found = findText(user.current.getWindow().getDecorView(), title);
        }
        assertNotNull("no wallet item " + title + " in\n" + user.texts(), found);
        View v = found;
        while (v.findViewById(R.id.btn_unlock) == null) v = (View) v.getParent();
        return v;
    }

    private static View findText(View v, String text) {
        // A subtree that is GONE or INVISIBLE is skipped whole, so only text a person could see
        // matches, and only when it is the whole text.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void showTheCouponsCodeAsAQrCode() throws Exception {
        login("giulia.bianchi@example.com", "Password2");
        openWallet();
        walletAction("Caffe' in omaggio", R.id.action_view_coupon);
        waitFor(() -> dialog(DialogFrag_CouponOffer.class) != null);
        View coupon = dialog(DialogFrag_CouponOffer.class).getView();

        assertEquals("SPK0009001", ((TextView) coupon.findViewById(R.id.txt_code)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) coupon.findViewById(R.id.img_barcode_frag_coupon)).getDrawable()).getBitmap();
        // getPixels fills ARGB ints row by row, the layout RGBLuminanceSource reads. Decoding
        // proves the image carries the code, not just that a bitmap is present.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        Result read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))));
        assertEquals("SPK0009001", read.getText());
    }

    /** Opens the coupon's card's detail (its "more" icon) in the wallet and taps one of its actions. */
    private void walletAction(String title, int action) throws Exception {
        walletItem(title).findViewById(R.id.iconMore).performClick();
        user.settle(300);
        View detail = dialog(WalletLocalItemDetailDialogFragment.class).getView();
        // performClick works on a hidden view too, so visibility is checked first to make the test
        // fail when the action is not offered.
        assertEquals(View.VISIBLE, detail.findViewById(action).getVisibility());
        detail.findViewById(action).performClick();
        user.settle(300);
    }

    /** Types into the reason field of the alert the app shows and confirms it. */
    private void giveReason(String reason) {
        // Must run after the action that opens the alert, because the latest dialog is the one
        // taken.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) alert.findViewById(R.id.tv_reason)).setText(reason);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aPrintableCouponOpensAsThePdfTheStubMakesOfIt() throws Exception {
        login("mario.rossi@example.com", "Password1");
        openWallet();
        walletItem("Pizza margherita e bibita").findViewById(R.id.iconMore).performClick();
        user.settle(300);
        // pdfium's native libraries are built for Android devices only: the viewer's decoding task is held back
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(task -> { });
        dialog(WalletLocalItemDetailDialogFragment.class).getView().findViewById(R.id.action_show_pdf).performClick();
        Intent next = user.settle(1000);
        assertEquals(com.soltelio.spiiky.Activities.PdfActivity.class.getName(), next.getComponent().getClassName());
        // The file lands in the viewer screen's own files directory; waitFor covers the download
        // finishing after the screen has opened.
        java.io.File saved = new java.io.File(user.open(next).getFilesDir(), "9101.pdf");
        waitFor(saved::exists);
        // A PDF begins with %PDF, and text drawn on a page sits inside parentheses, so both the
        // header and the code can be found in the raw bytes.
        String pdf = new String(java.nio.file.Files.readAllBytes(saved.toPath()), java.nio.charset.StandardCharsets.US_ASCII);
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("(Codice GINO-7Q2K"));
    }

    @Test
    public void markACouponUsed() throws Exception {
        login("giulia.bianchi@example.com", "Password2");
        openWallet();
        walletAction("Caffe' in omaggio", R.id.action_markUsed);
        // Waits on the server's record rather than the screen; the settle after it lets the list
        // reload.
        waitFor(() -> coupons.coupon(9001).get("used").getAsBoolean());
        user.settle(500);
        // the not-used tab is loaded again without it
        assertFalse(user.texts().contains("Caffe' in omaggio"));
    }

    @Test
    public void deleteACouponWithAReason() throws Exception {
        login("giulia.bianchi@example.com", "Password2");
        openWallet();
        walletAction("Caffe' in omaggio", R.id.action_remove);
        giveReason("Non passo piu' da quelle parti");
        // A deleted coupon is gone from the server, so coupon returns null. The second field of
        // the first deletion record holds the reason.
        waitFor(() -> coupons.coupon(9001) == null);
        assertEquals("Non passo piu' da quelle parti", coupons.deleted.get(0)[1]);
        user.settle(500);
        assertFalse(user.texts().contains("Caffe' in omaggio"));
    }

    @Test
    public void askForAnExtensionOfAnExpiringCoupon() throws Exception {
        login("giulia.bianchi@example.com", "Password2");
        openWallet();
        // its row counts today among the days left: it expires the day after tomorrow (the seed's 2 days), so 3 are left
        TextView daysLeft = walletItem("Caffe' in omaggio").findViewById(R.id.text_days_left);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.days_left_f, 3), daysLeft.getText().toString());
        walletAction("Caffe' in omaggio", R.id.action_extend);
        giveReason("Sono in viaggio");
        // extend_status appears once the request has reached the server.
        waitFor(() -> coupons.coupon(9001).has("extend_status"));
        assertEquals("Sono in viaggio", coupons.coupon(9001).get("extension_reason").getAsString());
        user.settle(500);
        // Brings the card into view again after the list has reloaded, so the pending label is
        // among the visible texts.
        walletItem("Caffe' in omaggio");
        assertTrue(user.texts().contains(RuntimeEnvironment.getApplication().getString(R.string.extend_pending)));
    }

    @Test
    public void unlockACouponWithTheShopsCode() throws Exception {
        login("giulia.bianchi@example.com", "Password2");
        openWallet();
        // the item's unlock button opens the unlock screen itself
        walletItem("Caffe' in omaggio").findViewById(R.id.btn_unlock).performClick();
        // The button starts the unlock screen itself, so it is read from the shadow's record of
        // started activities rather than through settle.
        Activity unlock = user.open(shadowOf(user.current).getNextStartedActivity());

        ((EditText) unlock.findViewById(R.id.edt)).setText("1111");
        unlock.findViewById(R.id.btn_confirm_code).performClick();
        // A wrong code comes first: the app shows the refusal in an alert, and the coupon stays
        // unused.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Il codice inserito non e' quello dell'esercente: controllalo e riprova.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(coupons.coupon(9001).get("used").getAsBoolean());

        // Dismissed before the second try, so the right code is typed with no alert on top.
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) unlock.findViewById(R.id.edt)).setText("4321");
        unlock.findViewById(R.id.btn_confirm_code).performClick();
        // The right code marks the coupon used on the server, and the screen then closes with
        // RESULT_OK.
        waitFor(() -> coupons.coupon(9001).get("used").getAsBoolean());
        waitFor(unlock::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
    }

    @Test
    public void leaveFeedbackOnAUsedCoupon() throws Exception {
        login("giulia.bianchi@example.com", "Password2");
        openWallet();
        walletAction("Controllo della pressione", R.id.action_review);
        waitFor(() -> dialog(DialogFrag_Feedback.class) != null);
        View feedback = dialog(DialogFrag_Feedback.class).getView();
        ((SimpleRatingBar) feedback.findViewById(R.id.rbar)).setRating(4);
        ((EditText) feedback.findViewById(R.id.edt)).setText("Gentili e puntuali");
        feedback.findViewById(R.id.btn_save_close).performClick();
        waitFor(() -> coupons.coupon(9003).has("feedback"));

        // The rating is stored as a number, so the 4 that was set compares as 4.0.
        assertEquals(4.0, coupons.coupon(9003).get("feedback").getAsDouble(), 0);
        assertEquals("Gentili e puntuali", coupons.coupon(9003).get("review").getAsString());
    }

    @Test
    public void seeTheExpiringAndTheExpiredCoupons() throws Exception {
        login("giulia.bianchi@example.com", "Password2");
        // onlyExpiring chooses the list: true shows the coupon about to expire and hides the
        // expired one, and false does the reverse.
        user.open(new Intent(RuntimeEnvironment.getApplication(), Act_expiring_expired_offers.class).putExtra("onlyExpiring", true));
        user.settle(800);
        assertTrue(user.texts(), user.texts().contains("Caffe' in omaggio"));
        assertFalse(user.texts().contains("Misurazione glicemia gratuita"));

        user.open(new Intent(RuntimeEnvironment.getApplication(), Act_expiring_expired_offers.class).putExtra("onlyExpiring", false));
        user.settle(800);
        assertTrue(user.texts(), user.texts().contains("Misurazione glicemia gratuita"));
        assertFalse(user.texts().contains("Caffe' in omaggio"));
    }

    /** A start of the app from its splash: the city asked for, the session's answer. */
    private Intent launchInTorino() throws Exception {
        user.open(new Intent(RuntimeEnvironment.getApplication(), com.soltelio.spiiky.Activities.SplashActivity.class));
        // The long settles cover the splash's start-up calls. pressOk confirms what the screen
        // asks after the city is chosen, and the returned intent is the one the start ends on.
        user.settle(10000);
        user.chooseCity("Torino", 45.07, 7.68, false);
        user.settle(3000);
        user.pressOk();
        return user.settle(20000);
    }

    @Test
    public void theStartLeadsToTheExpiredThenTheExpiringCoupons() throws Exception {
        C_F.setFirstTimeApp(RuntimeEnvironment.getApplication()); // an app started before: its first start wipes a login
        login("giulia.bianchi@example.com", "Password2");
        server.state().account(2).addProperty("accepted_agreement_id", 2); // the new terms taken as accepted

        // her coupon 9002 expired: the session answers 18 first, each stage is told once
        Intent expired = launchInTorino();
        assertEquals(Act_expiring_expired_offers.class.getName(), expired.getComponent().getClassName());
        // Each default is the opposite of the expected value, so a missing extra also fails.
        assertFalse(expired.getBooleanExtra("onlyExpiring", true));

        // the next start answers 17 for coupon 9001 expiring in 2 days
        Intent expiring = launchInTorino();
        assertEquals(Act_expiring_expired_offers.class.getName(), expiring.getComponent().getClassName());
        assertTrue(expiring.getBooleanExtra("onlyExpiring", false));
        user.open(expiring);
        user.settle(800);
        assertTrue(user.texts(), user.texts().contains("Caffe' in omaggio"));
    }

    @Test
    public void reportAnExpiredCouponAsNotUsed() throws Exception {
        login("giulia.bianchi@example.com", "Password2");
        Activity expired = user.open(new Intent(RuntimeEnvironment.getApplication(), Act_expiring_expired_offers.class));
        user.settle(800);
        // The expired row's not-used link opens the report dialog.
        expired.findViewById(R.id.item_expired_offers_no_used_code).performClick();
        android.app.Dialog report = ShadowDialog.getLatestDialog();
        ((android.widget.CompoundButton) report.findViewById(R.id.switchNoUsedCoupon)).setChecked(true);
        ((EditText) report.findViewById(R.id.edt_reason)).setText("Il negozio era chiuso");
        report.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> coupons.coupon(9002).has("not_used"));

        assertEquals("Il negozio era chiuso", coupons.coupon(9002).get("not_used_reason").getAsString());
        user.settle(500);
        // Once the server records the report, the coupon leaves the expired list, which leaves it
        // empty with its empty label shown.
        assertEquals(0, ((RecyclerView) expired.findViewById(R.id.rView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, expired.findViewById(R.id.txt_no_elements).getVisibility());
    }

    @Test
    public void reserveATimeForACoupon() throws Exception {
        login("giulia.bianchi@example.com", "Password2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Act_offer_reservation.class).putExtra("offer", offer(6102));
        Activity reserve = user.open(intent);
        reserve.findViewById(R.id.txt_date).performClick();
        // Tomorrow keeps the day in the future. DatePicker counts months from 0 while LocalDate
        // counts from 1, so for March getMonthValue gives 3 and 2 is passed.
        LocalDate day = LocalDate.now().plusDays(1);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        user.settle(300);
        RecyclerView times = reserve.findViewById(R.id.rView);
        // The server offers six times for that day; the second row is tapped, and it is the one
        // stored as 09:30.
        assertEquals(6, times.getAdapter().getItemCount());
        times.getChildAt(1).findViewById(R.id.btn).performClick();
        reserve.findViewById(R.id.btn_confirm).performClick();
        waitFor(reserve::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(reserve).getResultCode());
        // The result carries the id of a conversation the reservation opened.
        assertTrue(shadowOf(reserve).getResultIntent().getLongExtra("conversation_id", 0) > 0);
        JsonObject reservation = coupons.coupon(9004).getAsJsonObject("reservation");
        // BASIC_ISO_DATE writes the day as eight digits, year then month then day, with no
        // separators, which is the form compared with the stored reservation.
        assertEquals(day.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE), reservation.get("date").getAsString());
        assertEquals("09:30", reservation.get("time").getAsString());
    }

    /**
     * Pays for offer 5001 from its page, reached from home's list: the cart's total, then the checkout page, whose script the
     * test runs as the WebView would (Robolectric's WebView runs none): it reads the page and hands its message
     * to the app's bridge cartJSHandler. Returns the screen showing the end fragment.
     */
    private Activity payForOffer5001(boolean testMarksPaid) throws Exception {
        Intent start = tapTheOffersButton("Pizza margherita e bibita");
        assertEquals(PaymentStartActivity.class.getName(), start.getComponent().getClassName());
        return pay(user.open(start), testMarksPaid);
    }

    /** In the payment screen: the cart's total, pay, the checkout page's answer to the app's bridge. */
    private Activity pay(Activity pay, boolean testMarksPaid) throws Exception {
        waitFor(() -> ((TextView) pay.findViewById(R.id.txt_total)).getText().length() > 0);
        // The cart's total for this offer starts with 7; the same price shows later as 7,50.
        assertTrue(((TextView) pay.findViewById(R.id.txt_total)).getText().toString().startsWith("7"));
        pay.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> find(((FragmentActivity) pay).getSupportFragmentManager().getFragments(), PaymentCheckoutWebFragment.class) != null);
        user.settle(200);
        WebView web = (WebView) find(((FragmentActivity) pay).getSupportFragmentManager().getFragments(), PaymentCheckoutWebFragment.class).getView();
        String url = shadowOf(web).getLastLoadedUrl();
        // Marked only when asked. Left unmarked, the same flow ends in the failure result the
        // unpaid tests check.
        if (testMarksPaid) coupons.markPaid(url);

        String page;
        // The page is fetched from the stub server over HTTP, using the URL the WebView was given.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            page = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        // A dot does not match a line break, so the group is the argument of JSON.stringify on
        // that one line. For cartJSHandler.receiveJsonMessageFromJS(JSON.stringify({"ok":1})); it
        // is {"ok":1}, which is handed to the bridge as text.
        Matcher script = Pattern.compile("cartJSHandler\\.receiveJsonMessageFromJS\\(JSON\\.stringify\\((.*)\\)\\);").matcher(page);
        assertTrue(page, script.find());
        Object bridge = shadowOf(web).getJavascriptInterface("cartJSHandler");
        // Reflection reaches the method on the object the WebView registered, and setAccessible
        // lets the call through whatever the visibility of that object's class.
        Method receive = bridge.getClass().getMethod("receiveJsonMessageFromJS", String.class);
        receive.setAccessible(true);
        receive.invoke(bridge, script.group(1));
        waitFor(() -> find(((FragmentActivity) pay).getSupportFragmentManager().getFragments(), PaymentEndFragment.class) != null);
        return pay;
    }

    @Test
    public void payForAnOfferTheTestMarksPaid() throws Exception {
        Activity pay = payForOffer5001(true);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.payment_result_ok),
                ((TextView) pay.findViewById(R.id.textResult)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        long couponId = shadowOf(pay).getResultIntent().getLongExtra("coupon_id", 0);
        assertFalse(coupons.coupon(couponId).has("payment_pending"));
        // Stock drops from 40 to 39 once the paid coupon is issued; the unpaid run leaves it at
        // 40.
        assertEquals(39, coupons.stock(5001));
    }

    @Test
    public void unpaidByDefaultTheCouponWaitsInSuspendedPayments() throws Exception {
        Activity pay = payForOffer5001(false);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.payment_result_fail),
                ((TextView) pay.findViewById(R.id.textResult)).getText().toString());
        assertEquals("Pagamento non completato.", ((TextView) pay.findViewById(R.id.textPointsDesc)).getText().toString());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        assertEquals(40, coupons.stock(5001));

        // home's header opens the menu, whose row opens the payments waiting
        user.open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        user.settle(2000);
        user.current.findViewById(R.id.iconUser).performClick();
        // The user icon opens a menu screen, launched here, whose pending-payments row leads on to
        // the list of waiting payments.
        user.open(user.settle(10000)).findViewById(R.id.menu_item_payments_pending).performClick();
        Intent suspended = user.settle(5000);
        assertEquals(SuspendPaymentActivity.class.getName(), suspended.getComponent().getClassName());
        Activity waiting = user.open(suspended);
        user.settleUntilShown("7,50");
        // the row of the coupon waiting for its payment: its price and a button to pay it
        assertTrue(user.texts(), user.texts().contains("7,50"));
        assertEquals(View.VISIBLE, user.current.findViewById(R.id.pay_BTN).getVisibility());

        // paying it from there pays that coupon: none is left waiting, and no other was made
        int owned = coupons.coupons(1).size();
        user.current.findViewById(R.id.pay_BTN).performClick();
        Intent toPay = user.settle(1000);
        Activity paid = pay(user.open(toPay), true);
        assertEquals(owned, coupons.coupons(1).size());
        assertTrue(coupons.coupons(1).stream().noneMatch(c -> c.has("payment_pending") && c.get("payment_pending").getAsBoolean()));

        // the person closes the payment screen: back on the list, the paid coupon has left it and the empty view shows
        paid.finish();
        // Hands the closed screen's result to the list screen, as it would arrive when that screen
        // finishes. user.current is pointed back at the list so that texts reads it.
        shadowOf(waiting).receiveResult(toPay, shadowOf(paid).getResultCode(), shadowOf(paid).getResultIntent());
        user.current = waiting;
        waitFor(() -> waiting.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertTrue(user.texts(), user.texts().contains("Nessun elemento"));
        RecyclerView list = waiting.findViewById(R.id.suspendPaymentRV);
        // An adapter that was never set counts as an empty list.
        assertEquals(0, list.getAdapter() == null ? 0 : list.getAdapter().getItemCount());
    }

    @Test
    public void theUnpaidCouponsOfferPageOffersPayNowAndItPaysThatCoupon() throws Exception {
        payForOffer5001(false);
        int owned = coupons.coupons(1).size();
        // the offer's page, reached again from home's list, offers to pay the coupon waiting for its payment
        Intent start = tapTheOffersButton("Pizza margherita e bibita");
        // With a coupon waiting, the offer page's button reads pay now, and the intent it starts
        // leads to payment.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pay_now),
                ((TextView) user.current.findViewById(R.id.btn_download_title)).getText().toString());
        pay(user.open(start), true);
        assertEquals(owned, coupons.coupons(1).size());
        assertTrue(coupons.coupons(1).stream().noneMatch(c -> c.has("payment_pending") && c.get("payment_pending").getAsBoolean()));
    }

    /** Rules the jobs rest on: a paid offer is not downloaded, a coupon is not used twice nor reviewed twice, nor deleted once used. */
    @Test
    public void theStubsRulesRefuseWhatTheAppMayNotDo() throws Exception {
        login("mario.rossi@example.com", "Password1");
        int owned = coupons.coupons(1).size();
        Context app = RuntimeEnvironment.getApplication();
        // Offer 5001 is paid, so downloading it is refused with code 2, and neither the coupons
        // nor the stock change.
        assertEquals(2, result(new Task_downloadOfferCoupon(app, 1, 5001, offer(5001).getPrices().get(0).getId(), false, 0, null), "com.soltelio.spiiky.ACTION_DOWNLOAD_OFFER"));
        assertEquals(owned, coupons.coupons(1).size());
        assertEquals(40, coupons.stock(5001));

        login("giulia.bianchi@example.com", "Password2");
        // Coupon 9003 is already used, so unlocking it again gives 2. Its first review gives 200
        // and a second one gives 2. Coupon 9001 is not used, so a review of it gives 2, and 9005
        // is answered with 404.
        assertEquals(2, result(new Task_unlockCoupon(app, 9003, "4321"), "com.soltelio.spiiky.ACTION_UNLOCK_COUPON"));
        assertEquals(200, result(new Task_setCouponFeedback(app, 9003, 5, ""), "com.soltelio.spiiky.ACTION_SET_FEEDBACK"));
        assertEquals(2, result(new Task_setCouponFeedback(app, 9003, 3, ""), "com.soltelio.spiiky.ACTION_SET_FEEDBACK"));
        assertEquals(2, result(new Task_setCouponFeedback(app, 9001, 4, ""), "com.soltelio.spiiky.ACTION_SET_FEEDBACK"));
        assertEquals(404, result(new Task_unlockCoupon(app, 9005, "4321"), "com.soltelio.spiiky.ACTION_UNLOCK_COUPON"));
    }

    /** Runs one of the app's coupon tasks and gives the result code it broadcasts. */
    private static int result(android.os.AsyncTask<Void, Void, ?> task, String action) {
        // MIN_VALUE marks that no broadcast has arrived yet, since 0 is what getIntExtra gives
        // when the result extra is missing.
        AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        // Registered before the task runs, so the broadcast cannot be missed. The receiver removes
        // itself after the first broadcast, so repeated calls do not pile up receivers.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                code.set(intent.getIntExtra("result", 0));
                LocalBroadcastManager.getInstance(c).unregisterReceiver(this);
            }
        }, new IntentFilter(action));
        task.execute();
        waitFor(() -> code.get() != Integer.MIN_VALUE);
        return code.get();
    }

    @Test
    public void downloadAFreeCouponFromTheOffersPageAndSeeItInTheWallet() throws Exception {
        Intent start = tapTheOffersButton("Caffe' in omaggio");
        assertEquals(OfferDownloadActivity.class.getName(), start.getComponent().getClassName());
        Activity download = user.open(start);
        int owned = coupons.coupons(1).size();
        download.findViewById(R.id.btn_download).performClick();
        waitFor(() -> coupons.coupons(1).size() == owned + 1);
        // A dialog fragment follows the download; dismissing it lets the download screen finish.
        waitFor(() -> dialog(DialogFragment.class) != null);
        dialog(DialogFragment.class).dismiss();
        user.settle(300);
        assertTrue(download.isFinishing());
        // The finished screen's result names the new coupon, which must be for offer 6101 among
        // the buyer's coupons.
        long couponId = shadowOf(download).getResultIntent().getLongExtra("coupon_id", 0);
        assertTrue(coupons.coupons(1).stream().anyMatch(c -> c.get("id").getAsLong() == couponId && c.get("offer_id").getAsLong() == 6101));
        // Offer 6101's stock reads 19 after the one coupon was taken.
        assertEquals(19, coupons.stock(6101));

        // The wallet then lists the new coupon.
        openWallet();
        assertTrue(user.texts(), user.texts().contains("Caffe' in omaggio"));
    }
}
