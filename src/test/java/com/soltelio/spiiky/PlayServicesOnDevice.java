/*
 * Robolectric shadow that replaces GoogleApiAvailability's availability check, so any code that
 * checks for Play services during these tests goes ahead as if they were installed and usable.
 */
package com.soltelio.spiiky;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The test device has Google Play services: their availability check answers SUCCESS. */
@Implements(GoogleApiAvailability.class)
public class PlayServicesOnDevice {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
