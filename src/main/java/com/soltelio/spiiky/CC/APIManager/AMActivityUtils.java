/*
 * Registers and unregisters local broadcast receivers that hand API result intents to a listener.
 * Each initializer builds an IntentFilter from the given action strings, registers an anonymous
 * receiver with LocalBroadcastManager and returns it. The caller keeps that receiver and later
 * passes it to unregisterForApiManager.
 */
package com.soltelio.spiiky.CC.APIManager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class AMActivityUtils {
    /**
     * Each string is added as an action, not an extra, so an intent must carry one of these
     * actions to arrive; an empty array gives a filter that matches nothing.
     */
    public static BroadcastReceiver initializeReceiverForApiManager(Activity a, ApiResultListener onApiResults, String[] intentExtras) {
        IntentFilter IF = new IntentFilter();

        for (int i = 0; i < intentExtras.length; i++)
            IF.addAction(intentExtras[i]);

        BroadcastReceiver apiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // LocalBroadcastManager delivers on the main thread, so the listener may touch
                // views directly.
                onApiResults.onApiResult(intent);

            }
        };

        try {
            // An IllegalArgumentException from registration is swallowed, and the receiver is
            // returned anyway.
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(a).registerReceiver(apiReceiver, IF);
        } catch (IllegalArgumentException e) {}

        return apiReceiver;
    }

    /**
     * Same as the Activity version, but it takes any Context and a varargs list of actions.
     */
    public static BroadcastReceiver initializeReceiverForApiManager(Context a, ApiResultListener onApiResults, String... intentExtras) {
        IntentFilter IF = new IntentFilter();

        for (String extra: intentExtras)
            IF.addAction(extra);

        BroadcastReceiver apiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onApiResults.onApiResult(intent);

            }
        };

        try {
            LocalBroadcastManager.getInstance(a).registerReceiver(apiReceiver, IF);
        } catch (IllegalArgumentException e) {}

        return apiReceiver;
    }

    /**
     * Any exception from unregistering is ignored, so a second call with the same receiver does no
     * harm.
     */
    public static void unregisterForApiManager(Activity a, BroadcastReceiver apiReceiver) {
        try {
            LocalBroadcastManager.getInstance(a).unregisterReceiver(apiReceiver);
        } catch (Exception ignored) {
        }
    }

    public interface ApiResultListener {
        void onApiResult(Intent intent);
    }
}
