/*
 * Checks that the app's first calls reach the stub server and keep what it answers. The splash
 * view model's session call must leave the app holding the id of the session the stub recorded
 * last. A correct login must store a token that the stub maps to user 1, and a wrong password must
 * store none. Each test drives app code, then compares the app's stored state with the server's.
 */
package com.soltelio.spiiky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.soltelio.spiiky.CC.App;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.viewmodels.SplashViewModel;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest extends StubServerTestBase {

    @Test
    public void loginSessionReachesTheStubAndKeepsItsSessionId() {
        App app = (App) RuntimeEnvironment.getApplication();
        SplashViewModel vm = new SplashViewModel(app);
        vm.loginSession(null, null, null);
        // The answer comes back asynchronously, so the test polls until the LiveData holds a value
        // before reading it.
        waitFor(() -> vm.getLoginSessionResult().getValue() != null);

        assertTrue(vm.getLoginSessionResult().getValue().isOk());
        // The session this call created is taken to be the newest one in the stub's list.
        State.Session last = server.state().sessions().get(server.state().sessions().size() - 1);
        assertEquals(last.id, app.getSessionId());
    }

    @Test
    public void secureLoginStoresTheStubsTokenAndUser() throws Exception {
        Intent result = login("mario.rossi@example.com", "Password1");

        // The extra defaults to 0, so a missing "result" fails here as well as a non-200 one.
        assertEquals(200, result.getIntExtra("result", 0));
        SharedPreferences prefs = C_F.getSharedPreferences(RuntimeEnvironment.getApplication());
        String token = prefs.getString("auth_tok", null);
        assertNotNull(token);
        assertEquals(1L, server.state().userForToken(token));
        assertEquals(1L, prefs.getLong("user_id", 0));
    }

    @Test
    public void wrongPasswordGetsTheStubsError() throws Exception {
        Intent result = login("mario.rossi@example.com", "wrong");

        // Any code other than 200 passes; only success is ruled out.
        assertFalse(result.getIntExtra("result", 0) == 200);
        assertNotNull(result.getStringExtra("error"));
        // contains is used rather than a null read, so an empty stored token would also fail.
        assertFalse(C_F.getSharedPreferences(RuntimeEnvironment.getApplication()).contains("auth_tok"));
    }
}
