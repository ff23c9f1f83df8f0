/*
 * Receives Firebase Cloud Messaging callbacks: it re-registers a refreshed token with the backend
 * for logged-in users, and turns each incoming message into either a direct activity launch or a
 * system notification. onMessageReceived parses the data map into typed routing fields. For target
 * view 10 with type "85" or "90" it starts the target screen at once; otherwise it passes the
 * notification title and body, with those fields, to the static sendNotification. sendNotification
 * picks the tap action from whether App reports running and from the target view, posts under the
 * fixed id 149, then sends a local ACTION_PUSH_ARRIVED broadcast.
 */
package com.soltelio.spiiky.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.util.Strings;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.soltelio.spiiky.Activities.SplashActivity;
import com.soltelio.spiiky.CC.App;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Notifications;
import com.soltelio.spiiky.Push.PushHelper;
import com.soltelio.spiiky.R;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public MyFirebaseMessagingService() { }

    @Override
    public void onNewToken(String pToken) {
        super.onNewToken(pToken);
        Log.d("FCM", "Refreshed token: " + pToken);
        // Registration happens only after login; it sends the backend both the new token and the
        // one C_F returns for this context.
        if(C_F.hasLoggedIn(getBaseContext())){
            String token = C_F.getPushNotificationsToken(getBaseContext());
            PushHelper.registerToBackend(getBaseContext(), pToken, token);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage pRemoteMessage) {
        super.onMessageReceived(pRemoteMessage);

        Map<String, String> data = pRemoteMessage.getData();
        Log.d("FCM", "onMessageReceived: " + data);
        // Every routing field starts as null or 0, so any key missing from the data map reaches
        // the later checks as absent.
        String target_view = null;
        int target_view_int = 0;
        String target_id_str = null;
        long target_id = 0;
        String location = null;
        String keywords = null;
        String section_id_str = null;
        long section_id = 0;
        String section_name = null;
        String order_name = null;
        int order_int = 0;

        String target_url = null;
        String fusion_id = null;
        String fusion_name = null;

        String type = null;

        if(data.containsKey("target_view"))
            target_view = data.get("target_view");
        // isDigitsOnly rejects signs and other characters, so a value like "-3" or "abc" leaves
        // the field at 0 instead of throwing.
        if(!TextUtils.isEmpty(target_view) && TextUtils.isDigitsOnly(target_view))
            target_view_int = Integer.parseInt(target_view);
        if(data.containsKey("target_id"))
            target_id_str = data.get("target_id");
        if(!TextUtils.isEmpty(target_id_str) && TextUtils.isDigitsOnly(target_id_str))
            target_id = Long.parseLong(target_id_str);
        if(data.containsKey("location"))
            location = data.get("location");
        if(data.containsKey("keywords"))
            keywords = data.get("keywords");
        if(data.containsKey("section_id"))
            section_id_str = data.get("section_id");
        if(!TextUtils.isEmpty(section_id_str) && TextUtils.isDigitsOnly(section_id_str))
            section_id = Long.parseLong(section_id_str);
        if(data.containsKey("section_name"))
            section_name = data.get("section_name");

        if(data.containsKey("order"))
            order_name = data.get("order");
        // The int comes only from the "order" key; for example "abc", "0" or a missing key leaves
        // 0, which the next check turns into 5.
        if(!TextUtils.isEmpty(order_name) && TextUtils.isDigitsOnly(order_name))
            order_int = Integer.parseInt(order_name);
        if(order_int <= 0)//qui aggiungo un order di default per garantire comunicazioni a prescindere
            order_int = 5;


        // target view 90: the url, when present, replaces the keywords
        if(90 == target_view_int){
            // The url key is read only for target view 90; for any other view target_url stays
            // null when passed on.
            if(data.containsKey("url"))
                target_url = data.get("url");
            // An empty or whitespace-only url keeps the original keywords.
            if(!Strings.isEmptyOrWhitespace(target_url))
                keywords = target_url;
        }

        // fusion_id comes from the "target_id_str" key as a plain string, separate from the
        // numeric target_id parsed from "target_id".
        if(data.containsKey("target_id_str"))
            fusion_id = data.get("target_id_str");
        if(data.containsKey("target_name"))
            fusion_name = data.get("target_name");
        if(data.containsKey("order_name"))
            order_name = data.get("order_name");

        if(data.containsKey("type"))
            type = data.get("type");

        // target view 10 with type 85 or 90 opens the app part directly instead of notifying
        if(10 == target_view_int && ("85".equals(type) || "90".equals(type))){
            // This is the application context, not an Activity, so FLAG_ACTIVITY_NEW_TASK below is
            // required for startActivity to succeed.
            Context context = getApplicationContext();
            Intent intent = C_F_Notifications.openAppPart(context,
                    target_view_int, target_id,
                    location, keywords,
                    section_id, order_int,  true, target_url);
            // If openAppPart returns null, setFlags throws and the catch swallows it, so the
            // message is dropped silently.
            try {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) { e.printStackTrace(); }
            // Returning here means no notification and no ACTION_PUSH_ARRIVED broadcast for these
            // direct-open messages.
            return;
        }

        RemoteMessage.Notification notification = pRemoteMessage.getNotification();
        // Data-only messages, or a notification missing its title or body, end here with nothing
        // shown.
        if (notification != null && notification.getTitle() != null && notification.getBody() != null) {
            MyFirebaseMessagingService.sendNotification(getApplicationContext(),notification.getTitle(),
                    notification.getBody(), target_view_int, target_id, location, keywords, section_id, order_int, section_name, target_url,
                    fusion_id, fusion_name);
        }
    }

    public static void sendNotification(Context context, String title, String text, int target_view_int, long target_id,
                                 String location, String keywords, long section_id, int orderInt, String section_name, String url, String fusion_id, String fusion_name){
        // A null text returns before anything is posted or broadcast.
        if (text == null)
            return;
        NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent contentIntent;
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with the same
        // request code; FLAG_IMMUTABLE is added on API 23 and up, where newer Android versions
        // require a mutability flag.
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            flag = flag | PendingIntent.FLAG_IMMUTABLE;

        // When App reports not running, the tap goes through SplashActivity, with the routing
        // extras and fromNotification set to true; SINGLE_TOP with CLEAR_TOP reuses a splash
        // already on top.
        if(!((App)context.getApplicationContext()).isRunning()){
            Intent splashIntent = new Intent(context, SplashActivity.class);
            splashIntent.putExtras(C_F_Notifications.getExtras(target_view_int, target_id, location, keywords, section_id, orderInt, section_name));
            splashIntent.putExtra("fromNotification", true);
            splashIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent = PendingIntent.getActivity(context, 149, splashIntent, flag);
        }
        else if(target_view_int == 15){
            // With the app running, views 15 and 13 become broadcasts to the running app instead
            // of activity launches.
            contentIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.soltelio.spiiky.ACTION_OPEN_LATERAL_MENU"), flag);
        }
        else if(target_view_int == 13){
            contentIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.soltelio.spiiky.ACTION_INVITE_FRIENDS"), flag);
        }
        else {
            Intent startActivityIntent = C_F_Notifications.openAppPart(context,
                    target_view_int, target_id,
                    location, keywords, section_id, section_name, orderInt, null, true, url, null, null, fusion_id, fusion_name);
            // A null from openAppPart falls back to a plain SplashActivity launch.
            if(startActivityIntent == null)
                startActivityIntent = new Intent(context, SplashActivity.class);
            // The flag is reset, not combined, so this PendingIntent is one-shot and no longer
            // uses FLAG_UPDATE_CURRENT.
            flag = PendingIntent.FLAG_ONE_SHOT;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                flag = flag | PendingIntent.FLAG_IMMUTABLE;
            contentIntent = PendingIntent.getActivity(context, 149, startActivityIntent, flag);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder;
        // Below API 26 the builder takes no channel; from API 26 on it uses the channel id from
        // resources.
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O)
            notificationBuilder = new NotificationCompat.Builder(context);
        else
            notificationBuilder = new NotificationCompat.Builder(context, context.getString(R.string.notif_channel_id));
        notificationBuilder.setSmallIcon(R.drawable.notif_icon)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true)
                .setContentText(text)
                .setSound(defaultSoundUri)
                .setVibrate(new long[1000])
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setContentIntent(contentIntent);

        Notification notification = notificationBuilder.build();
        // The default vibration and sound flags are added to the built notification.
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        // The fixed id 149 makes each new push replace the one already shown, so only the latest
        // stays visible.
        notifManager.notify(149, notification);

        // In-process receivers learn that a push arrived, with result 200 and its target view.
        Intent intent = new Intent("com.soltelio.spiiky.ACTION_PUSH_ARRIVED");
        intent.putExtra("result", 200);
        intent.putExtra("target", target_view_int);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }



}
