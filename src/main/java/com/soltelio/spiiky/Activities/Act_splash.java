/*
 * Writes a chosen place into the shared App object as the current position, and optionally as the
 * place used at later starts.
 */
package com.soltelio.spiiky.Activities;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;
import com.soltelio.spiiky.CC.App;
import com.soltelio.spiiky.CC.C_F_Spiiky;

/**
 * Legacy splash, replaced by SplashActivity. Only receives the city that DialogInsertCity asks
 * for when the location is unknown.
 */
public class Act_splash extends AppCompatActivity {

    /**
     * Makes the chosen place the current position; with noAskAnyMore it is also remembered for
     * later starts, so the dialog is not shown again.
     */
    public void setCurLatLng(double lat, double lng, boolean noAskAnyMore) {
        App app = C_F_Spiiky.getApp(getApplication());
        app.setCurLat(lat);
        app.setCurLng(lng);
        if (noAskAnyMore) {
            // The city and nation saved here are the ones already current, not derived from lat
            // and lng.
            app.setPlaceToRemember(new LatLng(lat, lng), app.getCurCity(), app.getCurNation());
        }
    }
}
