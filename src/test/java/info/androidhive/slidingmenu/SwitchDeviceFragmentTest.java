/*
 * Tests the device list opened from the ly_locate tile. save writes devices straight into the
 * app's local SQLite table Phone before the screen opens, and the screen shows one row per device
 * with buttons to ring, remove or track it. Ringing is checked through the pushes the backend
 * records per token. Removal is checked in both the adapter and the table, and tracking by the
 * fragment left in the frame.
 */
package info.androidhive.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import com.lostphone.tracker.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SwitchDeviceFragmentTest extends DeviceScreenTest {

    private void save(String... phones) {
        SQLiteDatabase db = app().openOrCreateDatabase("\\database\\MLT1.db", 0, null);
        // A second Create Table on the same database throws, so save can run only once per test.
        db.execSQL("Create Table Phone(number text PRIMARY KEY,pin text,gcmID text)");
        for (String phone : phones) {
            ContentValues row = new ContentValues();
            row.put("number", phone);
            row.put("pin", "1234");
            // The ring check looks up pushes by this token, tok- plus the phone.
            row.put("gcmID", "tok-" + phone);
            db.insert("Phone", null, row);
        }
        db.close();
    }

    @Test
    public void listsRingsDeletesAndTracksDevices() throws Exception {
        signUp("7102000", "1234", "1", "2");
        // The phone and token stored in preferences identify the sender, so the push carries phone
        // 7102000.
        prefs().edit().putString("Phone", "7102000").putString("gcmID", "tok-7102000").commit();
        save("7102001", "7102002", "7102003");
        tile(R.id.ly_locate);
        // The list is taken from SwitchDeviceFragment's static field rather than from the view
        // tree.
        ListView list = SwitchDeviceFragment.list;
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(texts(row(list, 0)).contains("7102001"));
        assertTrue(texts(row(list, 2)).contains("7102003"));

        row(list, 1).findViewById(R.id.button3).performClick();
        List<?>[] pushes = new List<?>[1];
        // takePushes is polled until it returns something, and the result is kept in a one-element
        // array because the lambda cannot assign a local; tok-7102001 then has nothing, so only
        // the rung device got a push.
        waitFor(() -> !(pushes[0] = backend.takePushes("tok-7102002")).isEmpty());
        Map<?, ?> push = (Map<?, ?>) pushes[0].get(0);
        assertEquals("SOUND", push.get("type"));
        assertEquals("7102000", push.get("phone"));
        assertTrue(backend.takePushes("tok-7102001").isEmpty());

        // Removing the first row drops 7102001 from both the adapter and the table, which leaves
        // 7102002 first in number order.
        row(list, 0).findViewById(R.id.imgRemove).performClick();
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(texts(row(list, 0)).contains("7102002"));
        Cursor c = app().openOrCreateDatabase("\\database\\MLT1.db", 0, null).rawQuery("SELECT number FROM Phone ORDER BY number", null);
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("7102002", c.getString(0));
        c.close();

        // After the removal the second row holds 7102003, so its track button opens that phone.
        row(list, 1).findViewById(R.id.btnTrack).performClick();
        assertTrue(frame() instanceof TrackDeviceFragment);
        assertEquals("7102003", TrackDeviceFragment.phone);
    }

    @Test
    public void deletingTheLastDeviceHidesTheList() {
        save("7102010");
        tile(R.id.ly_locate);
        ListView list = SwitchDeviceFragment.list;
        assertEquals(View.VISIBLE, list.getVisibility());
        // Removing the only device empties the adapter and sets the list to GONE.
        row(list, 0).findViewById(R.id.imgRemove).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.GONE, list.getVisibility());
        assertFalse(texts(list).contains("7102010"));
    }
}
