/*
 * Keeps one backend server per JVM for all tests, started on a free port when the class is first
 * touched. Its address is published through the huanleplus.server system property. Tests can take
 * the server down for the span of an action, and can run the main looper until an asynchronous
 * condition holds.
 */
package com.xy.huanleplus;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xy.huanleplus.server.BackendServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the backend replacement once per JVM, points the app at it, and waits for async work. */
public final class TestSupport {
    /**
     * The field is not final because whileServerDown replaces it, so callers must read it again
     * after an outage instead of keeping the old instance.
     */
    public static BackendServer SERVER = startServer();

    private static BackendServer startServer() {
        BackendServer server = BackendServer.start(0);
        System.setProperty("huanleplus.server", server.baseUrl());
        return server;
    }

    private TestSupport() {
    }

    /** Stops the server, runs the action while nothing answers on its address, then puts a fresh server (empty state) on the same port. */
    public static void whileServerDown(Runnable action) {
        int port = SERVER.port();
        SERVER.stop();
        try {
            action.run();
        } finally {
            // Restarting in finally reuses the same port, so the address in the property stays
            // valid even when the action throws.
            SERVER = BackendServer.start(port);
        }
    }

    /** Runs the main looper (and lets io threads work) until the condition holds, at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        // Each round advances the looper clock by 50 ms and sleeps 10 ms of real time; the 10 s
        // limit is wall time.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
