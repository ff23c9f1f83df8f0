package com.soltelio.spiiky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.soltelio.spiiky.Activities.HomeActivity;
import com.soltelio.spiiky.Activities.MenuActivity;
import com.soltelio.spiiky.Activities_Login_Register.Act_login;
import com.soltelio.spiiky.CC.C_F;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Logging in from the login screen that home's buttons and runWithAuthentication open; logging out from the menu. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends StubServerTestBase {

    private final AppUser user = new AppUser();

    private Activity logIn(String email, String password) throws Exception {
        Activity login = user.open(Act_login.intentV2(RuntimeEnvironment.getApplication()));
        ((EditText) login.findViewById(R.id.edt_email)).setText(email);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> login.isFinishing() || alertShown());
        return login;
    }

    /** An alert (not the progress dialog) is showing. */
    private static boolean alertShown() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing()
                && (dialog instanceof android.app.AlertDialog || dialog instanceof androidx.appcompat.app.AlertDialog);
    }

    @Test
    public void logInWithEmailAndPassword() throws Exception {
        Activity login = logIn("mario.rossi@example.com", "Password1");

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(C_F.hasLoggedIn(RuntimeEnvironment.getApplication()));
        assertEquals(1L, C_F.getSharedPreferences(RuntimeEnvironment.getApplication()).getLong("user_id", 0));
    }

    @Test
    public void logOutFromTheMenu() throws Exception {
        login("mario.rossi@example.com", "Password1");
        String token = C_F.getSharedPreferences(RuntimeEnvironment.getApplication()).getString("auth_tok", null);
        Activity menu = user.open(new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class));
        menu.findViewById(R.id.menu_item_logout).performClick();
        user.pressOk();
        Intent home = user.settle(5000);

        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("from_logout", false));
        waitFor(() -> !C_F.hasLoggedIn(RuntimeEnvironment.getApplication()));
        assertEquals(0L, server.state().userForToken(token));
    }

    @Test
    public void wrongPasswordShowsTheStubsErrorAndEmptyFieldsAreRefused() throws Exception {
        Activity login = logIn("mario.rossi@example.com", "nope");
        assertFalse(login.isFinishing());
        assertTrue(alertShown());
        assertFalse(C_F.hasLoggedIn(RuntimeEnvironment.getApplication()));

        ShadowDialog.getLatestDialog().dismiss();
        Activity empty = logIn("mario.rossi@example.com", "");
        assertFalse(empty.isFinishing());
        assertTrue(alertShown());
    }
}
