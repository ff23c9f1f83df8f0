// Stand-in for Bridge (large saved-state offloading). The app only initialises it and never asks
// it to save or restore, so it just remembers the handler it was given.
package com.livefront.bridge;

import android.content.Context;

public final class Bridge {

    private static SavedStateHandler handler;

    private Bridge() { }

    public static void initialize(Context context, SavedStateHandler savedStateHandler) {
        handler = savedStateHandler;
    }
}
