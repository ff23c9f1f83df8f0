/*
 * Keeps a single entry point that stores a chosen latitude and longitude as the current position
 * held by the app-wide App object for the rest of the run.
 */
package com.soltelio.spiiky.Activities;

import androidx.appcompat.app.AppCompatActivity;

import com.soltelio.spiiky.CC.App;
import com.soltelio.spiiky.CC.C_F_Spiiky;

/**
 * Legacy deep link screen, replaced by SplashActivity. Only receives the city that
 * DialogInsertCity asks for when the location is unknown.
 */
public class Act_deep_linking_resolve extends AppCompatActivity {

    /** Makes the chosen place the current position for this run. */
    public void setCurLatLng(double lat, double lng) {
        App app = C_F_Spiiky.getApp(getApplication());
        app.setCurLat(lat);
        app.setCurLng(lng);
    }
}
