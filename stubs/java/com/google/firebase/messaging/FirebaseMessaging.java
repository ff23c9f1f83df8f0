// Stand-in for Firebase Cloud Messaging, whose push service cannot be reached here. The token is a
// random id made locally once per install and kept in the app's SharedPreferences (in memory only
// until FirebaseInitProvider has handed over the app Context); topic subscriptions live in memory.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static Context appContext;

    private final Set<String> topics = new LinkedHashSet<>();
    private String token;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** Called by the stand-in FirebaseInitProvider at process start. */
    public static void setApplicationContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public synchronized Task<String> getToken() {
        if (token == null) {
            SharedPreferences prefs = appContext == null ? null
                    : appContext.getSharedPreferences("standin_firebase_messaging", Context.MODE_PRIVATE);
            token = prefs == null ? null : prefs.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                if (prefs != null) prefs.edit().putString("token", token).apply();
            }
        }
        // The Task is already complete when returned, so its listeners run without waiting; the
        // real token fetch completes later, after the service replies.
        return Tasks.forResult(token);
    }

    public Task<Void> subscribeToTopic(String topic) {
        synchronized (topics) { topics.add(topic); }
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        synchronized (topics) { topics.remove(topic); }
        return Tasks.forResult(null);
    }

    /** Test hook: the topics subscribed so far in this process. */
    public Set<String> getSubscribedTopics() {
        synchronized (topics) { return Collections.unmodifiableSet(new LinkedHashSet<>(topics)); }
    }
}
