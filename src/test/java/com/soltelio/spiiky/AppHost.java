package com.soltelio.spiiky;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.soltelio.spiiky.Activities.SplashActivity;
import com.soltelio.spiiky.CC.APIManager.AMCONF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.gms.common.ShadowGoogleApiAvailability;

import stubserver.StubServer;

/**
 * The app in its host: Robolectric starts the manifest's launcher activity against a stub server
 * (started here on a free port, or -Dstub.url) and prints what each screen it reaches shows.
 * Run with: mvn -B test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        String url = System.getProperty("stub.url");
        StubServer server = url == null ? StubServer.start(0) : null;
        AMCONF.updateBaseUrl(url != null ? url : server.baseUrl());
        deviceHasPlayServices();
        try {
            Intent next = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
            for (int screen = 0; screen < 6 && next != null; screen++) {
                next = show(next);
            }
        } finally {
            if (server != null) server.stop();
        }
    }

    /** The host device has Google Play services. */
    static void deviceHasPlayServices() {
        ShadowGoogleApiAvailability gms = Shadow.extract(GoogleApiAvailability.getInstance());
        gms.setIsGooglePlayServicesAvailable(ConnectionResult.SUCCESS);
    }

    /** Starts the activity of the intent, waits until it has settled, prints it; returns the next screen's intent. */
    static Intent show(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Activity activity = controller.get();
        Intent next = null;
        long end = System.currentTimeMillis() + 20000;
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) Thread.sleep(50);
        }
        System.out.println("== " + type.getSimpleName());
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println(texts);
        return next;
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.append("  ").append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
