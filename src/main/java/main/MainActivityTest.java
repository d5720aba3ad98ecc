/*
 * Host screen that shows UpdateHomeFragment in a frame, draws edge to edge with system-bar
 * padding, and shows an adaptive banner ad when consent allows it. onCreate sets the layout and
 * decor mode, starts the banner only if ads may be requested, then installs the fragment and the
 * inset handling. The banner is built after the first global layout so that its container has a
 * real width. The pause, resume and destroy callbacks all act on that same AdView.
 */
package main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.lostphone.tracker.R;

import update.UpdateHomeFragment;

public class MainActivityTest extends AppCompatActivity {

    /**
     * Static handle that onCreate sets to this activity; it holds the latest instance until
     * another onCreate replaces it.
     */
    public static Context context;
    private static final String AD_UNIT_ID = AdUnitIDes.INSTANCE.getHomeFragmentBanner();
    private AdView adView;
    private FrameLayout adContainerView;
    /**
     * Gate for the global layout listener, which fires on every layout pass; only the first pass
     * loads the banner.
     */
    private boolean initialLayoutComplete = false;
    NativeAd nativeAd;
    public static InterstitialAd mInterstitialAd;

    @Override
    protected void onPause() {
        // adView stays null until the first layout after initBanner, and for good when consent did
        // not allow ads, so each lifecycle hook checks it first.
        if (adView != null) {
            adView.pause();
            adView.setVisibility(View.GONE);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
            adView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    private void setupInsetsHandling() {
        View contentView = findViewById(R.id.drawer_layout);

        // Hiding system bars this way needs API 30; older devices keep visible bars but still get
        // the padding below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Use WindowInsetsController for Android 11 (API 30) and above
            getWindow().getInsetsController().hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
            getWindow().getInsetsController().setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }

        // Pads only the top and bottom by the system bar insets, keeps the existing left and right
        // padding, and returns the insets unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(contentView, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            // Apply the insets as padding to the view.
            v.setPadding(v.getPaddingLeft(), insets.top, v.getPaddingRight(), insets.bottom);
            return windowInsets;
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_activity_main);
        // With decor fitting off, content draws behind the system bars; the inset listener then
        // adds padding back at the top and bottom.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        context=this;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String phone = prefs.getString("Phone", "");
        String adStyle = prefs.getString("adStyle", "0");

        // The banner starts only when the consent manager reports that ads may be requested;
        // otherwise the ad container stays empty.
        if (GoogleMobileAdsConsentManager.Companion.getInstance(getApplicationContext()).getCanRequestAds()) {
            initBanner();
        }

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar_layout);

        //Inflate layout on fragment
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, new UpdateHomeFragment()).commitAllowingStateLoss();



        // Handle window insets
        setupInsetsHandling();
    }

  @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so this activity and
        // its fragment stay alive.
        moveTaskToBack(true);
    }
    void initBanner(){
        adContainerView = findViewById(R.id.ad_view_container);
        adContainerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Ensure we only load the ad once.
                        if (!initialLayoutComplete) {
                            initialLayoutComplete = true;
                            // Load the banner ad.
                            loadBanner();
                        }
                    }
                });
    }
    private void loadBanner() {
        // Create a new ad view.
        adView = new AdView(this);
        adView.setAdUnitId(AD_UNIT_ID);
        adView.setAdSize(getAdSize());
        // Replace ad container with new ad view.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    void nativeAdLoad(){
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // The width is in pixels; dividing by density gives the density-independent width the ad
        // size needs, for example 1080 px at density 2.75 gives 392.7, truncated to 392.
        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this, adWidth);
    }

}
