/*
 * Every test class here inherits one shared backend, started when this class loads, and helpers
 * that drive Robolectric's main looper. waitFor polls a condition while running main-looper tasks
 * and sleeping briefly so background requests can finish; next and other waits are built on it.
 * texts flattens a view tree into its visible text, replying starts a throwaway server that
 * answers every request the same way, and post sends a form to the backend exactly as a device
 * would.
 */
package com.lostphone.tracker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Base of the app's tests: starts the backend stand-in on 127.0.0.1 once, before main.Url is
 * loaded, and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Port 0 lets the system pick a free port; this initializer runs before the static block
     * below, so url() is ready there.
     */
    protected static final Backend backend = Backend.start(0);

    static {
        // A static block of the base class runs before any subclass test, so every test sees this
        // property.
        System.setProperty("lostphone.backend", backend.url());
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** Runs the main looper (and waits for the app's background requests) until the condition holds. */
    protected void waitFor(BooleanSupplier condition) {
        // The deadline is 15 seconds of wall-clock time; a condition already true returns without
        // idling at all.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs tasks queued on the main looper, including callbacks posted by finished
            // background requests, then sleeps 20 ms so those threads can progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Lets timers run for that long on the main looper. */
    protected void advance(long millis) {
        // Moves the looper's clock forward, running delayed tasks that fall due within the window.
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** The next activity the given one started, waiting for it. */
    protected Intent next(Activity activity) {
        // A one-slot array carries the result out of the lambda; each poll takes the next started
        // activity off the queue, so this returns the earliest intent not already taken.
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return found[0];
    }

    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // isShown is false for a view or any ancestor that is hidden; buttons and edit fields are
        // TextViews too, so their text is included. Depth-first order, so a list with rows a and b
        // gives "a\nb\n".
        if (view instanceof TextView && view.isShown()) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Starts a server on 127.0.0.1 that gives every request this reply and counts them; returns its address. */
    protected static String replying(String reply, AtomicInteger requests) {
        try {
            // Bound to loopback on a free port; each new call starts another server.
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                requests.incrementAndGet();
                byte[] body = reply.getBytes(StandardCharsets.UTF_8);
                // Content length is the byte count of the UTF-8 body, so non-ASCII replies are
                // sized correctly.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
            // Returns only scheme, host and port; callers add the path.
            return "http://127.0.0.1:" + server.getAddress().getPort();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Posts a form to the backend stand-in, as the app's devices do, and returns the reply. */
    protected static String post(String file, String... fields) {
        try {
            StringBuilder body = new StringBuilder();
            // Fields are name, value pairs; ("phone", "1 2", "pin", "9") becomes
            // "phone=1+2&pin=9", with only the values URL-encoded.
            for (int i = 0; i < fields.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                        .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + "/" + file).openConnection();
            // Enabling output makes HttpURLConnection send a POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // A non-2xx status makes getInputStream throw, which the catch below turns into a test
            // failure.
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
