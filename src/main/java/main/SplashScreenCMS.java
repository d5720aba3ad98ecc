package main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import dorteren.faisal.mobilelocationtracker.ConnectionDetector;
import dorteren.faisal.mobilelocationtracker.SignUp;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lostphone.tracker.R;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Launch screen. It checks connectivity, gathers ad consent and runs a 5 second timer, then routes
 * to sign-up or home depending on whether a phone number is stored.
 */
public class SplashScreenCMS extends Activity {
    private ProgressDialog progressDialog;
    AnimationDrawable frameAnimation;
    private Thread mSplashThread;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Guards the consent callback and the timer, so together they start the next screen at most once.
     */
    boolean isMainStart = false;
    /** Set once consent gathering has called back, so the timer knows it may move on. */
    boolean isConsentDone = false;
    @Override
    public void onResume() {
        super.onResume();
        mFirebaseAnalytics.setCurrentScreen(this, "Track app: SplashScreen", null /* class override */);
    }

    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    private long secondsRemaining;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash_screen);
        isMainStart = false;
        // hide android status bar..........
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // When offline, only the network dialog is shown; no timer, consent or ad setup runs.
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        // Check if Internet present
        if (!cd.isConnectingToInternet()) {
            // Internet Connection is not present
            // Ask user to connect to Internet
            noNet("There is no internet connection. Please try again");
        } else {

            // The timer and consent gathering run in parallel. If consent resolves while seconds
            // remain, the timer's onFinish has to make the move.
            createTimer(5000);
            //run splash screen in background for 5 seconds
        GoogleMobileAdsConsentManager.Companion.getInstance(SplashScreenCMS.this).gatherConsent(SplashScreenCMS.this, error -> {
            isConsentDone = true;

            if (error != null) {
                // Consent not obtained in current session.
                Log.w("LOG_TAG", String.format("%s: %s", error.getErrorCode(), error.getMessage()));
            }

            if (GoogleMobileAdsConsentManager.Companion.getInstance(SplashScreenCMS.this).getCanRequestAds()) {
                initializeMobileAdsSdk();
            }
            // secondsRemaining is 0 both before the first tick and after finish, so a callback in
            // either window starts the next screen.
            if (!(secondsRemaining > 0)) {
                 if (!isMainStart) {
                     isMainStart = true;
                     startMainActivity();
                 }
            }

        });

        // Attempt to load ads using consent obtained in the previous session.
        if (GoogleMobileAdsConsentManager.Companion.getInstance(this).getCanRequestAds()) {
            // Uses consent from an earlier session so ads can start before this session's consent
            // resolves. The atomic flag stops a second initialization.
            initializeMobileAdsSdk();
        }
        }

    }
    public void noNet(String msg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                SplashScreenCMS.this);
        //Setting Dialog Title
        alertDialog.setTitle("Network Error!");

        //Setting Dialog Message
        alertDialog.setMessage(msg).setCancelable(false)
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, close
                        // current activity
                        finish();
                    }
                });

        // Create Alert Dialog
        AlertDialog dialog = alertDialog.create();

        // Show Alert Message
        dialog.show();
    }
    void nextStep() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SplashScreenCMS.this.getApplicationContext());
        String Phone = prefs.getString("Phone", "");

        // An empty or missing phone number means no sign-up yet, so sign-up is shown instead of
        // home.
        if (Phone.equals("")) {
            Intent intent = new Intent(SplashScreenCMS.this.getApplicationContext(), SignUp.class);
            SplashScreenCMS.this.startActivity(intent);
            SplashScreenCMS.this.finish();
        } else {
            Intent intent = new Intent(SplashScreenCMS.this.getApplicationContext(), MainActivityTest.class);
            SplashScreenCMS.this.startActivity(intent);
            SplashScreenCMS.this.finish();
        }
    }
    private void createTimer(long millisInFuture) {
        CountDownTimer countDownTimer =
                new CountDownTimer(millisInFuture, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Rounds up to whole seconds. For example, 4300 ms left gives 4 + 1 = 5.
                        secondsRemaining = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1;
                    }
                    @Override
                    public void onFinish() {
                        secondsRemaining = 0;
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SplashScreenCMS.this.getApplicationContext());
                        String Phone = prefs.getString("Phone", "");

                        // Once consent is done, or ads are already allowed, the timer moves on, unless
                        // the consent callback already did; while consent is pending, the callback
                        // starts the next screen instead.
                        if ((isConsentDone || GoogleMobileAdsConsentManager.Companion.getInstance(SplashScreenCMS.this).getCanRequestAds()) && !isMainStart) {
                            isMainStart = true;
                            startMainActivity();
                        }
                    }
                };
        countDownTimer.start();
    }

    /** Initialize the Mobile Ads SDK if the SDK has gathered consent aligned with the app's configured settings. */
    private void initializeMobileAdsSdk() {
        // getAndSet makes this run once, even though both the consent callback and onCreate may
        // call it.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String phone = prefs.getString("Phone", "");

    }

    public void startMainActivity() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SplashScreenCMS.this.getApplicationContext());
        String Phone = prefs.getString("Phone", "");
        // Same routing as nextStep: an empty phone number leads to sign-up, otherwise home.
        if (Phone.equals("")) {
            Intent intent = new Intent(SplashScreenCMS.this.getApplicationContext(), SignUp.class);
            SplashScreenCMS.this.startActivity(intent);
            SplashScreenCMS.this.finish();
        } else {
            Intent intent = new Intent(this, MainActivityTest.class);
            startActivity(intent);
            finish();
        }
    }
}
