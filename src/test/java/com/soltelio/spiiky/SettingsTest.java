/*
 * Walks the side menu's settings the way a person would, through one AppUser that holds the
 * current activity and the intent each action started. Results are checked against the stub
 * server, mostly its account 1 as returned by mario(). Navigation is built from small steps:
 * settings opens the menu, then its settings entry, then one item, and each step goes through
 * follow, which clicks a view and opens the screen the click started. The dialog helpers read the
 * newest dialog's message, gather its EditTexts in view-tree order, and press an AppCompat alert's
 * positive button. Further tests cover followed offers and companies, the support and
 * problem-report forms, a served PDF and its share, a web page opened from a notification, and
 * search links handled at startup.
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
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.compat.Place;
import com.google.android.libraries.places.compat.ui.PlaceAutocomplete;
import com.google.gson.JsonObject;
import com.soltelio.spiiky.Activities.MenuActivity;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.Tasks_User.Task_getProfile;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The side menu's settings: profile, e-mail, password, account deletion. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends StubServerTestBase {

    /**
     * JUnit creates a new test-class instance for each test, so every test starts with its own
     * AppUser and no current activity left over from an earlier test.
     */
    private final AppUser user = new AppUser();

    /** Logs in and loads the profile as the login screen does (Task_getProfile). */
    private void logIn(String email, String password) {
        login(email, password);
        // The stored user is cleared first, so the wait below ends only when the profile this task
        // loads has arrived, not on a user saved by an earlier step.
        C_F_Spiiky.setUser(RuntimeEnvironment.getApplication(), null);
        new Task_getProfile(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication()).execute();
        // Task_getProfile runs asynchronously. Until it stores the user, the screens that read it
        // would show an empty profile.
        waitFor(() -> C_F_Spiiky.getUser(RuntimeEnvironment.getApplication()) != null);
    }

    /** Clicks the view and opens the screen the click starts. */
    private Activity follow(int viewId) throws Exception {
        // The click happens in whatever activity user.current holds. settle lets the app run and
        // returns the intent the click started, or null when it started none.
        user.current.findViewById(viewId).performClick();
        Intent next = user.settle(3000);
        assertNotNull("no screen opened", next);
        // The screen the click started becomes user.current, so the next follow or findViewById
        // acts on it.
        return user.open(next);
    }

    /** Home's menu, then its settings entry, then the given item of the settings. */
    private Activity settings(int itemId) throws Exception {
        // Each step starts a fresh menu, so settings(...) always reaches its item the same way,
        // whatever screen the test was on before.
        user.open(new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class));
        follow(R.id.menu_item_settings);
        return follow(itemId);
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        TextView t = dialog.findViewById(android.R.id.message);
        // Returns null when the dialog has no standard message view, for example a date picker.
        // Callers compare the result with expected text, so such a dialog simply fails the
        // comparison.
        return t == null ? null : t.getText().toString();
    }

    private static List<EditText> fields(Dialog dialog) {
        List<EditText> out = new ArrayList<>();
        // The walk starts at the window's decor view and goes depth first, so fields come back in
        // layout order. changeEmail relies on that order: index 0 is the address and index 1 is
        // the password.
        collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        // Every child of a ViewGroup is visited recursively, so EditTexts nested inside inner
        // layouts are found too.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * The cast throws a ClassCastException if the newest dialog is not an AppCompat AlertDialog,
     * for example a framework AlertDialog.
     */
    private static void positive(Dialog dialog) {
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private JsonObject mario() {
        // The account is read from the server on each call, so an assertion made after a save sees
        // the state that save produced.
        return server.state().account(1);
    }

    @Test
    public void editTheProfileAndSeeIt() throws Exception {
        logIn("mario.rossi@example.com", "Password1");
        Activity profile = settings(R.id.item_profile);
        ((EditText) profile.findViewById(R.id.edt_name)).setText("Marco");
        // Giving the birthdate field focus is what opens the date picker; the test then picks it
        // up as the newest dialog.
        profile.findViewById(R.id.txt_birthdate).requestFocus();
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        // DatePicker months count from 0, so 4 is May. The server should store 1990, May 20 as
        // 19900520 (yyyymmdd), as asserted below.
        picker.updateDate(1990, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The place is set before the city field takes focus, because focusing that field is what
        // starts the autocomplete that hands this place to the form.
        PlaceAutocomplete.setNextPlace(new Place("Milano", "Milano", "Milano, Italia", new LatLng(45.4642, 9.19)));
        profile.findViewById(R.id.txt_city).requestFocus();
        user.settle(300);
        profile.findViewById(R.id.btn_save).performClick();
        // The save finishes asynchronously. The test waits until the locally stored user shows the
        // new city, and only then are the server fields below checked.
        waitFor(() -> "Milano".equals(C_F_Spiiky.getUser(profile.getApplication()).getLocation().getName()));

        assertEquals("Marco", mario().get("first_name").getAsString());
        assertEquals(19900520, mario().get("birth_date").getAsInt());
        // The longitude has gone through JSON, so it is compared as a double with a tolerance of
        // 1e-6.
        assertEquals(9.19, mario().getAsJsonObject("city").get("lng").getAsDouble(), 1e-6);
        Activity again = settings(R.id.item_profile);
        assertEquals("Marco", ((EditText) again.findViewById(R.id.edt_name)).getText().toString());
        assertEquals("Milano", ((EditText) again.findViewById(R.id.txt_city)).getText().toString());
        user.open(new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class));
        // The menu header joins the new first name with the unchanged last name, giving "Marco
        // Rossi".
        assertEquals("Marco Rossi", ((TextView) user.current.findViewById(R.id.userName)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void setAProfilePhoto() throws Exception {
        logIn("mario.rossi@example.com", "Password1");
        Activity profile = settings(R.id.item_profile);
        // Storage permissions are granted before the pick, so the app goes straight to the picker
        // instead of asking for them.
        shadowOf(profile.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(profile.getCacheDir(), "me.jpg");
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // An 8×8 bitmap is encoded as a JPEG in memory. The NATIVE graphics mode on this test is
        // what lets Bitmap.compress produce real JPEG bytes.
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        byte[] jpeg = out.toByteArray();
        Files.write(photo.toPath(), jpeg);
        profile.findViewById(R.id.layout_img).performClick();
        latestDialog().findViewById(R.id.txt_bs_chose_img).performClick();
        Intent pick = user.settle(1000);
        // The picker's result is delivered with the photo's file URI. The app answers by starting
        // its crop screen, which settle returns next.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = user.settle(1000);
        // The cropper is built from the class named in the crop intent's component and is fully
        // set up, so it produces a result code and intent that are then handed back to the profile
        // screen.
        Activity cropper = Robolectric.buildActivity(Class.forName(crop.getComponent().getClassName()).asSubclass(Activity.class), crop).setup().get();
        shadowOf(profile).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The wait ends only when the server has an img_url and the locally stored user's image
        // equals it, meaning the upload has finished and the app has saved the answer.
        waitFor(() -> mario().has("img_url") && mario().get("img_url").getAsString().equals(C_F_Spiiky.getUser(profile.getApplication()).getImg()));

        try (InputStream in = new URL(mario().get("img_url").getAsString()).openStream()) {
            // The bytes the stub serves at img_url must equal the JPEG written above, byte for
            // byte.
            assertArrayEquals(jpeg, in.readAllBytes());
        }
    }

    /** The account screen's e-mail dialog: new address and the current password. */
    private Activity changeEmail(String email, String password) throws Exception {
        Activity account = settings(R.id.item_account);
        account.findViewById(R.id.item_email).performClick();
        Dialog dialog = latestDialog();
        // The new address goes into the first field and the password into the second, following
        // the depth-first order that fields returns.
        fields(dialog).get(0).setText(email);
        fields(dialog).get(1).setText(password);
        positive(dialog);
        // In Java, && binds tighter than ||. So the wait ends either when a new dialog with a
        // message appears, or when any toast is shown.
        waitFor(() -> latestDialog() != dialog && message(latestDialog()) != null || ShadowToast.getTextOfLatestToast() != null);
        return account;
    }

    @Test
    public void changeTheEmailAndLogInWithIt() throws Exception {
        logIn("mario.rossi@example.com", "Password1");
        Activity account = changeEmail("mario.nuovo@example.com", "Password1");
        // The account screen's e-mail label is updated asynchronously after the server answers.
        waitFor(() -> "mario.nuovo@example.com".equals(((TextView) account.findViewById(R.id.txt_email)).getText().toString()));

        // The account keeps id 1 under the new address, and the old address no longer finds any
        // account. idOf returns 0 for a missing account, so that case fails the equality check
        // instead of throwing.
        assertEquals(1L, idOf(server.state().accountByEmail("mario.nuovo@example.com")));
        assertNull(server.state().accountByEmail("mario.rossi@example.com"));
        // Logging in with the new address must succeed, with the same password.
        assertEquals(200, login("mario.nuovo@example.com", "Password1").getIntExtra("result", 0));
    }

    @Test
    public void aWrongPasswordKeepsTheEmailAndShowsTheStubsError() throws Exception {
        logIn("mario.rossi@example.com", "Password1");
        changeEmail("mario.nuovo@example.com", "Sbagliata1");

        // The newest dialog shows the server's error text exactly as the server sent it.
        assertEquals("La password non è corretta", message(latestDialog()));
        assertEquals("mario.rossi@example.com", mario().get("email").getAsString());
    }

    private static long idOf(JsonObject account) {
        // A null account gives 0, which no real account id here equals.
        return account == null ? 0 : account.get("user_id").getAsLong();
    }

    /** The account screen's password dialog. */
    private Activity changePassword(String old, String next, String confirm) throws Exception {
        Activity account = settings(R.id.item_account);
        account.findViewById(R.id.item_password).performClick();
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.edt_old_password)).setText(old);
        ((EditText) dialog.findViewById(R.id.edt_new_password)).setText(next);
        ((EditText) dialog.findViewById(R.id.edt_confirm_new_password)).setText(confirm);
        // Only the confirm button is clicked; the method returns without waiting, and each caller
        // waits for its own outcome.
        dialog.findViewById(R.id.btn_confirm).performClick();
        return account;
    }

    @Test
    public void changeThePasswordAndLogInWithTheNewOne() throws Exception {
        logIn("mario.rossi@example.com", "Password1");
        changePassword("Password1", "NuovaPass9", "NuovaPass9");
        // Any toast ends the wait; the next line checks that it is the password_changed text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.password_changed), ShadowToast.getTextOfLatestToast());
        // The old password now gets result 3 from login, not 200, while the new password gets 200.
        assertEquals(3, login("mario.rossi@example.com", "Password1").getIntExtra("result", 0));
        assertEquals(200, login("mario.rossi@example.com", "NuovaPass9").getIntExtra("result", 0));
    }

    @Test
    public void aMismatchedConfirmationIsRefusedByTheForm() throws Exception {
        logIn("mario.rossi@example.com", "Password1");
        changePassword("Password1", "NuovaPass9", "NuovaPass8");
        // The mismatch is caught by the form itself, so a short settle is enough; the server's
        // stored password stays unchanged.
        user.settle(300);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.new_password_confirm_no_match), message(latestDialog()));
        assertEquals("Password1", mario().get("password").getAsString());
    }

    @Test
    public void deleteTheAccountAndItCantLogIn() throws Exception {
        logIn("mario.rossi@example.com", "Password1");
        Activity account = settings(R.id.item_account);
        account.findViewById(R.id.item_delete).performClick();
        Dialog dialog = latestDialog();
        // The deletion dialog's first field takes the reason text before it is confirmed.
        fields(dialog).get(0).setText("Non lo uso piu'");
        positive(dialog);
        // Deletion is asynchronous; the wait ends once the app no longer counts as logged in.
        waitFor(() -> !C_F.hasLoggedIn(RuntimeEnvironment.getApplication()));

        assertNull(server.state().account(1));
        // The server no longer has account 1, the account screen is closing, and logging in with
        // the old credentials fails.
        assertTrue(account.isFinishing());
        assertFalse(login("mario.rossi@example.com", "Password1").getIntExtra("result", 0) == 200);
    }

    @Test
    public void sendASupportRequestFromTheMenu() throws Exception {
        logIn("mario.rossi@example.com", "Password1");
        user.open(new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class));
        Activity support = follow(R.id.menu_contact_us);
        // The support form comes pre-filled with the logged-in person's full name.
        assertEquals("Mario Rossi", ((EditText) support.findViewById(R.id.edt_name)).getText().toString());
        ((EditText) support.findViewById(R.id.edt_content)).setText("Non riesco a usare il coupon");
        support.findViewById(R.id.btn_continue).performClick();
        String thanks = support.getString(R.string.we_will_contact_you);
        // The thanks dialog appears only after the request has been answered. Pressing its OK
        // button is what finishes the support screen.
        waitFor(() -> thanks.equals(message(latestDialog())));

        positive(latestDialog());
        waitFor(support::isFinishing);
    }

    @Test
    public void aGuestsProblemReportNeedsAPhone() throws Exception {
        // No logIn here, so the person is a guest. The controller is kept so the test can later
        // pause, stop and restart the page.
        org.robolectric.android.controller.ActivityController<MenuActivity> page =
                Robolectric.buildActivity(MenuActivity.class, new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class)).setup();
        MenuActivity host = page.get();
        // The page is built outside user.open, so user.current is set by hand; settle then watches
        // this activity.
        user.current = host;
        com.soltelio.spiiky.Fragments.DialogFrag_ReportUsProblem report = new com.soltelio.spiiky.Fragments.DialogFrag_ReportUsProblem();
        report.show(host.getSupportFragmentManager(), "report");
        // The dialog fragment's view exists only after its show transaction has run, which settle
        // lets happen.
        user.settle(200);
        View form = report.getView();
        ((EditText) form.findViewById(R.id.edt_name)).setText("Anna");
        ((EditText) form.findViewById(R.id.edt_content)).setText("La mappa non si apre");
        form.findViewById(R.id.btn_continue).performClick();
        // Without a phone number the form stops and shows please_insert_phone instead of the
        // thanks message.
        assertEquals(host.getString(R.string.please_insert_phone), message(latestDialog()));

        ((EditText) form.findViewById(R.id.edt_phone)).setText("+39 333 0000000");
        form.findViewById(R.id.btn_continue).performClick();
        // the guest leaves the app (home button) before the answer comes: it still reaches the report
        page.pause().stop();
        String thanks = host.getString(R.string.we_will_contact_you);
        waitFor(() -> thanks.equals(message(latestDialog())));
        // The restart and resume bring the page back to the foreground, after which the report
        // dialog removes itself.
        page.restart().resume();
        waitFor(() -> !report.isAdded());
    }

    @Test
    public void seeTheFollowedOffers() throws Exception {
        logIn("mario.rossi@example.com", "Password1");
        // the phone keeps an unlike of the gift card (5004) that the server has not had yet
        C_F_Spiiky.setLike(RuntimeEnvironment.getApplication(), 5004, false);
        // The favourites list is reached through the menu, as the person would get there.
        user.open(new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class));
        follow(R.id.menu_item_favorites);
        waitFor(() -> user.texts().contains("Carta regalo libri 25 euro"));
        androidx.recyclerview.widget.RecyclerView list = user.current.findViewById(R.id.rview);
        // Both followed offers are listed, including the gift card the phone has marked as
        // unliked.
        assertEquals(2, list.getAdapter().getItemCount());

        // its row shows it as not liked, so a tap on its heart likes it again and the row stays
        View giftCard = null;
        // Only the rows currently laid out are searched. If the gift card's row were not among
        // them, giftCard would stay null and the click below would throw.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppUser.textsOf(list.getChildAt(i)).contains("Carta regalo libri 25 euro")) giftCard = list.getChildAt(i);
        }
        giftCard.findViewById(R.id.img_like).performClick();
        user.settle(300);
        // The row count is still 2 after the tap: liking the gift card again keeps its row in the
        // list.
        assertEquals(2, list.getAdapter().getItemCount());

        // The list is scrolled so the second row gets laid out and bound, which makes its text
        // visible to user.texts().
        list.scrollToPosition(1);
        user.settle(300);
        assertTrue(user.texts(), user.texts().contains("Controllo della pressione"));
    }

    @Test
    public void openAPdfTheStubServesAndShareIt() throws Exception {
        // pdfium's native libraries are built for Android devices only: here the viewer's decoding task is
        // held back and the test reports the one-page load as the viewer does on a device
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(task -> { });
        // The PDF's address is built from the stub server's base URL.
        String url = server.baseUrl() + "agreements/2/document.pdf";
        Activity pdf = user.open(com.soltelio.spiiky.Activities.PdfActivity.Companion.intent(RuntimeEnvironment.getApplication(), url, "terms-2", "Termini"));
        File saved = new File(pdf.getFilesDir(), "terms-2.pdf");
        // PdfActivity downloads the document into the app's files directory, named by the given
        // key plus ".pdf"; the test waits for that file.
        waitFor(saved::exists);
        user.settle(300);
        try (InputStream in = new URL(url).openStream()) {
            // The saved file must hold exactly the bytes the stub serves at the same URL.
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }
        // The viewer's private callbacks field is read by reflection so the test can report the
        // one-page load itself.
        java.lang.reflect.Field callbacks = com.github.barteksc.pdfviewer.PDFView.class.getDeclaredField("callbacks");
        callbacks.setAccessible(true);
        ((com.github.barteksc.pdfviewer.listener.Callbacks) callbacks.get(pdf.findViewById(R.id.pdf_view))).callOnLoadComplete(1);
        // The share menu item starts a chooser, which settle returns; the real share intent is
        // wrapped inside it as EXTRA_INTENT.
        shadowOf(pdf).clickMenuItem(R.id.menu_share);
        Intent chooser = user.settle(500);

        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream URI is opened through the content resolver, and its bytes must equal
        // the saved file.
        try (InputStream in = pdf.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(saved.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void openAWebPageFromANotification() throws Exception {
        logIn("mario.rossi@example.com", "Password1");
        String url = server.baseUrl() + "agreements/2/document";
        // Only the last argument, the URL, matters for what this test checks.
        Intent open = com.soltelio.spiiky.CC.C_F_Notifications.openAppPart(RuntimeEnvironment.getApplication(), 90, 0, null, null, 0, 0, false, url);
        Activity page = user.open(open);

        android.webkit.WebView web = page.findViewById(R.id.webview);
        // The page's WebView must have loaded the notification's URL, and the screen's title must
        // be the web_page string.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(page.getString(R.string.web_page), ((TextView) page.findViewById(R.id.txt_title)).getText().toString());
        String token = C_F.getSharedPreferences(page).getString("auth_tok", null);
        // The page load carries an Authorization header that ends with the token stored at login.
        assertTrue(shadowOf(web).getLastAdditionalHttpHeaders().get("Authorization").endsWith(token));
        try (InputStream in = new URL(url).openStream()) {
            // The stub serves this address as a page whose text includes "Seconda versione".
            assertTrue(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("Seconda versione"));
        }
    }

    @Test
    public void seeTheFollowedCompanies() throws Exception {
        // This test uses the second stub account, whose followed companies are listed.
        logIn("giulia.bianchi@example.com", "Password2");
        user.open(new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class));
        follow(R.id.menu_item_search_users);
        waitFor(() -> user.texts().contains("Pizzeria Da Gino"));

        // A company the account does not follow must not appear in the list.
        assertFalse(user.texts(), user.texts().contains("Libreria Online"));
    }

    /** A search link opened at the start (the Branch stand-in hands it over) lands in home's search as the stub parses it. */
    @Test
    public void aSearchLinkOpensHomesSearchAsTheStubParsesIt() throws Exception {
        startFromLink("https://www.spiiky.example/offerte/torino/pizzerie");

        // the person is in Milano: Torino's pizzerias come from the link as the stub parses it (urls/parse)
        assertTorinosPizzeriasShow();
    }

    /** The same link shared with a query string (a campaign's tag) opens the same search. */
    @Test
    public void aSearchLinkWithAQueryStringOpensTheSameSearch() throws Exception {
        startFromLink("https://www.spiiky.example/offerte/torino/pizzerie?utm_source=x");

        // Torino's pizzerias, not all that the words of a cut path ("pizzeri") find
        assertTorinosPizzeriasShow();
    }

    /** Home's search shows Torino's pizzerias' offers and not the sushi of the same shop's other offers. */
    private void assertTorinosPizzeriasShow() throws Exception {
        // The loop settles 200 ms at a time for up to 15 seconds, stopping once the family menu
        // offer shows. The assertions below run even when the deadline passed, and they print the
        // shown texts on failure.
        long end = System.currentTimeMillis() + 15000;
        while (!user.texts().contains("Menu famiglia 4 pizze") && System.currentTimeMillis() < end) user.settle(200);
        assertTrue(user.texts(), user.texts().contains("Pizza margherita e bibita"));
        assertFalse(user.texts(), user.texts().contains("Sushi misto per due"));
    }

    /** The person opens the app from a link (the Branch stand-in hands it over), picks Milano and passes the tutorial. */
    private void startFromLink(String url) throws Exception {
        org.json.JSONObject link = new org.json.JSONObject();
        // The link data marks a clicked link and carries the URL as "$desktop_url". It is handed
        // to Branch before the splash starts, so the splash reads it during start-up.
        link.put(io.branch.referral.Defines.Jsonkey.Clicked_Branch_Link.getKey(), true);
        link.put("$desktop_url", url);
        io.branch.referral.Branch.setTestLinkData(link);
        user.open(new Intent(RuntimeEnvironment.getApplication(), com.soltelio.spiiky.Activities.SplashActivity.class));
        // The splash is given a long settle, then the city choice, the tutorial screen's btn_go,
        // and finally the screen that button opens, which is where home's search is checked.
        user.settle(10000);
        user.chooseCity("Milano", 45.46, 9.19, false);
        user.open(user.settle(20000));
        user.current.findViewById(R.id.btn_go).performClick();
        user.open(user.settle(20000));
    }
}
