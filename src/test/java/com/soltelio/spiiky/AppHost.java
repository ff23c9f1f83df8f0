/*
 * Walks the app from its splash screen the way a person would, printing each screen's class name
 * and visible texts. It uses a server given by the stub.url property or one started here. At most
 * ten steps run. Each step settles the current screen and then opens the next screen, answers the
 * city dialog, or taps through the tutorial. It stops when a screen settles with nothing left to
 * do or starts an activity outside the app.
 */
package com.soltelio.spiiky;

import android.content.Intent;

import com.soltelio.spiiky.Activities.SplashActivity;
import com.soltelio.spiiky.Activities_Login_Register.Act_tutorial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The app in its host: Robolectric starts the manifest's launcher activity against a stub server
 * (started here on a free port, or -Dstub.url) and prints what each screen it reaches shows.
 * Run with: mvn -B test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesOnDevice.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        String url = System.getProperty("stub.url");
        // A server is started only when no URL is given. Port 0 asks for a free port, and the
        // server's baseUrl reports the chosen one.
        StubServer server = url == null ? StubServer.start(0) : null;
        StubServerTestBase.prepareDevice(url != null ? url : server.baseUrl());
        try {
            AppUser user = new AppUser();
            user.open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
            // Ten steps bound the walk, so a loop between screens cannot run forever.
            for (int step = 0; step < 10; step++) {
                Intent next = user.settle(10000);
                System.out.println("== " + user.current.getClass().getSimpleName()
                        + (user.cityDialog() != null ? " (city dialog)" : ""));
                System.out.print(user.texts());
                // A screen that started nothing is handled by what it shows: the city dialog gets
                // a city without remembering it, and the tutorial gets its go button.
                if (next == null && user.cityDialog() != null) {
                    user.chooseCity("Torino", 45.07, 7.68, false);
                } else if (next == null && user.current instanceof Act_tutorial) {
                    user.current.findViewById(R.id.btn_go).performClick();
                } else if (next == null) {
                    break;
                } else if (next.getComponent() == null) {
                    System.out.println("== (outside the app) " + next);
                    break;
                } else {
                    user.open(next);
                }
            }
        } finally {
            // Only a server started here is stopped. An external one given by stub.url is left
            // running.
            if (server != null) server.stop();
        }
    }
}
