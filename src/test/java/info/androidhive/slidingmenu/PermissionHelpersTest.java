/*
 * Tests the singleton permission helpers reached through INSTANCE. The location helpers are handed
 * a Host fragment added to a bare FragmentActivity. asked answers that fragment's last request
 * through its activity, as the system would, and reads back the request code the fragment
 * received. press checks the explaining dialog's title and clicks one of its buttons. The
 * notification helper takes an activity directly, so its request is read from the activity's
 * shadow instead. When permission is missing, checkPermission returns false and then either asks
 * at once or shows the dialog first.
 */
package info.androidhive.slidingmenu;

import static android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.POST_NOTIFICATIONS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lostphone.tracker.AppTest;
import com.lostphone.tracker.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class PermissionHelpersTest extends AppTest {

    /** A fragment that records the request code its permission result comes back with. */
    public static class Host extends Fragment {
        /**
         * Starts at -1 so a missing result can be told apart from any real request code.
         */
        int code = -1;
        String[] permissions;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            code = requestCode;
            this.permissions = permissions;
        }
    }

    private Host host() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Host host = new Host();
        // commitNow attaches the fragment before host returns, so requireActivity works and its
        // requests go through that activity.
        activity.getSupportFragmentManager().beginTransaction().add(host, "host").commitNow();
        return host;
    }

    /** Answers the fragment's last request, as the system does, and returns the code it gets. */
    private int asked(Host host) {
        ShadowActivity.PermissionsRequest request = shadowOf(host.requireActivity()).getLastRequestedPermission();
        // The results are an int array of zeros, one per requested permission, and 0 is
        // PERMISSION_GRANTED; the activity routes the result to the fragment using the code it
        // issued.
        host.requireActivity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        advance(10);
        return host.code;
    }

    /** Checks the dialog's title, then presses its button. */
    private void press(String title, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        dialog.findViewById(button).performClick();
        // The dialog must close after the click, whichever button was pressed.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void foregroundAsksOrExplainsFirstAfterADenial() {
        Host host = host();
        // With no earlier denial, checkPermission asks directly: no dialog is shown and the
        // fragment receives code 2.
        assertFalse(ForegroundPermission.INSTANCE.checkPermission("Location", "why", host));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, asked(host));

        // Once the system says a rationale should be shown, requestPermission shows the dialog
        // first, and confirming it asks with code 1 instead of 2.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        ForegroundPermission.INSTANCE.requestPermission("Location", "why", host);
        press("Location", R.id.btnyes);
        assertEquals(1, asked(host));

        shadowOf(app()).grantPermissions(ACCESS_FINE_LOCATION);
        assertTrue(ForegroundPermission.INSTANCE.checkPermission("Location", "why", host));
    }

    @Test
    public void backgroundExplainsThenAsks() {
        Host host = host();
        // Background location explains first: pressing btnno closes the dialog and no request is
        // recorded.
        assertFalse(BackgroundPermission.INSTANCE.checkPermission("Background", "why", host));
        press("Background", R.id.btnno);
        assertNull(shadowOf(host.requireActivity()).getLastRequestedPermission());

        BackgroundPermission.INSTANCE.checkPermission("Background", "why", host);
        press("Background", R.id.btnyes);
        // Confirming from checkPermission asks for background location alone with code 11;
        // requestPermission then asks with code 22 without a dialog.
        assertEquals(11, asked(host));
        assertArrayEquals(new String[] {ACCESS_BACKGROUND_LOCATION}, host.permissions);
        BackgroundPermission.INSTANCE.requestPermission("Background", "why", host);
        assertEquals(22, asked(host));
    }

    @Test
    public void backgroundFragmentAsksForFineThenBackgroundAlone() {
        Host host = host();
        // This helper asks for fine location first, with code 11, after the dialog is confirmed;
        // once fine location is granted, requestPermission asks for background location alone with
        // code 22.
        assertFalse(BackgroundPermissionFragment.INSTANCE.checkPermission("Both", "why", host));
        press("Both", R.id.btnyes);
        assertEquals(11, asked(host));
        assertArrayEquals(new String[] {ACCESS_FINE_LOCATION}, host.permissions);
        shadowOf(app()).grantPermissions(ACCESS_FINE_LOCATION);
        BackgroundPermissionFragment.INSTANCE.requestPermission("Both", "why", host);
        assertArrayEquals(new String[] {ACCESS_BACKGROUND_LOCATION},
                shadowOf(host.requireActivity()).getLastRequestedPermission().requestedPermissions);
        assertEquals(22, asked(host));
    }

    @Test
    public void notificationExplainsThenAsks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Confirming the dialog requests POST_NOTIFICATIONS with code 1, and a direct
        // requestPermission uses code 2.
        assertFalse(NotificationPermission.INSTANCE.checkPermission("Notify", "why", activity));
        press("Notify", R.id.btnyes);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[] {POST_NOTIFICATIONS}, request.requestedPermissions);
        NotificationPermission.INSTANCE.requestPermission("Notify", "why", activity);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
