/*
 * Drives the app's networking against the stub server: a splash view model's login session, the
 * secure login that stores a token and user id in shared preferences, offline answers from cached
 * results, and a call queued while offline that a background service sends later. Each test checks
 * the outcome by reading back the stub server's state (its sessions and which user a token belongs
 * to) or the app's preferences. The private online helper switches Robolectric's active network
 * between a connected Wi-Fi NetworkInfo and none. Tests that go offline first make one call while
 * online, so that call can fill the cache before the network is dropped.
 */
package com.soltelio.spiiky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;

import com.soltelio.spiiky.CC.APIManager.AMBackgroundService;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.App;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.viewmodels.SplashViewModel;


import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest extends StubServerTestBase {

    @Test
    public void loginSessionReachesTheStubAndKeepsItsSessionId() {
        App app = (App) RuntimeEnvironment.getApplication();
        // The view model is built on the test's Application, so the session id it obtains is the
        // one app.getSessionId() reads below.
        SplashViewModel vm = new SplashViewModel(app);
        vm.loginSession(null, null, null);
        // loginSession answers asynchronously, so the test polls until the LiveData holds a value;
        // without this, getValue() below could still be null.
        waitFor(() -> vm.getLoginSessionResult().getValue() != null);

        assertTrue(vm.getLoginSessionResult().getValue().isOk());
        // The stub records sessions in the order they are opened, so the last entry is the one
        // this login opened, and the app must have kept exactly its id.
        State.Session last = server.state().sessions().get(server.state().sessions().size() - 1);
        assertEquals(last.id, app.getSessionId());
    }

    @Test
    public void secureLoginStoresTheStubsTokenAndUser() throws Exception {
        Intent result = login("mario.rossi@example.com", "Password1");

        // getIntExtra falls back to 0 when the extra is missing, so a result intent without
        // "result" fails this check instead of throwing.
        assertEquals(200, result.getIntExtra("result", 0));
        SharedPreferences prefs = C_F.getSharedPreferences(RuntimeEnvironment.getApplication());
        String token = prefs.getString("auth_tok", null);
        assertNotNull(token);
        // The stored token must map to user 1 on the server, and the same id must be saved
        // locally; the default of 0 makes an unsaved id fail.
        assertEquals(1L, server.state().userForToken(token));
        assertEquals(1L, prefs.getLong("user_id", 0));
    }

    @Test
    public void wrongPasswordGetsTheStubsError() throws Exception {
        Intent result = login("mario.rossi@example.com", "wrong");

        // Only a non-200 code and some error text are required here. The "auth_tok" key must not
        // be written at all when the password is wrong.
        assertFalse(result.getIntExtra("result", 0) == 200);
        assertNotNull(result.getStringExtra("error"));
        assertFalse(C_F.getSharedPreferences(RuntimeEnvironment.getApplication()).contains("auth_tok"));
    }

    /** Offline, a call with saveResult answers from its own endpoint's cached result and from no other's. */
    @Test
    public void offlineACallAnswersOnlyFromItsOwnEndpointsCache() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // This first call is made online with the same arguments used below, and it must come
        // before online(false) so that /offers/5004 has a result to answer from later.
        assertEquals(200, APIManager3.callApi(app, "/offers/5004", new JSONObject(), -2, true, true, false).get("result"));
        online(false);

        Map<String, Object> same = APIManager3.callApi(app, "/offers/5004", new JSONObject(), -2, true, true, false);
        assertEquals(200, same.get("result"));
        assertTrue((String) same.get("payload"), ((String) same.get("payload")).contains("Carta regalo libri 25 euro"));
        // /offers/5003 was never fetched online, so while offline it gets -1004 rather than the
        // payload cached for /offers/5004.
        assertEquals(-1004, APIManager3.callApi(app, "/offers/5003", new JSONObject(), -2, true, true, false).get("result"));
    }

    /** A call queued while offline is sent by the background service, whose "sent" notification stays after it stops. */
    @Test
    public void aQueuedCallIsSentByTheBackgroundServiceAndItsNotificationStays() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        online(false);
        // With these flags, an offline call returns -2000 at once and leaves the call queued. The
        // network is restored before the service starts, so the service can send it.
        assertEquals(-2000, APIManager3.callApi(app, "/offers/5004", new JSONObject(), -2, false, false, true).get("result"));
        online(true);

        // startCommand(0, 1) delivers onStartCommand with flags 0 and start id 1. The test then
        // waits until the service has stopped itself, which means it has finished sending.
        ServiceController<AMBackgroundService> service = Robolectric.buildService(AMBackgroundService.class).create().startCommand(0, 1);
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        // The service is destroyed before the notification is checked, because notification 99
        // must still be there after the service is gone.
        service.destroy();

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Notification done = shadowOf(notifications).getNotification(99);
        assertNotNull(done);
        assertEquals(app.getString(R.string.data_sent), done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's channel id must name a channel that is registered with the manager.
        assertNotNull(notifications.getNotificationChannel(done.getChannelId()));
    }

    private static void online(boolean connected) {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active NetworkInfo makes the device read as offline; a CONNECTED Wi-Fi info makes
        // it read as online.
        shadowOf(connectivity).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED)
                : null);
    }
}
