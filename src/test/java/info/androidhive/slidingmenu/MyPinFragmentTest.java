/*
 * Tests the account screen reached from the home fragment's ly_account view. openAccount writes
 * phone, pin and the shareLoc flag to preferences after the home activity is up but before the
 * click, so the screen reads those values when it opens. shown advances by 100 and returns
 * whichever fragment fills the frame container.
 */
package info.androidhive.slidingmenu;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.lostphone.tracker.AppTest;
import com.lostphone.tracker.R;

import main.MainActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import update.UpdateHomeFragment;

public class MyPinFragmentTest extends AppTest {

    private Fragment shown(MainActivityTest home) {
        advance(100);
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private MainActivityTest openAccount(String share) {
        MainActivityTest home = Robolectric.buildActivity(MainActivityTest.class).setup().get();
        advance(100);
        prefs().edit().putString("Phone", "7200001").putString("Pin", "4321").putString("shareLoc", share).commit();
        shown(home).getView().findViewById(R.id.ly_account).performClick();
        return home;
    }

    @Test
    public void showsAccountAndButtonOpensHome() {
        MainActivityTest home = openAccount("yes");
        Fragment account = shown(home);
        assertTrue(account instanceof MyPinFragment);
        String text = texts(account.getView());
        // Each value is checked together with the newline that follows it in texts' output, so
        // "4321" cannot pass as part of a longer string; shareLoc "yes" shows as Active.
        assertTrue(text, text.contains("7200001\n") && text.contains("4321\n") && text.contains("Active\n"));
        account.getView().findViewById(R.id.button).performClick();
        // The account screen's button replaces it with UpdateHomeFragment.
        assertTrue(shown(home) instanceof UpdateHomeFragment);
    }

    @Test
    public void sharingOffShowsDisabled() {
        String text = texts(shown(openAccount("no")).getView());
        assertTrue(text, text.contains("Disabled\n"));
    }
}
