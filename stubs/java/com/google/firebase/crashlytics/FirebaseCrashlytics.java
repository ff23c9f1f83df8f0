// Stand-in for the Firebase Crashlytics SDK, which needs its remote service: reports nothing
// remotely; writes the exceptions and breadcrumbs to android.util.Log and keeps the user id.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private volatile String userId;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "non-fatal (user " + userId + ")", throwable);
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void log(String message) {
        Log.d(TAG, message);
    }
}
