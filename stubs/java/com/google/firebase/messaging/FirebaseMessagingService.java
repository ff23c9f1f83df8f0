// Stand-in for Firebase Cloud Messaging's service base class. No push arrives here from outside: a
// test delivers a message by calling onMessageReceived(new RemoteMessage(...)) on the app's
// subclass, or a new token with onNewToken(String).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) { }

    public void onMessageReceived(RemoteMessage message) { }
}
