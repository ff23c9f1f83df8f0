/*
 * A foreground service that sends the queued requests held by AMDb_helper and reports the outcome
 * in a notification. onCreate goes to the foreground with an indeterminate "sending" notification
 * under id 99. onStartCommand stops at once if the helper has nothing queued. Otherwise an
 * AsyncTask runs every request off the main thread and stores the result in allOk. It then posts a
 * done or failed notification under the same id and stops itself.
 */
package com.soltelio.spiiky.CC.APIManager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;
import androidx.core.content.ContextCompat;

import com.soltelio.spiiky.R;

public class AMBackgroundService extends Service {
    /**
     * Starts true and is only overwritten by the background task, then read in onPostExecute;
     * AsyncTask makes the background write visible there.
     */
    private boolean allOk = true;
    private AMDb_helper helper;

    @Override
    public void onCreate() {
        super.onCreate();

        // startForeground runs here, before any onStartCommand, so the service is in the
        // foreground before any work starts; id 99 is reused by the done notification.
        startForeground(99, showNotificationDoing());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A fresh helper is made on each start command and replaces any earlier one.
        helper = new AMDb_helper(getApplicationContext());

        // With nothing queued the service stops at once, and its foreground notification goes with
        // it.
        if (helper.hasARequest()){

            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                }

                @Override
                protected Void doInBackground(Void... voids) {

                    // A false result means at least one request failed, which selects the "could
                    // not be sent" message.
                    allOk = helper.doAllBackgroundRequests(getApplicationContext());


                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    // Runs on the main thread once all requests have been tried, then posts the
                    // result and ends the service. The foreground notification is detached first,
                    // so the done notification that replaces it outlives the service.
                    ServiceCompat.stopForeground(AMBackgroundService.this, ServiceCompat.STOP_FOREGROUND_DETACH);
                    showNotificationDone();

                    // Stop service
                    stopSelf();

                    super.onPostExecute(aVoid);

                }
            };

            // AsyncTask's default executor is serial, so a second start while one runs queues
            // behind it rather than running in parallel.
            task.execute();


        }
        else stopSelf();

        // If the system kills the process, the service is not recreated until something starts it
        // again.
        return START_NOT_STICKY;
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {return null;}


    /**
     * Builds the progress notification but does not post it; startForeground posts it.
     */
    public Notification showNotificationDoing() {

        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);


        String channelId = "spiiky";
        // From Android 8 a notification is shown only on a channel that exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));

        String sendingString = getString(R.string.sending_data);
        // setProgress(0, 0, true) shows an indeterminate progress bar, since the number of
        // requests is not tracked.
        Notification notification = new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setSmallIcon(R.drawable.launcher)
                .setContentTitle(getApplicationContext().getString(R.string.app_name))
                .setProgress(0, 0, true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(sendingString))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setLights(ContextCompat.getColor(getApplicationContext(), android.R.color.white), 1500, 2500)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentText(sendingString)
                .build();
        // Adds the system default sound and vibration on top of what the builder set.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;


        return notification;
    }


    public void showNotificationDone() {

        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);


        // Picks the message from allOk: true gives "data sent", false gives the retry hint.
        String sendingString = allOk ? getString(R.string.data_sent) : getString(R.string.some_data_could_not_be_sent_control_opening_app_with_internet_on);
        final Intent notificationIntent = new Intent(getApplicationContext(), com.soltelio.spiiky.Activities.SplashActivity.class);

        // Tapping the notification opens SplashActivity with fromNotification set to true.
        notificationIntent.putExtra("fromNotification", true);

        // CLEAR_TASK with these flags starts the app from a fresh task rooted at the splash
        // screen.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any earlier PendingIntent and replaces
        // its extras.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        long[] vibPattern = new long[1000];

        // Posts on the "spiiky" channel, which showNotificationDoing created during onCreate.
        Notification notification = new NotificationCompat.Builder(getApplicationContext(), "spiiky")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getApplicationContext().getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(sendingString))
                .setVibrate(vibPattern)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setLights(ContextCompat.getColor(getApplicationContext(), android.R.color.white), 1500, 2500)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentIntent(contentIntent)
                .setContentText(sendingString)
                .build();
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        // Same id as the foreground notification, so it replaces the progress one. Because that
        // was detached, this one stays after stopSelf.
        notificationManager.notify(99, notification);
    }
}
