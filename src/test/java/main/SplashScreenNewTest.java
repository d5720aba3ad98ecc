/*
 * Tests the intro splash. It waits before opening Tutorial and opens it only once; when offline,
 * it shows a "No internet" toast instead of moving on.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.lostphone.tracker.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SplashScreenNewTest extends AppTest {

    @Test
    public void opensIntroOnceAfterTimer() {
        SplashScreenNew splash = Robolectric.buildActivity(SplashScreenNew.class).setup().get();
        // Nothing has started after 1000, Tutorial is open by 6000 in total, and a further 5000
        // starts nothing more.
        advance(1000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        advance(5000);
        assertEquals(Tutorial.class.getName(), next(splash).getComponent().getClassName());
        advance(5000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void offlineSaysNoInternet() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network, the toast replaces navigation at the same 6000 mark.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashScreenNew splash = Robolectric.buildActivity(SplashScreenNew.class).setup().get();
        advance(6000);
        assertEquals("No internet", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
