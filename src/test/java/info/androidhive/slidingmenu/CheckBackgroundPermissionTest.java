/*
 * Tests the background-location screen: tapping On and confirming requests the permission with
 * code 11; a grant stores shareLoc "yes", goes home and sets the account's shareLocation to yes at
 * the backend. When the permission is already granted, On goes home without storing anything. No
 * goes straight home; a denial of request 11 asks again with code 22, and a denial of that shows a
 * toast and goes home, with nothing stored in either case. Grant and denial are delivered by
 * calling onRequestPermissionsResult directly, with 0 for granted and -1 for denied.
 */
package info.androidhive.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Looper;

import com.lostphone.tracker.AppTest;
import com.lostphone.tracker.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import main.MainActivityTest;

public class CheckBackgroundPermissionTest extends AppTest {
    private static final String[] BACKGROUND = {Manifest.permission.ACCESS_BACKGROUND_LOCATION};

    private CheckBackgroundPermission screen() {
        return Robolectric.buildActivity(CheckBackgroundPermission.class).setup().get();
    }

    private void assertWentHome(CheckBackgroundPermission screen) {
        assertEquals(MainActivityTest.class.getName(), next(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void grantStoresAndPostsYesThenGoesHome() {
        // The account starts with share "no" so the later yes can only come from this screen.
        post("signup_aug_2024.php", "phone", "7106000", "pin", "1");
        post("update_share.php", "phone", "7106000", "share", "no");
        prefs().edit().putString("Phone", "7106000").commit();
        CheckBackgroundPermission screen = screen();
        screen.findViewById(R.id.btnOn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.btnyes).performClick();
        assertEquals(11, shadowOf(screen).getLastRequestedPermission().requestCode);

        shadowOf(app()).grantPermissions(BACKGROUND);
        // Robolectric does not answer permission requests, so the grant is recorded and then the
        // result is delivered by hand.
        screen.onRequestPermissionsResult(11, BACKGROUND, new int[]{0});
        assertEquals("yes", prefs().getString("shareLoc", ""));
        assertWentHome(screen);
        // The backend update runs in the background, so it is polled until it shows yes.
        waitFor(() -> post("track_device.php", "phone", "7106000").contains("\"shareLocation\":\"yes\""));

        // Already granted: straight home, nothing stored.
        prefs().edit().remove("shareLoc").commit();
        screen = screen();
        screen.findViewById(R.id.btnOn).performClick();
        assertWentHome(screen);
        assertFalse(prefs().contains("shareLoc"));
    }

    @Test
    public void noOrDenialGoesHomeWithoutStoring() {
        CheckBackgroundPermission screen = screen();
        screen.findViewById(R.id.btnNo).performClick();
        assertWentHome(screen);

        screen = screen();
        // The first denial makes the screen ask once more with its second code.
        screen.onRequestPermissionsResult(11, BACKGROUND, new int[]{-1});
        assertEquals(22, shadowOf(screen).getLastRequestedPermission().requestCode);
        screen.onRequestPermissionsResult(22, BACKGROUND, new int[]{-1});
        // Lets the posted toast appear before reading it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Share Location is Deactivated"));
        assertWentHome(screen);
        assertFalse(prefs().contains("shareLoc"));
    }
}
