/*
 * Base class for tests that open a device screen from the home activity and inspect it. tile
 * builds the home activity, clicks one of its views and returns the fragment that then fills the
 * frame container. frame reads that container again after draining the main looper, so it is
 * called after each click that swaps screens. Both depend on the home field that tile sets, so
 * tile must run first. signUp registers an account with the backend and returns its id.
 */
package info.androidhive.slidingmenu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.lostphone.tracker.AppTest;
import com.lostphone.tracker.R;

import main.MainActivityTest;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Home with its device screens: opens a tile and reads what the screen shows. */
abstract class DeviceScreenTest extends AppTest {
    MainActivityTest home;

    Fragment tile(int id) {
        home = Robolectric.buildActivity(MainActivityTest.class).setup().get();
        // Idling runs the tasks that setup queued on the main looper, so the clicked view's
        // handler runs against a fully started activity.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(id).performClick();
        return frame();
    }

    Fragment frame() {
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Creates the account at the backend and returns its id. */
    static String signUp(String phone, String pin, String lat, String lon) throws Exception {
        // The gcmID is "tok-" plus the phone, so phone 7104001 gets tok-7104001; other tests look
        // up pushes and conversation fields by that token.
        post("signup_aug_2024.php", "phone", phone, "pin", pin, "email", "", "lat", lat, "lon", lon,
                "gcmID", "tok-" + phone, "device_maker", "m", "device_model", "x");
        // The id comes from get_devicenew.php's JSON reply for the same phone and pin; getString
        // throws JSONException when the key is absent, and signUp passes that on.
        return new JSONObject(post("get_devicenew.php", "phone", phone, "pin", pin)).getString("id");
    }

    void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    View row(ListView list, int i) {
        // getChildAt indexes the row views currently on screen, not adapter positions, so i counts
        // visible rows.
        advance(100);
        return list.getChildAt(i);
    }
}
