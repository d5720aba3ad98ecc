/*
 * Tests the AddPhone screen opened from the home tile: adding a signed-up phone with its pin
 * stores it locally and in the inbox and opens the device list, back returns through AddPhone to
 * the home fragment with one fragment at a time, and the same phone again is refused. Further
 * cases check empty fields, wrong pin, an unknown phone that offers a share invite, and a lookup
 * that keeps failing. table reads a local database into one string so whole contents can be
 * compared, and "" stands for both no rows and a table that cannot be read.
 */
package info.androidhive.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.lostphone.tracker.R;

import java.util.concurrent.atomic.AtomicInteger;

import main.Url;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AddPhoneTest extends DeviceScreenTest {

    private AddPhone add(String phone, String pin) {
        // The pin goes into the field with id deviceUserName.
        AddPhone screen = (AddPhone) tile(R.id.ly_connect);
        ((EditText) screen.getView().findViewById(R.id.devicePhone)).setText(phone);
        ((EditText) screen.getView().findViewById(R.id.deviceUserName)).setText(pin);
        screen.getView().findViewById(R.id.add).performClick();
        return screen;
    }

    private String table(String db, String sql) {
        StringBuilder out = new StringBuilder();
        try (SQLiteDatabase d = app().openOrCreateDatabase(db, 0, null); Cursor c = d.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                // Columns are joined with commas and each row ends with a semicolon; one row
                // 7101001, 4321, tok-7101001 gives "7101001,4321,tok-7101001;".
                for (int i = 0; i < c.getColumnCount(); i++) out.append(c.getString(i)).append(i + 1 < c.getColumnCount() ? "," : ";");
            }
        } catch (RuntimeException e) {
            return "";
        }
        return out.toString();
    }

    @Test
    public void addsDeviceOnceAndOpensList() throws Exception {
        String id = signUp("7101001", "4321", "1", "2");
        add("7101001", "4321");
        waitFor(() -> frame() instanceof SwitchDeviceFragment);
        // Exactly one row, holding the pin and the token the account was signed up with.
        assertEquals("7101001,4321,tok-7101001;", table("\\database\\MLT1.db", "SELECT number, pin, gcmID FROM Phone"));
        // The inbox row is keyed by the account id the backend assigned, with color 1.
        assertEquals(id + ",1;", table("\\database\\InboxDB.db", "SELECT userName, color FROM My_Inbox"));
        assertTrue(texts(row(SwitchDeviceFragment.list, 0)).contains("7101001"));
        home.findViewById(R.id.action_bar_back).performClick();
        assertTrue(frame() instanceof AddPhone);
        // One fragment after going back shows the screens replace one another rather than pile up.
        assertEquals(1, home.getSupportFragmentManager().getFragments().size());
        home.findViewById(R.id.action_bar_back).performClick();
        assertTrue(frame() instanceof update.UpdateHomeFragment);
        assertEquals(1, home.getSupportFragmentManager().getFragments().size());

        add("7101001", "4321");
        // The second add of the same phone is refused and the Phone table still holds one row.
        toast("Insert Error! Device already Exist");
        assertEquals("7101001,4321,tok-7101001;", table("\\database\\MLT1.db", "SELECT number, pin, gcmID FROM Phone"));
    }

    @Test
    public void lookupThatKeepsFailingIsSentFourTimesThenShownAsNetworkError() {
        AtomicInteger requests = new AtomicInteger();
        // The lookup address is a static field shared by all tests, so it is put back in finally
        // even when an assertion fails.
        String url = Url.getDeviceUrl2;
        Url.getDeviceUrl2 = replying("{\"success\":\"IOError\"}", requests) + "/get_devicenew.php";
        try {
            add("7101003", "1111");
            toast("Network Error! Please try again");
            // Every reply reports IOError; the screen must send four requests before showing the
            // network error.
            assertEquals(4, requests.get());
        } finally {
            Url.getDeviceUrl2 = url;
        }
    }

    @Test
    public void refusesEmptyFieldsAndTellsWrongPinAndUnknownPhone() throws Exception {
        add("7101002", "");
        toast("Error! Please Enter User Tracking Pin and Phone of selected device");

        signUp("7101002", "1111", "1", "2");
        add("7101002", "2222");
        toast("Error! Wrong pin number, contact with device owner and get his tracking pin");

        add("7101099", "1111");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog invite = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Device not found", shadowOf(invite).getTitle().toString());
        while (shadowOf(home).getNextStartedActivity() != null) ;
        invite.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent share = next(home);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The invite text ends with the app's store id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.lostphone.tracker"));

        assertTrue(frame() instanceof AddPhone);
        // None of the three attempts left anything in either local database.
        assertEquals("", table("\\database\\MLT1.db", "SELECT number FROM Phone"));
        assertEquals("", table("\\database\\InboxDB.db", "SELECT userName FROM My_Inbox"));
    }
}
