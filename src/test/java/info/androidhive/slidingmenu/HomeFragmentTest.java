/*
 * Tests the home screen's own-location view. open enables GPS in the shadow location manager and
 * feeds it a fixed fix of 51.5, -0.125 before building the home activity and clicking the
 * my-location tile, so every test starts from that known position. map fetches the GoogleMap
 * through getMapAsync and idles the looper so the callback can fill a one-element holder. The
 * share row's layout height shows whether location permission took effect: 0 while it is
 * collapsed, WRAP_CONTENT once it is shown.
 */
package info.androidhive.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.lostphone.tracker.AppTest;
import com.lostphone.tracker.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import main.MainActivityTest;

public class HomeFragmentTest extends AppTest {

    private HomeFragment open() {
        LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(51.5);
        location.setLongitude(-0.125);
        // The fix is simulated before the activity exists, so it is already in place whenever the
        // fragment first asks for a position.
        shadowOf(locationManager).simulateLocation(location);
        MainActivityTest home = Robolectric.buildActivity(MainActivityTest.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.ly_mylocation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static GoogleMap map(HomeFragment fragment) {
        // The lambda cannot assign a local variable, so it writes into a one-element array; the
        // array still holds null if the callback has not run by the time idle returns.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) fragment.getView().findViewById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    private static int shareRowHeight(HomeFragment fragment) {
        return fragment.getView().findViewById(R.id.shareLayout).getLayoutParams().height;
    }

    @Test
    public void marksAndPostsMyPositionAndSwitchesMapType() {
        // The account exists at the backend and its phone is stored under "Phone" before the
        // screen opens, because the track_device.php check below reads the position posted for
        // that phone.
        post("signup_aug_2024.php", "phone", "7107000", "pin", "1");
        prefs().edit().putString("Phone", "7107000").commit();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeFragment fragment = open();
        GoogleMap map = map(fragment);
        assertEquals(1, map.getMarkers().size());
        LatLng marked = map.getMarkers().get(0).getPosition();
        assertEquals(51.5, marked.latitude, 1e-9);
        assertEquals(-0.125, marked.longitude, 1e-9);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, shareRowHeight(fragment));
        // Polls until the backend reports 51.5 and -0.125 for 7107000, which shows the fragment
        // posted the same fix it marked.
        waitFor(() -> post("track_device.php", "phone", "7107000").contains("\"latitude\":\"51.5\",\"longitude\":\"-0.125\""));

        // Each pair holds a button id and the map type that button must set; the last pair goes
        // back to normal, so the loop also covers switching away from hybrid.
        int[][] buttons = {{R.id.btsat, GoogleMap.MAP_TYPE_SATELLITE}, {R.id.btter, GoogleMap.MAP_TYPE_TERRAIN},
                {R.id.btearth, GoogleMap.MAP_TYPE_HYBRID}, {R.id.btmap, GoogleMap.MAP_TYPE_NORMAL}};
        for (int[] button : buttons) {
            fragment.getView().findViewById(button[0]).performClick();
            assertEquals(button[1], map.getMapType());
        }
    }

    @Test
    public void interruptedPermissionRequestChangesNothing() {
        HomeFragment fragment = open();
        // Code 1 with empty arrays is what an interrupted request delivers, and the share row must
        // stay at height 0.
        fragment.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals(0, shareRowHeight(fragment));
    }

    @Test
    public void withoutPermissionTheShareRowIsCollapsedUntilGranted() {
        HomeFragment fragment = open();
        assertEquals(0, shareRowHeight(fragment));
        assertTrue(map(fragment).getMarkers().isEmpty());

        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Result 0 equals PERMISSION_GRANTED; after idling, the row expands and the single marker
        // appears.
        fragment.onRequestPermissionsResult(2, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, shareRowHeight(fragment));
        assertEquals(1, map(fragment).getMarkers().size());
    }
}
