package main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Process
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

/**
 * The application: the app's Volley queue (through VolleySingleton), the app-open ad shown when
 * the splash screen ends, and the crash handler that opens Reporting.
 */
class MyApplication : VolleySingleton() {
    private var appOpenAd: AppOpenAd? = null
    private var isLoadingAd = false

    interface OnShowAdCompleteListener {
        fun onShowAdComplete()
    }

    override fun onCreate() {
        super.onCreate()
        // Saves the trace where Reporting reads it and opens Reporting in a new task. The crashed
        // process is then ended rather than handed to the default handler, so the system starts
        // Reporting in a fresh process instead of showing its crash dialog.
        Thread.setDefaultUncaughtExceptionHandler { _, e ->
            openFileOutput("ErrorReport.txt", MODE_PRIVATE).use {
                it.write(e.stackTraceToString().toByteArray())
            }
            startActivity(Intent(this, Reporting::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            Process.killProcess(Process.myPid())
        }
    }

    fun loadAd(context: Context) {
        if (isLoadingAd || appOpenAd != null) {
            return
        }
        isLoadingAd = true
        AppOpenAd.load(context, AD_UNIT_ID, AdRequest.Builder().build(),
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                    isLoadingAd = false
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    isLoadingAd = false
                }
            })
    }

    /** Shows the loaded ad, then tells the listener; with no ad loaded it is told at once. */
    fun showAdIfAvailable(activity: Activity, onShowAdCompleteListener: OnShowAdCompleteListener) {
        val ad = appOpenAd
        if (ad == null) {
            onShowAdCompleteListener.onShowAdComplete()
            return
        }
        ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                appOpenAd = null
                onShowAdCompleteListener.onShowAdComplete()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                appOpenAd = null
                onShowAdCompleteListener.onShowAdComplete()
            }
        })
        ad.show(activity)
    }

    companion object {
        // Google's public test app-open ad unit.
        private const val AD_UNIT_ID = "ca-app-pub-3940256099942544/9257395921"
    }
}
