package update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.draverix.Conversation;
import com.galdeno.AddInbox;
import com.lostphone.tracker.AppTest;
import com.lostphone.tracker.R;

import info.androidhive.slidingmenu.AddPhone;
import info.androidhive.slidingmenu.DeleteAccount;
import info.androidhive.slidingmenu.HomeFragment;
import info.androidhive.slidingmenu.InboxOutbox;
import info.androidhive.slidingmenu.MyPinFragment;
import info.androidhive.slidingmenu.SwitchDeviceFragment;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import main.MainActivityTest;

public class UpdateHomeFragmentTest extends AppTest {

    private MainActivityTest home() {
        MainActivityTest home = Robolectric.buildActivity(MainActivityTest.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private Fragment click(MainActivityTest home, int tile) {
        home.findViewById(tile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The idle lets the click's fragment transaction commit, so the returned fragment is the
        // one the tile opened.
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static String shared(String phone) {
        try {
            return new JSONObject(post("track_device.php", "phone", phone)).getString("shareLocation");
        } catch (JSONException e) {
            // Wrapping the checked JSONException lets shared be called inside waitFor's lambda.
            throw new AssertionError(e);
        }
    }

    @Test
    public void eachTileOpensItsScreen() {
        Object[][] tiles = {{R.id.ly_mylocation, HomeFragment.class}, {R.id.ly_inbox, InboxOutbox.class},
                {R.id.ly_connect, AddPhone.class}, {R.id.ly_locate, SwitchDeviceFragment.class},
                {R.id.ly_account, MyPinFragment.class}};
        for (Object[] tile : tiles) {
            // A new home is built for each tile, so no tile's result depends on an earlier click.
            assertEquals(tile[1], click(home(), (int) tile[0]).getClass());
        }
        // The interstitial path: no ad ever loads here, so the device list opens straight away.
        prefs().edit().putString("adStyle", "55").putString("Phone", "7105000").commit();
        assertEquals(SwitchDeviceFragment.class, click(home(), R.id.ly_locate).getClass());

        MainActivityTest home = home();
        home.findViewById(R.id.ly_delete).performClick();
        assertEquals(DeleteAccount.class.getName(), next(home).getComponent().getClassName());
        // Deleting the account also finishes the home screen.
        assertTrue(home.isFinishing());

        home = home();
        home.findViewById(R.id.ly_share).performClick();
        Intent send = next(home);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Share sends an ACTION_SEND text that carries the app's store link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps/details?id=com.lostphone.tracker"));
    }

    @Test
    public void supportTileOpensOnlineSupportWithRate() throws Exception {
        post("signup_aug_2024.php", "phone", "7105001", "pin", "1");
        AddInbox inbox = new AddInbox(app());
        // The inbox gets two entries: id "0" with color "1", and the signed-up device's id with
        // "0".
        inbox.addUser("0", "1");
        inbox.addUser(new JSONObject(post("get_devicenew.php", "phone", "7105001", "pin", "1")).optString("id"), "0");
        MainActivityTest home = home();
        click(home, R.id.ly_support);
        Intent chat = next(home);
        assertEquals(Conversation.class.getName(), chat.getComponent().getClassName());
        // Support opens Conversation as an activity; the home frame stays on UpdateHomeFragment.
        assertEquals(UpdateHomeFragment.class,
                home.getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass());

        Conversation conversation = Robolectric.buildActivity(Conversation.class, chat).setup().get();
        assertEquals("Online Support", ((TextView) conversation.findViewById(R.id.t)).getText().toString());
        assertEquals(View.VISIBLE, conversation.findViewById(R.id.rate).getVisibility());
    }

    @Test
    public void shareCheckboxStoresAndPostsTheFlag() {
        post("signup_aug_2024.php", "phone", "7105002", "pin", "1");
        post("update_share.php", "phone", "7105002", "share", "no");
        prefs().edit().putString("Phone", "7105002").putString("shareLoc", "no").commit();
        LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // GPS is on and the permission is granted, so checking the box is not undone; the last
        // step removes the permission.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CheckBox box = home().findViewById(R.id.checkBox);
        assertFalse(box.isChecked());

        box.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("yes", prefs().getString("shareLoc", ""));
        // The server flag is polled with waitFor rather than read once.
        waitFor(() -> shared("7105002").equals("yes"));

        box.performClick();
        // Unchecking stores "no" without an idle and relabels the box "Disabled".
        assertEquals("Disabled", box.getText().toString());
        assertEquals("no", prefs().getString("shareLoc", ""));
        waitFor(() -> shared("7105002").equals("no"));

        // Without location permission, checking is undone by the permission check.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        box.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(box.isChecked());
        assertEquals("no", prefs().getString("shareLoc", ""));
    }
}
