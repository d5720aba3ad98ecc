/*
 * Tests where the consent splash screen sends the user. launch builds the splash, advances by 6000
 * and returns the activity it started: SignUp when no phone is stored, or the home activity once
 * "Phone" is set. The other tests cover consent that permits no ads, where the splash still moves
 * on exactly once, and having no network, where a "Network Error!" dialog takes the place of
 * navigation.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lostphone.tracker.AppTest;

import dorteren.faisal.mobilelocationtracker.SignUp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SplashScreenCMSTest extends AppTest {

    private Intent launch() {
        SplashScreenCMS splash = Robolectric.buildActivity(SplashScreenCMS.class).setup().get();
        advance(6000);
        return next(splash);
    }

    @Test
    public void newUserEndsOnSignUp() {
        assertEquals(SignUp.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void signedUpUserEndsHome() {
        prefs().edit().putString("Phone", "5550100").commit();
        assertEquals(MainActivityTest.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void consentWithoutAdsStillMovesOnOnceTheTimerEnds() {
        SplashScreenCMS splash = Robolectric.buildActivity(SplashScreenCMS.class).setup().get();
        // Consent has been gathered, but it allows no ads.
        app().getSharedPreferences("consent_stand_in", Context.MODE_PRIVATE).edit().clear().commit();
        advance(6000);
        assertEquals(SignUp.class.getName(), next(splash).getComponent().getClassName());
        // Advancing another 6000 starts nothing more, so the splash moves on only once.
        advance(6000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void offlineShowsNetworkError() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashScreenCMS splash = Robolectric.buildActivity(SplashScreenCMS.class).setup().get();
        advance(6000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Network Error!", shadowOf(dialog).getTitle().toString());
        // No activity is started while the error dialog is shown.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
