package com.soltelio.spiiky;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.soltelio.spiiky.CC.APIManager.AMCONF;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

import stubserver.StubServer;

/** Starts the stub server on a free port and points the app at it. */
public abstract class StubServerTestBase {

    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(0);
        AMCONF.updateBaseUrl(server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (network calls run on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
