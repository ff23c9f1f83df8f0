/*
 * Logs in and waits for the home view model's profile answer. It then reads every activity
 * declared for the package and opens each through AppUser with a bare explicit intent, letting it
 * settle for 300 ms. Failures are collected rather than thrown, so one broken screen does not hide
 * the others. They are printed with a WALK prefix, and the final assertion compares them with an
 * empty list so its message names every failed screen.
 */
package com.soltelio.spiiky;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.soltelio.spiiky.viewmodels.HomeViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Every screen of the manifest opens, from the intent its callers build, without an error. */
@RunWith(RobolectricTestRunner.class)
public class WalkTest extends StubServerTestBase {

    @Test
    public void everyScreenOpens() throws Exception {
        login("mario.rossi@example.com", "Password1");
        HomeViewModel profile = new HomeViewModel(RuntimeEnvironment.getApplication());
        profile.getUserProfile();
        // The walk starts only after the profile request has answered, up to waitFor's 15-second
        // limit.
        waitFor(() -> profile.getUserProfileResult().getValue() != null);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ActivityInfo[] screens = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        AppUser user = new AppUser();
        for (ActivityInfo screen : screens) {
            // opened with an offer and a price by its callers only: CouponsTest pays through it
            if (screen.name.endsWith(".PaymentStartActivity")) continue;
            Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), screen.name);
            // The only screen given an extra here: an empty list under "History".
            if (screen.name.endsWith("MonetizePointsHistoryActivity")) intent.putExtra("History", new ArrayList<>());
            try {
                // Catching Throwable also collects AssertionError and runtime errors from
                // Robolectric, so the loop always reaches every screen.
                user.open(intent);
                user.settle(300);
            } catch (Throwable e) {
                failed.add(screen.name + ": " + e);
                e.printStackTrace(System.out);
            }
        }
        // With no failures, String.join gives an empty string and this prints the single line
        // "WALK ".
        System.out.println("WALK " + String.join("\nWALK ", failed));
        // Comparing against an empty list puts every failed screen and its error into the
        // assertion message.
        assertEquals(new ArrayList<String>(), failed);
    }
}
