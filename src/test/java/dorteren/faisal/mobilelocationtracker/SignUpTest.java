/*
 * Tests the SignUp screen: a new phone and pin create the account with the stored token, save
 * Phone and Pin and open home, with the Online Support contact put in the inbox; a phone that
 * already exists gets a toast and stays on the screen; an empty field is refused before anything
 * reaches the backend; a stored Phone skips sign-up and goes straight home. signUp fills both
 * fields and taps next without waiting, so each test waits for the outcome it checks.
 */
package dorteren.faisal.mobilelocationtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.widget.EditText;

import com.lostphone.tracker.AppTest;
import com.lostphone.tracker.R;

import main.MainActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SignUpTest extends AppTest {

    private SignUp signUp(String phone, String pin) {
        SignUp activity = Robolectric.buildActivity(SignUp.class).setup().get();
        ((EditText) activity.findViewById(R.id.userName)).setText(phone);
        ((EditText) activity.findViewById(R.id.password)).setText(pin);
        activity.findViewById(R.id.next).performClick();
        return activity;
    }

    @Test
    public void createsAccountStoresItAndOpensHome() {
        // The stored token is what the account is created with, as the device lookup below
        // confirms.
        prefs().edit().putString("gcmID", "tok-7100001").commit();
        SignUp activity = signUp("7100001", "1234");
        assertEquals(MainActivityTest.class.getName(), next(activity).getComponent().getClassName());
        assertEquals("7100001", prefs().getString("Phone", ""));
        assertEquals("1234", prefs().getString("Pin", ""));
        String device = post("get_devicenew.php", "phone", "7100001", "pin", "1234");
        // The reply is passed as the failure message so a mismatch shows what the backend
        // returned.
        assertTrue(device, device.contains("\"success\":\"1\"") && device.contains("\"gcmID\":\"tok-7100001\""));
        // The backend's adStyle 55 brings the Online Support contact (id 0) into the inbox.
        Cursor inbox = app().openOrCreateDatabase("\\database\\InboxDB.db", 0, null)
                .rawQuery("SELECT userName FROM My_Inbox", null);
        assertTrue(inbox.moveToFirst());
        assertEquals("0", inbox.getString(0));
        inbox.close();
    }

    @Test
    public void samePhoneAgainSaysItExists() {
        // The account already exists with pin 1111, so the screen's attempt with 2222 must hit the
        // existing phone.
        post("signup_aug_2024.php", "phone", "7100002", "pin", "1111", "gcmID", "");
        SignUp activity = signUp("7100002", "2222");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("already exist"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Phone stays unset, so nothing from the refused attempt was kept.
        assertEquals("", prefs().getString("Phone", ""));
    }

    @Test
    public void emptyFieldIsRefused() {
        // Two cases: empty pin, then empty phone.
        for (String[] c : new String[][] {{"7100003", ""}, {"", "1234"}}) {
            // Cleared so each case reads its own toast, not the previous one.
            ShadowToast.reset();
            SignUp activity = signUp(c[0], c[1]);
            assertEquals("Error! Please fill all details", ShadowToast.getTextOfLatestToast());
            // A second of looper time lets any delayed start happen before checking that none did.
            advance(1000);
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        // success 3 means the backend has no such phone, so the refused attempt never created it.
        assertTrue(post("get_devicenew.php", "phone", "7100003", "pin", "").contains("\"success\":\"3\""));
    }

    @Test
    public void storedPhoneGoesStraightHome() {
        prefs().edit().putString("Phone", "7100004").commit();
        SignUp activity = Robolectric.buildActivity(SignUp.class).setup().get();
        assertEquals(MainActivityTest.class.getName(), next(activity).getComponent().getClassName());
        // The screen finishes itself so back does not return to sign-up.
        assertTrue(activity.isFinishing());
    }
}
