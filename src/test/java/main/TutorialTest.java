/*
 * Tests the intro pager. start stores the Language preference before the activity is built, so the
 * chosen layouts apply, and then advances by 100. Each click on next moves one page and changes
 * the bottom indicator image. Skip, a fourth next and selecting past the last page all open the
 * home activity. The language table pins the skip label and one page title for each language.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.lostphone.tracker.AppTest;
import com.lostphone.tracker.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TutorialTest extends AppTest {

    private Tutorial start(String language) {
        prefs().edit().putString("Language", language).commit();
        Tutorial tutorial = Robolectric.buildActivity(Tutorial.class).setup().get();
        advance(100);
        return tutorial;
    }

    private static String home() {
        return MainActivityTest.class.getName();
    }

    @Test
    public void nextMovesPageByPageThenOpensHome() {
        Tutorial tutorial = start("");
        ViewPager pager = tutorial.findViewById(R.id.pager);
        ImageView bottom = tutorial.findViewById(R.id.imageView4);
        // These are the indicator drawables expected after pages 1, 2 and 3; marks[page - 1] maps
        // page 1 to bb2.
        int[] marks = {R.drawable.bb2, R.drawable.bb3, R.drawable.bb4};
        for (int page = 1; page <= 3; page++) {
            tutorial.findViewById(R.id.imgNext).performClick();
            advance(1000);
            assertEquals(page, pager.getCurrentItem());
            assertEquals(marks[page - 1], shadowOf(bottom.getDrawable()).getCreatedFromResId());
            assertNull(shadowOf(tutorial).getNextStartedActivity());
        }
        assertTrue(texts(pager).contains("Ring a lost phone"));
        // On page 3 one more click opens home and finishes the tutorial.
        tutorial.findViewById(R.id.imgNext).performClick();
        assertEquals(home(), next(tutorial).getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void swipingPastLastPageOpensHome() {
        Tutorial tutorial = start("");
        ((ViewPager) tutorial.findViewById(R.id.pager)).setCurrentItem(4, false);
        assertEquals(home(), next(tutorial).getComponent().getClassName());
    }

    @Test
    public void skipOpensHome() {
        Tutorial tutorial = start("");
        tutorial.findViewById(R.id.textView6).performClick();
        assertEquals(home(), next(tutorial).getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void languagePicksLayouts() {
        // Each case is a Language value, the skip label and a page title expected on screen. The
        // empty value gives the English layouts; arabic changes the skip label but keeps the
        // English title.
        String[][] cases = {
                {"", "Skip", "Add your devices"},
                {"indonesian", "Lewati", "Tambahkan perangkat Anda"},
                {"french", "Passer", "Ajoutez vos appareils"},
                {"arabic", "تخطي", "Add your devices"},
        };
        for (String[] c : cases) {
            String shown = texts(start(c[0]).getWindow().getDecorView());
            // The language and the shown texts go into the failure message, so a failing case
            // identifies itself.
            assertTrue(c[0] + ": " + shown, shown.contains(c[1] + "\n") && shown.contains(c[2] + "\n"));
        }
    }
}
