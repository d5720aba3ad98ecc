/*
 * Tests the delete-account dialog reached from home's delete tile. answer signs the phone up,
 * stores Phone, Pin and Email, opens home, follows the intent it starts to DeleteAccount and taps
 * one dialog button. Yes must clear the three stored values, open SignUp and remove the account at
 * the backend; No must keep both and open home. device looks the phone up, where success 1 means
 * the account exists and 3 that it is gone.
 */
package info.androidhive.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lostphone.tracker.AppTest;
import com.lostphone.tracker.R;

import dorteren.faisal.mobilelocationtracker.SignUp;

import main.MainActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class DeleteAccountTest extends AppTest {

    private static String device(String phone) {
        return post("get_devicenew.php", "phone", phone, "pin", "1111");
    }

    /** Signs up the phone, then opens delete from home's tile and answers the dialog. */
    private DeleteAccount answer(String phone, int button) {
        post("signup_aug_2024.php", "phone", phone, "pin", "1111", "gcmID", "");
        // Email gets a value too so its clearing is visible below.
        prefs().edit().putString("Phone", phone).putString("Pin", "1111").putString("Email", "9").commit();
        MainActivityTest home = Robolectric.buildActivity(MainActivityTest.class).setup().get();
        advance(100);
        home.findViewById(R.id.ly_delete).performClick();
        Intent intent = next(home);
        // The tile must start DeleteAccount; that same intent then builds the activity.
        assertEquals(DeleteAccount.class.getName(), intent.getComponent().getClassName());
        DeleteAccount delete = Robolectric.buildActivity(DeleteAccount.class, intent).setup().get();
        // button is the id of a view inside the dialog, btnyes or btnno.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(button).performClick();
        return delete;
    }

    @Test
    public void yesDeletesAccountAndOpensSignUp() {
        DeleteAccount delete = answer("7300001", R.id.btnyes);
        assertEquals(SignUp.class.getName(), next(delete).getComponent().getClassName());
        // The result is "" only when all three values are stored as empty strings; a removed key
        // would add the default "x".
        assertEquals("", prefs().getString("Phone", "x") + prefs().getString("Pin", "x") + prefs().getString("Email", "x"));
        // The deletion at the backend runs in the background, so it is polled until the lookup
        // reports the account missing.
        waitFor(() -> device("7300001").contains("\"success\":\"3\""));
    }

    @Test
    public void noKeepsAccountAndOpensHome() {
        DeleteAccount delete = answer("7300002", R.id.btnno);
        assertEquals(MainActivityTest.class.getName(), next(delete).getComponent().getClassName());
        assertEquals("7300002", prefs().getString("Phone", ""));
        // Checked once with no wait, since No must leave the account as it was.
        assertTrue(device("7300002").contains("\"success\":\"1\""));
    }
}
