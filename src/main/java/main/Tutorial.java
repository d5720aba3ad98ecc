/*
 * Five-page onboarding pager that ends by opening MainActivityTest. The layout is chosen by the
 * Language preference. The skip text, the next arrow and the pager listener then share the pos
 * field: the listener keeps pos equal to the selected page and swaps the bottom indicator image,
 * and the arrow reads pos to either advance or finish. Pages 0 to 3 show T1 to T4. Page 4 repeats
 * T4, and selecting it ends the tutorial.
 */
package main;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.legacy.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lostphone.tracker.R;

public class Tutorial extends Activity {

    SectionsPagerAdapter mSectionsPagerAdapter;
    ViewPager mViewPager;
    TextView skip;
    ImageView bottom,next;
    /**
     * Index of the selected page, 0 to 4; it starts at 0 because the pager opens on its first
     * page.
     */
    int pos=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String language = prefs.getString("Language","");

        if(language.equals("indonesian")){

            setContentView(R.layout.indo_activity_tutorial);
        }else if(language.equals("french")){

            setContentView(R.layout.french_activity_tutorial);
        }else if(language.equals("arabic")){
            setContentView(R.layout.arabic_activity_tutorial);
        }
        else{

            setContentView(R.layout.activity_tutorial);
        }



        skip = findViewById(R.id.textView6);
        skip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // skip button

                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrates for 100 ms as click feedback before leaving the tutorial.
                vibrator.vibrate(100);

                Intent intent = new Intent(getApplicationContext(),MainActivityTest.class);
                startActivity(intent);
                finish();
            }
        });

        bottom = findViewById(R.id.imageView4);

        // next screen

        next = findViewById(R.id.imgNext);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // On page 3, the last T4 page, the arrow finishes the tutorial; on any other page
                // setCurrentItem moves one page on, which fires onPageSelected and updates pos.
                if (pos == 3) {

                    // pos 3

                    Intent intent = new Intent(getApplicationContext(), MainActivityTest.class);
                    startActivity(intent);
                    finish();

                } else {

                    mViewPager.setCurrentItem(pos + 1);

                }

            }
        });

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // Uses the platform FragmentManager because T1 to T4 extend android.app.Fragment, which
        // this legacy adapter works with.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getFragmentManager());



        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                pos = position;

                // Sets the indicator image for each page; for example, moving from page 1 to page
                // 2 swaps bb2 for bb3. Page 4 has no image and instead opens the main screen, so
                // swiping past the last T4 page ends the tutorial.
                if (pos == 0) {

                    // pos 0

                    bottom.setImageResource(R.drawable.bb);

                } else if (pos == 1) {

                    // pos 1

                    bottom.setImageResource(R.drawable.bb2);

                } else if (pos == 2) {

                    // pos 2

                    bottom.setImageResource(R.drawable.bb3);

                } else if (pos == 3) {

                    // pos 3

                    bottom.setImageResource(R.drawable.bb4);

                } else if (pos == 4) {

                    // pos 4

                    Intent intent = new Intent(getApplicationContext(), MainActivityTest.class);
                    startActivity(intent);
                    finish();

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0 to 4 would return null, but getCount limits the pager to those
            // five.
            switch (position) {
                case 0:
                    return new T1();
                case 1:
                    return new T2();
                case 2:
                    return new T3();
                case 3:
                    return new T4();
                case 4:
                    return new T4();


            }
            return null;
        }

        @Override
        public int getCount() {
            // Show 5 total pages.
            return 5;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Returning false without calling super skips the activity's default back-key handling, so
        // the back key does not close the tutorial.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


}
