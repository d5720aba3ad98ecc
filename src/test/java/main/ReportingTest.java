/*
 * Tests the crash path. The default uncaught-exception handler writes the trace to ErrorReport.txt
 * in the app's files and starts Reporting. Reporting mails the trace to the backend when online,
 * and otherwise shows a no-internet dialog. crash calls the handler, checks the file and the
 * started intent, then builds Reporting with that intent. mail scans the backend's received mails
 * for one whose trace contains the message, so each test uses its own message to keep mails apart.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lostphone.tracker.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class ReportingTest extends AppTest {

    /** Crashes the app with that message, as the VM does, and starts what the handler opened. */
    private Reporting crash(String message) throws IOException {
        // Calling the handler by hand on the current thread, instead of throwing, runs the same
        // code the VM would while keeping the test thread alive.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException(message));
        try (InputStream in = new FileInputStream(app().getFileStreamPath("ErrorReport.txt"))) {
            assertTrue(new String(in.readAllBytes()).contains("IllegalStateException: " + message));
        }
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(Reporting.class.getName(), opened.getComponent().getClassName());
        // Reporting is built with the exact intent the handler started, so it receives whatever
        // that intent carries.
        return Robolectric.buildActivity(Reporting.class, opened).setup().get();
    }

    private static Map<String, String> mail(String message) {
        for (Map<String, String> mail : backend.mails()) {
            if (mail.get("trace").contains(message)) {
                return mail;
            }
        }
        // Null means no matching mail has arrived yet, which both the waitFor loop and the offline
        // check rely on.
        return null;
    }

    @Test
    public void crashSendsTraceAndGoesHome() throws IOException {
        // The Email preference ends up in the mail's email field.
        prefs().edit().putString("Email", "td@example.com").commit();
        Reporting reporting = crash("td boom");
        assertEquals(MainActivityTest.class.getName(), next(reporting).getComponent().getClassName());
        waitFor(() -> mail("td boom") != null);
        assertEquals("td@example.com", mail("td boom").get("email"));
        assertTrue(mail("td boom").get("subject").startsWith("MobileTracking App Crash"));
    }

    @Test
    public void offlineSaysSoAndSendsNothing() throws IOException {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes Reporting treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Reporting reporting = crash("td offline");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("There is no internet connection. Please try again", shadowOf(dialog).getMessage().toString());
        // Pressing the positive button finishes Reporting without starting another activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(1000);
        assertTrue(reporting.isFinishing());
        assertNull(shadowOf(reporting).getNextStartedActivity());
        // Waits a full second of wall-clock time, so a mail sent late would have arrived before
        // the test asserts that none did.
        long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
        assertNull(mail("td offline"));
    }
}
