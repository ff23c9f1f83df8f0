/*
 * Prepares each Robolectric test against an in-process stub server. The @Before method starts the
 * server once per run, or resets it to its seed data. prepareDevice then wipes the app's files,
 * sets a device ID, points the API and cashback URLs at the server, starts two content providers
 * and clears two process-wide singletons. Tests then call login, which runs the app's login task
 * and waits for its local broadcast, and waitFor, which drains the main looper until a condition
 * holds. startServer must run before either touches the network, since only it sets the base URL.
 */
package com.soltelio.spiiky;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;

import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMCONF;
import com.soltelio.spiiky.Tasks_Auth.Task_login;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** Gives the stub server (on a free port) fresh seed state and points the app at it, on a device with Play services. */
@Config(shadows = PlayServicesOnDevice.class)
public abstract class StubServerTestBase {

    static {
        // Retrofit and OkHttp take a VM named Dalvik for Android, as on a device: Retrofit then answers
        // enqueued calls on the main thread (on a plain JVM it answers on OkHttp's threads)
        System.setProperty("java.vm.name", "Dalvik");
    }

    /**
     * One stub server for the whole run, never stopped: a request that an earlier test's background task sends
     * late (the app's reads have no timeout) is answered instead of left hanging in front of every later task.
     */
    private static StubServer shared;

    /**
     * The same instance as shared, handed to each test so subclasses can read its base URL; set
     * again in every startServer.
     */
    protected StubServer server;

    @Before
    public void startServer() throws java.io.IOException {
        // Port 0 lets the system pick a free port; every later test keeps that server and only
        // resets it, so its base URL stays the same for the whole run.
        if (shared == null) shared = StubServer.start(0);
        else shared.reset();
        server = shared;
        prepareDevice(server.baseUrl());
    }

    /** A freshly installed app on a device with an ANDROID_ID (Robolectric's has none until set), talking to the given server. */
    static void prepareDevice(String serverUrl) {
        // a fresh install: no files left by an earlier test
        File[] files = RuntimeEnvironment.getApplication().getFilesDir().listFiles();
        // listFiles gives null when the directory is missing or unreadable, hence the check before
        // the loop.
        if (files != null) for (File file : files) file.delete();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Every request the app builds afterwards, including the login task's, goes to the stub
        // server, so this must come before any network call.
        AMCONF.updateBaseUrl(serverUrl);
        // Robolectric doesn't start the manifest's providers; on a device these run before the app
        org.robolectric.Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class);
        // and this one gives Picasso its context: every account has a photo's address to load
        org.robolectric.Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // the cashback service's stand-in is a part of the stub server
        System.setProperty("bestshopping.url", serverUrl + "bs/");
        // LocalBroadcastManager is a process-wide singleton: drop the receivers of screens of earlier tests;
        // AndroidViewModelFactory keeps the Application it was first made with: each test's app gets its own
        try {
            java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            // With the static field null, the next getInstance builds a new manager for the
            // current Application, so receivers registered by earlier tests' screens get none of
            // this test's broadcasts.
            instance.set(null, null);
            java.lang.reflect.Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            factory.setAccessible(true);
            factory.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A field missing from the library fails every test's setup here instead of letting
            // state carry over between tests.
            throw new IllegalStateException(e);
        }
    }

    /** Logs in through the app's own login task and waits for its ACTION_LOGIN answer. */
    protected static Intent login(String email, String password) {
        Context context = RuntimeEnvironment.getApplication();
        AtomicReference<Intent> received = new AtomicReference<>();
        // Registered before the task starts so its answer cannot arrive unheard; the receiver
        // stays registered until prepareDevice drops the whole manager in the next test.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.set(intent);
            }
        }, new IntentFilter("com.soltelio.spiiky.ACTION_LOGIN"));
        new Task_login(context, email, password).execute();
        // The broadcast is delivered on the main looper, which waitFor keeps running; with no
        // ACTION_LOGIN within 15 seconds this throws AssertionError.
        waitFor(() -> received.get() != null);
        // The intent the task broadcast, whether the login succeeded or not.
        return received.get();
    }

    /** Runs the main looper until the condition holds (network calls run on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // The 15-second deadline is wall-clock time, not looper time, because the answers come
        // from real network threads.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Runs whatever has been posted to the main looper, such as Retrofit callbacks routed
            // there by the Dalvik VM name, then sleeps 20 ms so the other threads can progress.
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // One more idle after the condition holds, so work queued alongside the task that met it
        // also runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
