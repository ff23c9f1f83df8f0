/*
 * Foreground service whose shutdown is reported as the app closing. onCreate posts an ongoing
 * notification and calls startForeground so the service stays alive while the app runs. Clients
 * bind through CloseBinder to reach the instance. When the task is swiped away, onTaskRemoved
 * stops the service, and its onDestroy calls sendCloseEvent, which reports the closure through
 * C_F_Spiiky.setAppClosed.
 */
package com.soltelio.spiiky.Services;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.R;

public class CloseService extends Service {

    private IBinder mBinder = new CloseBinder();
    private boolean fromTrimMemory = false;

    @Override
    public void onCreate() {
        super.onCreate();

        String channel_id = "spiiky";
        String notificationString = getString(R.string.app_is_running);

        Notification notification = new NotificationCompat.Builder(getApplicationContext(), channel_id)
                .setSmallIcon(R.drawable.launcher)
                .setContentTitle(getApplicationContext().getString(R.string.app_name))
                .setContentText(notificationString)
                .build();

        // The notification must be fully built before this call, because startForeground needs it
        // to promote the service to the foreground.
        startForeground(98, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind, not onBind, when clients bind again after
        // all of them have unbound.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onDestroy() {
        // This runs before super.onDestroy, so the service is still a usable context while the
        // close is reported.
        sendCloseEvent();

        super.onDestroy();
    }

    public class CloseBinder extends Binder {
        public CloseService getService() {
            return CloseService.this;
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        fromTrimMemory = true;
        // stopSelf leads to onDestroy, which is where the close event is sent.
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }

    public void sendCloseEvent(){
        if(getApplicationContext() != null) C_F_Spiiky.setAppClosed(getApplication());
    }
}
