// Stand-in for the Facebook SDK core: there is no Facebook service here, it only remembers the app
// Context (handed over by FacebookInitProvider at start-up, or by sdkInitialize / AppEventsLogger).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static volatile Context applicationContext;

    private FacebookSdk() { }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        if (applicationContext == null)
            throw new IllegalStateException("The Facebook SDK stand-in has not been initialized (declare FacebookInitProvider)");
        return applicationContext;
    }
}
