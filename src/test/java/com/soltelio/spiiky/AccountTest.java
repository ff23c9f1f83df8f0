/*
 * Tests the account flows against the test server's state, driving the screens through AppUser:
 * log in, log out, register private users and companies, recover a password, and the Google and
 * Facebook buttons. Each test fills fields, taps buttons, and then waits until the screen either
 * closes or shows an alert. The two outcomes are told apart by isFinishing and alertShown. The
 * results are then checked in the app's shared preferences, through C_F.hasLoggedIn and the stored
 * user_id, and in the server state the base class exposes. A custom Geocoder shadow fixes the town
 * that company registration reads from the device.
 */
package com.soltelio.spiiky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.compat.Place;
import com.google.android.libraries.places.compat.ui.PlaceAutocomplete;
import com.google.gson.JsonObject;

import com.soltelio.spiiky.Activities.HomeActivity;
import com.soltelio.spiiky.Activities.MenuActivity;
import com.soltelio.spiiky.Activities_Login_Register.Act_login;
import com.soltelio.spiiky.CC.C_F;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** Logging in from the login screen that home's buttons and runWithAuthentication open; logging out from the menu. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends StubServerTestBase {

    /**
     * One AppUser per test instance, so `current` always refers to the screen this test opened
     * last.
     */
    private final AppUser user = new AppUser();

    /**
     * Opens the login screen, types the credentials and taps login. It returns the screen either
     * way, and callers check isFinishing to tell success, which closes the screen, from failure,
     * which shows an alert.
     */
    private Activity logIn(String email, String password) throws Exception {
        Activity login = user.open(Act_login.intentV2(RuntimeEnvironment.getApplication()));
        ((EditText) login.findViewById(R.id.edt_email)).setText(email);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // Closing means the login succeeded and an alert means it was refused. Waiting for either
        // keeps one helper usable for both outcomes.
        waitFor(() -> login.isFinishing() || alertShown());
        return login;
    }

    /** An alert (not the progress dialog) is showing. */
    private static boolean alertShown() {
        // Both the platform AlertDialog and the AppCompat AlertDialog count, because the screens
        // under test use both kinds. Any other dialog type is ignored.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing()
                && (dialog instanceof android.app.AlertDialog || dialog instanceof androidx.appcompat.app.AlertDialog);
    }

    @Test
    public void logInWithEmailAndPassword() throws Exception {
        Activity login = logIn("mario.rossi@example.com", "Password1");

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(C_F.hasLoggedIn(RuntimeEnvironment.getApplication()));
        // The first seeded account is expected to be stored under user_id 1. The default of 0
        // makes a missing key fail the assertion.
        assertEquals(1L, C_F.getSharedPreferences(RuntimeEnvironment.getApplication()).getLong("user_id", 0));
    }

    @Test
    public void logOutFromTheMenu() throws Exception {
        // The token is captured before logging out, so the server can be asked afterwards whether
        // it still maps that token to a user.
        login("mario.rossi@example.com", "Password1");
        String token = C_F.getSharedPreferences(RuntimeEnvironment.getApplication()).getString("auth_tok", null);
        Activity menu = user.open(new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class));
        menu.findViewById(R.id.menu_item_logout).performClick();
        user.pressOk();
        // settle returns the intent the menu starts after the confirmation, which the assertions
        // expect to be home flagged with from_logout.
        Intent home = user.settle(5000);

        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("from_logout", false));
        // Home is started before the local login state is cleared, so the check polls instead of
        // asserting at once.
        waitFor(() -> !C_F.hasLoggedIn(RuntimeEnvironment.getApplication()));
        // 0 means the server no longer links the old token to any user.
        assertEquals(0L, server.state().userForToken(token));
    }

    @Test
    public void wrongPasswordShowsTheStubsErrorAndEmptyFieldsAreRefused() throws Exception {
        Activity login = logIn("mario.rossi@example.com", "nope");
        assertFalse(login.isFinishing());
        assertTrue(alertShown());
        assertFalse(C_F.hasLoggedIn(RuntimeEnvironment.getApplication()));

        // The first alert is dismissed so that alertShown, which needs a showing dialog, only
        // turns true again for the alert caused by the empty password.
        ShadowDialog.getLatestDialog().dismiss();
        Activity empty = logIn("mario.rossi@example.com", "");
        assertFalse(empty.isFinishing());
        assertTrue(alertShown());
    }

    /** Step 2 of a registration: e-mail and password, then the register button; waits until the screen closes. */
    private Activity registerStepTwo(Activity stepOne, String email, String password) throws Exception {
        // The next button on step one starts step two. settle hands back that intent, and open
        // starts it as the current screen.
        stepOne.findViewById(R.id.layout_next).performClick();
        Activity stepTwo = user.open(user.settle(3000));
        ((EditText) stepTwo.findViewById(R.id.edt_email)).setText(email);
        ((EditText) stepTwo.findViewById(R.id.edt_password)).setText(password);
        stepTwo.findViewById(R.id.btn_register).performClick();
        waitFor(() -> stepTwo.isFinishing() || alertShown());
        return stepTwo;
    }

    /** Opens a registration screen from the login screen's button. */
    private Activity openRegistration(int button) throws Exception {
        Activity login = user.open(Act_login.intentV2(RuntimeEnvironment.getApplication()));
        login.findViewById(button).performClick();
        return user.open(user.settle(3000));
    }

    /** The person picks a place in the Places picker that focusing the field opens. */
    private void pickPlace(Activity screen, int field, String name, String address) throws Exception {
        // setNextPlace decides what the places picker returns. Focusing the field starts the
        // picker activity, and AppUser.settle runs it and feeds its result back to the screen.
        PlaceAutocomplete.setNextPlace(new Place("place-" + name, name, address, new LatLng(45.07, 7.68)));
        screen.findViewById(field).requestFocus();
        // The short settle lets the picker's result reach the field before the next step.
        user.settle(500);
    }

    private Activity privateStepOne() throws Exception {
        Activity stepOne = openRegistration(R.id.btn_register_private);
        ((EditText) stepOne.findViewById(R.id.edt_name)).setText("Anna");
        ((EditText) stepOne.findViewById(R.id.edt_surname)).setText("Verdi");
        stepOne.findViewById(R.id.txt_gender).requestFocus();
        // The gender field opens a pop-up menu in its own window, which pickMenuItem finds through
        // the window manager rather than the activity's views.
        user.pickMenuItem(R.id.item_female);
        pickPlace(stepOne, R.id.txt_city, "Torino", "Torino TO, Italia");
        return stepOne;
    }

    /** The person picks a birth date in the date picker that focusing the field opens. */
    private void pickBirthdate(Activity stepOne) throws Exception {
        stepOne.findViewById(R.id.txt_birthdate).requestFocus();
        // The last dialog shown is the date picker that focusing the field opened. A different
        // dialog would fail the cast.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 4, 20);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        user.settle(300);
    }

    @Test
    public void registerAPrivateUserInTwoStepsThenLogInAsThatUser() throws Exception {
        Activity stepOne = privateStepOne();
        // Without a birth date, step one refuses to go on and shows an alert whose message is the
        // insert_birthdate string.
        stepOne.findViewById(R.id.layout_next).performClick();
        assertTrue(alertShown());
        assertEquals(stepOne.getString(R.string.insert_birthdate),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        pickBirthdate(stepOne);
        registerStepTwo(stepOne, "anna.verdi@example.com", "Password3");

        assertTrue(stepOne.isFinishing());
        JsonObject account = server.state().accountByEmail("anna.verdi@example.com");
        // The stored gender "F" comes from the female menu item, and the city name comes from the
        // place picked in pickPlace.
        assertEquals("F", account.get("gender").getAsString());
        assertEquals("Torino", account.getAsJsonObject("city").get("name").getAsString());
        // The base class's login returns the server's answer as an Intent. A 200 result and a
        // matching stored user_id show that the new account works.
        Intent answer = login("anna.verdi@example.com", "Password3");
        assertEquals(200, answer.getIntExtra("result", 0));
        assertEquals(account.get("user_id").getAsLong(),
                C_F.getSharedPreferences(RuntimeEnvironment.getApplication()).getLong("user_id", 0));
    }

    @Test
    public void anEmailRegistersOnce() throws Exception {
        Activity stepOne = privateStepOne();
        pickBirthdate(stepOne);
        // The email differs from a seeded one only in letter case, and the server treats it as the
        // same address and refuses it.
        Activity stepTwo = registerStepTwo(stepOne, "Mario.Rossi@example.com", "Other1");

        assertFalse(stepTwo.isFinishing());
        assertTrue(alertShown());
        // The seeded account keeps its original password, so the refused registration changed
        // nothing on the server.
        assertEquals("Password1", server.state().accountByEmail("mario.rossi@example.com").get("password").getAsString());
        assertFalse(C_F.hasLoggedIn(RuntimeEnvironment.getApplication()));
    }

    /** The device's geocoder: the picked place is in Moncalieri, a town the seed doesn't have. */
    @Implements(Geocoder.class)
    public static class GeocoderOnDevice {
        /**
         * Replaces the device geocoder for this test only. Any coordinates resolve to one Italian
         * address, and company registration stores that address's locality and postal code as the
         * city.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address address = new Address(Locale.ITALY);
            address.setLocality("Moncalieri");
            address.setPostalCode("10024");
            return List.of(address);
        }
    }

    @Test
    @Config(shadows = GeocoderOnDevice.class)
    public void registerACompanyInTwoStepsInThePickedTown() throws Exception {
        Activity stepOne = openRegistration(R.id.btn_register_company);
        // The company screen shows a dialog at start, and the test waits until none is showing
        // before it fills fields.
        waitFor(() -> !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ((EditText) stepOne.findViewById(R.id.edt_name)).setText("Gelateria Neve");
        ((EditText) stepOne.findViewById(R.id.edt_phone)).setText("+39 011 000 0009");
        pickPlace(stepOne, R.id.txt_address, "Via Roma 5", "Via Roma 5, Moncalieri");
        // A dialog shows after the address is picked, and the category field is touched only once
        // that dialog has closed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        stepOne.findViewById(R.id.txt_category).requestFocus();
        // The category dialog lists one row per category inside l_inside, and the test taps the
        // item view of the first row.
        ViewGroup categories = ShadowDialog.getLatestDialog().findViewById(R.id.l_inside);
        categories.getChildAt(0).findViewById(R.id.item).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        registerStepTwo(stepOne, "ciao@gelateria-neve.example.com", "Shop2001");

        JsonObject shop = server.state().accountByEmail("ciao@gelateria-neve.example.com");
        assertEquals(2, shop.get("type").getAsInt());
        assertEquals(10, shop.get("section_id").getAsInt());
        assertEquals("Moncalieri", shop.getAsJsonObject("city").get("name").getAsString());
        // The city name and postal code asserted here are the ones the geocoder shadow returned,
        // not the name given to the picked place.
        assertEquals("10024", shop.getAsJsonObject("city").get("cap").getAsString());
        // Unlike the private flow, a company registration leaves the app logged in.
        assertTrue(C_F.hasLoggedIn(RuntimeEnvironment.getApplication()));
    }

    /** Asks for a recovery mail from the login screen's link; returns the message the app shows. */
    private String recover(String email) throws Exception {
        Activity login = user.open(Act_login.intentV2(RuntimeEnvironment.getApplication()));
        login.findViewById(R.id.txt_forgot_password).performClick();
        // The forgot-password link shows an AppCompat AlertDialog, so the cast follows that type.
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's input has no id the test can use, so the first EditText in its window is
        // found by walking the views.
        EditText field = findEditText(ask.getWindow().getDecorView());
        field.setText(email);
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The result alert is a new dialog, so the wait needs the latest dialog to differ from the
        // request dialog as well as being an alert.
        waitFor(() -> ShadowDialog.getLatestDialog() != ask && alertShown());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null when the subtree
     * has none.
     */
    private static EditText findEditText(android.view.View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void recoverThePasswordOfAKnownEmailOnly() throws Exception {
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.recover_password_sent), recover("giulia.bianchi@example.com"));
        // For an unknown address, the server's own error text is shown unchanged.
        assertEquals("Nessun account con questa e-mail", recover("nessuno@example.com"));
    }

    @Test
    public void googleSignInReachesTheStandInAndShowsTheAppsError() throws Exception {
        Activity login = user.open(Act_login.intentV2(RuntimeEnvironment.getApplication()));
        login.findViewById(R.id.btn_google).performClick();
        // The Google button starts an account chooser for a result, and the test takes that
        // request to answer it.
        Intent chooser = shadowOf(login).getNextStartedActivityForResult().intent;
        // Answers the chooser with RESULT_OK and an account name, as picking an account would.
        shadowOf(login).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "mario.rossi@gmail.com"));
        waitFor(AccountTest::alertShown);

        assertFalse(login.isFinishing());
        assertFalse(C_F.hasLoggedIn(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void facebookSignInReachesTheStandInAndShowsTheAppsError() throws Exception {
        Activity login = user.open(Act_login.intentV2(RuntimeEnvironment.getApplication()));
        login.findViewById(R.id.btn_facebook).performClick();
        waitFor(AccountTest::alertShown);

        // The Facebook button ends in an alert with the app's internal_error message, and the
        // login screen stays open and logged out.
        assertEquals(login.getString(R.string.internal_error),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(login.isFinishing());
        assertFalse(C_F.hasLoggedIn(RuntimeEnvironment.getApplication()));
    }
}
