package com.soltelio.spiiky.Activities;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Told by PdfActivity's share chooser which app the user picked to share the document with.
 */
public class ShareReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName chosen = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
        Log.d("SHARE", "Chosen: " + (chosen != null ? chosen.flattenToShortString() : "none"));
    }
}
