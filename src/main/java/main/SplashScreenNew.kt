/*
 * Shows a full-screen splash layout and, only when a connection is detected, runs a five-second
 * countdown alongside the ad consent request. The consent callback and the ad-completion listener
 * that fires after the countdown both try to open Tutorial. They share the nextDone,
 * secondsRemaining and gatherConsentFinished state, so whichever of them finishes last performs
 * the navigation. When offline, only a toast is shown and the splash stays on screen.
 */
package main

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Window
import android.view.WindowManager
import android.widget.Toast

import dorteren.faisal.mobilelocationtracker.ConnectionDetector

import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics
import com.lostphone.tracker.R

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Suppress("DEPRECATION")
@SuppressLint("CustomSplashScreen")
class SplashScreenNew : Activity() {


    /**
     * Set to true just before Tutorial is started. Both completion paths check it, so only the
     * first one that is allowed to navigate does so.
     */
    var nextDone = false
    var i = 0
    /**
     * Whole seconds left on the countdown, rounded up. It is 0 only once onFinish has run, which
     * tells the consent callback that the timer has ended.
     */
    var secondsRemaining: Long = 0
    private var mFirebaseAnalytics: FirebaseAnalytics? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        nextDone = false
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_splash_screen)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val internetCheck = ConnectionDetector(this)
        val check = internetCheck.isConnectingToInternet

        // Offline skips both the timer and the consent request, so nothing ever leaves this
        // screen.
        if (!check) {
            Toast.makeText(this@SplashScreenNew, "No internet", Toast.LENGTH_SHORT).show()
        } else {
            createTimer(5000)
            googleMobileAdsConsentManager =
                GoogleMobileAdsConsentManager.getInstance(applicationContext)
            // The error argument is ignored. If the countdown has already finished, navigation
            // happens here; otherwise the timer's ad-completion listener handles it.
            googleMobileAdsConsentManager.gatherConsent(this) { error ->
                gatherConsentFinished.set(true)
                if (googleMobileAdsConsentManager.canRequestAds) {
                    initializeMobileAdsSdk()
                }
                if (secondsRemaining <= 0) {
                    if (!nextDone) {
                        nextDone = true
                        startMainActivity()
                    }
                }
            }
            // Also checked right away, so the SDK can start before the callback arrives when the
            // manager already allows requests.
            if (googleMobileAdsConsentManager.canRequestAds) {
                initializeMobileAdsSdk()
            }
        }
    }

    fun startMainActivity() {
        nextDone = true
        startActivity(Intent(applicationContext, Tutorial::class.java))

    }


    private fun initializeMobileAdsSdk() {
        // Initialization runs off the main thread, then switches back to the UI thread to have
        // MyApplication load an ad.
        CoroutineScope(Dispatchers.IO).launch {
            MobileAds.initialize(this@SplashScreenNew) {}
            runOnUiThread {
                val myApplication = application as MyApplication
                myApplication.loadAd(this@SplashScreenNew)
            }
        }
    }

    private fun createTimer(time: Long) {
        object : CountDownTimer(time, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // toSeconds truncates, so 4300 ms left gives 4 + 1 = 5.
                secondsRemaining = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1
            }

            override fun onFinish() {
                secondsRemaining = 0
                val application = application as MyApplication
                // The ad-completion listener navigates only if consent gathering has already
                // finished. If it has not, the consent callback navigates later, since it sees
                // secondsRemaining at 0.
                application.showAdIfAvailable(
                    this@SplashScreenNew,
                    object : MyApplication.OnShowAdCompleteListener {
                        override fun onShowAdComplete() {
                            if (gatherConsentFinished.get() && nextDone == false) {
                                nextDone = true
                                startMainActivity()
                            }
                        }
                    })
            }
        }.start()
    }

    private lateinit var googleMobileAdsConsentManager: GoogleMobileAdsConsentManager
    private var isMobileAdsInitializeCalled = AtomicBoolean(false)
    /**
     * Written by the consent callback and read by the timer's ad-completion listener.
     */
    val gatherConsentFinished = AtomicBoolean(false)

}
