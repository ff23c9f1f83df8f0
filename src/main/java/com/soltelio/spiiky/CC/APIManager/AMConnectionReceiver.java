/*
 * Reacts to every broadcast it receives by calling AMUtils.startBackgroundDataService with the
 * given context.
 */
package com.soltelio.spiiky.CC.APIManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AMConnectionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        AMUtils.startBackgroundDataService(context);
    }
}
