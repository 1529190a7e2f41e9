/*
 * A JUnit rule that gives each test its own BackendServer. Before the test it builds the server
 * with 0, puts its web and API URLs into the solitari.web.url and solitari.api.url system
 * properties, and only then clears the cached singletons. After the test it stops the server,
 * removes both properties and clears the singletons again. attendi lets a test poll for
 * asynchronous app work while the main looper keeps running.
 */
package com.lanralia.app.solitari.backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanralia.app.solitari.App;
import com.lanralia.app.solitari.web.WebClient;
import com.lanralia.app.solitari.web.service.StatsComplessiveService;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * The stand-in backend for one test, WebClient pointed at it by its settings; the singletons that
 * an earlier test built on its own server and files are set back before and after.
 */
public class BackendDiProva extends ExternalResource {

    public BackendServer server;

    @Override
    protected void before() throws Exception {
        server = new BackendServer(0);
        System.setProperty("solitari.web.url", server.webUrl());
        System.setProperty("solitari.api.url", server.apiUrl());
        // after the settings: a thread left from an earlier test that builds WebClient now gets this server
        azzeraSingleton();
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("solitari.web.url");
        System.clearProperty("solitari.api.url");
        // Clearing again keeps the next test from reusing clients that are tied to the stopped
        // server.
        azzeraSingleton();
    }

    private static void azzeraSingleton() {
        for (Class<?> c : new Class<?>[]{WebClient.class, App.class, StatsComplessiveService.class}) {
            // Each listed class must declare a static field named instance, or the reflection call
            // throws.
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
    }

    /** Waits, running the main thread, until the app has done what the test waits for. */
    public static void attendi(BooleanSupplier fatto) throws InterruptedException {
        // At most 400 rounds of 25 ms, about 10 seconds, idling the main looper each round so
        // posted callbacks run; the loop stops as soon as the condition holds.
        for (int i = 0; i < 400 && !fatto.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more after the loop, so a condition that becomes true on
        // the last round still passes.
        assertTrue("timed out", fatto.getAsBoolean());
    }
}
