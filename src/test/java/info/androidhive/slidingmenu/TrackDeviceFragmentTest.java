/*
 * Tests the screen that shows another device's state and last position. track sets the static
 * phone, builds the home activity, puts a fresh TrackDeviceFragment into the frame container and
 * keeps the map from getMapAsync in the map field. The screen fetches that phone from
 * Url.trackDeviceUrl and fills its status texts and marker, or shows a dialog or toast saying why
 * there is no marker. Backend state is arranged with signUp and direct posts before each track
 * call.
 */
package info.androidhive.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lostphone.tracker.R;

import java.net.ServerSocket;

import main.MainActivityTest;
import main.Url;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class TrackDeviceFragmentTest extends DeviceScreenTest {
    private GoogleMap map;

    private TrackDeviceFragment track(String phone) {
        // The fragment reads this static field, so it must be set before the transaction runs.
        TrackDeviceFragment.phone = phone;
        home = Robolectric.buildActivity(MainActivityTest.class).setup().get();
        TrackDeviceFragment screen = new TrackDeviceFragment();
        // commitNow runs the transaction at once, so the fragment's view exists on the next line.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, screen).commitNow();
        ((MapView) screen.getView().findViewById(R.id.mapView)).getMapAsync(m -> map = m);
        return screen;
    }

    private String text(TrackDeviceFragment screen, int id) {
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void marksLastPositionActiveAndOnline() throws Exception {
        signUp("7103001", "1234", "5", "6");
        // The posted 33.5, 44.25 must become the marked position in place of the signup
        // coordinates 5, 6.
        post("update_location.php", "phone", "7103001", "latitude", "33.5", "longitude", "44.25");
        TrackDeviceFragment screen = track("7103001");
        // Polls until the reply has arrived and "Active" is shown; the other texts come from the
        // same reply, so they can be read without waiting again.
        waitFor(() -> text(screen, R.id.txtLocUpdates).equals("Active"));
        assertEquals("Online", text(screen, R.id.txtNetwork));
        assertEquals("7103001", text(screen, R.id.txtDeviceNumber));
        assertEquals(1, map.getMarkers().size());
        MarkerOptions marker = map.getMarkers().get(0);
        assertEquals(33.5, marker.getPosition().latitude, 0);
        assertEquals(44.25, marker.getPosition().longitude, 0);
        assertEquals("Device:7103001", marker.getTitle());
    }

    @Test
    public void tellsWhyThereIsNoMarker() throws Exception {
        signUp("7103002", "1234", "5", "6");
        // With sharing set to "no", the screen shows "Disabled" and a "Location Disabled" dialog.
        post("update_share.php", "phone", "7103002", "share", "no");
        TrackDeviceFragment screen = track("7103002");
        waitFor(() -> text(screen, R.id.txtLocUpdates).equals("Disabled"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Location Disabled", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());

        // A device signed up at 1, 1 with no later update gets the location-off toast instead.
        signUp("7103003", "1234", "1", "1");
        track("7103003");
        toast("Device Location is turned off");

        // 7103099 is not signed up here, so the reply reports an inactive user and no marker is
        // placed.
        track("7103099");
        toast("Error! This user is not active, for more info please contact us");
        assertTrue(map.getMarkers().isEmpty());
    }

    @Test
    public void failedRequestShowsNetworkError() throws Exception {
        String url = Url.trackDeviceUrl;
        // The freed port refuses connections, so the request fails. The real URL is restored in
        // finally because Url.trackDeviceUrl is static.
        try (ServerSocket closed = new ServerSocket(0)) {
            Url.trackDeviceUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/track_device.php";
        }
        try {
            track("7103001");
            toast("Network Error! try again");
        } finally {
            Url.trackDeviceUrl = url;
        }
    }
}
