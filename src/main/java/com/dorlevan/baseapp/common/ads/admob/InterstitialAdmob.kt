/*
 * Loads and shows an AdMob interstitial and spaces out how often it appears. setup() creates the
 * ad and starts a load; it must run first, because loadAd() and showNow() dereference the ad with
 * !!. show() counts calls in the shared AdHelpers counter and shows the ad only once a threshold
 * is reached. The private listener reloads after each close and 10 seconds after a failure.
 */
package com.dorlevan.baseapp.common.ads.admob

import android.app.Activity
import android.os.Bundle
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.dorlevan.baseapp.app.MyApp
import com.dorlevan.baseapp.common.ads.AdHelpers
import com.dorlevan.baseapp.common.ads.IAdInterstitial
import com.dorlevan.baseapp.common.ads.adLog
import com.dorlevan.baseapp.common.constant.Config
import com.dorlevan.baseapp.data.CacheSource
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class InterstitialAdmob : IAdInterstitial {

    val adUnitId: String?
        get() = CacheSource.currentApp?.ads?.admob?.interstitialId

    private val testAdUnitId =
        MyApp.context.getString(R.string.admob_interstitial_test)

    /**
     * Incremented on open and on the first close after a load, and reset on load or show; it is
     * only logged.
     */
    private var counter = 0
    private var isHaveError = false
    private var interstitialAd: InterstitialAd? = null
    private val adListener = InterstitialAdmobListener(this)

    /**
     * Reports availability only while an ad is loaded, so callers can check this before show() or
     * showNow().
     */
    override fun isAvailable() = !adUnitId.isNullOrEmpty() && interstitialAd?.isLoaded == true

    override fun setup(activity: Activity) {
        // Each setup call replaces the previous ad object with a new one built from the
        // application context.
        InterstitialAd(MyApp.context).also { interstitialAd = it }.apply {
            adUnitId = this@InterstitialAdmob.adUnitId ?: testAdUnitId
            adListener = this@InterstitialAdmob.adListener
            loadAd()
        }
    }

    fun loadAd() {
        adLog(this, "ADMOB INTERSTITIAL : LOADING")

        Bundle().also { extras ->
            extras.putString(
                "max_ad_content_rating",
                Config.MAX_AD_CONTENT_RATING
            )
            if (AdHelpers.consent()?.isNonPersonalized == true) {
                extras.putString("npa", "1")
            }
        }.let { bundle ->
            AdRequest.Builder().run {
                addNetworkExtrasBundle(AdMobAdapter::class.java, bundle)
                this
            }.build()
        }.let {
            interstitialAd!!.loadAd(it)
        }
    }

    override fun show(): Boolean {
        adLog(this, "ADMOB INTERSTITIAL : COUNT = ${AdHelpers.interstitialCounter}")
        // Before any interstitial has been shown the threshold is INTERSTITIAL_FIRST, afterwards
        // INTERSTITIAL_FREQUENCY.
        val size = if (AdHelpers.isFirstInterstitialOpened)
            Config.INTERSTITIAL_FREQUENCY
        else
            Config.INTERSTITIAL_FIRST

        // Example with a threshold of 3: after a show the counter is 1, so calls see 1 and 2,
        // raise it to 3 and return false, and the next call shows the ad.
        if (AdHelpers.interstitialCounter < size) {
            AdHelpers.interstitialCounter++
            return false
        }

        showNow()
        return true
    }

    override fun showNow() {
        adLog(this, "ADMOB INTERSTITIAL : SHOW")
        // Resetting to 1 rather than 0 counts the current show as the first call of the next
        // cycle.
        AdHelpers.interstitialCounter = 1
        interstitialAd!!.show()

        if (!AdHelpers.isFirstInterstitialOpened) {
            AdHelpers.isFirstInterstitialOpened = true
        }

        counter = 0
    }


    private class InterstitialAdmobListener(private val source: InterstitialAdmob) : AdListener() {
        override fun onAdClosed() {
            // Like the banner listener, this moves the counter from 0 to 1 only.
            if (source.counter == 0) source.counter++
            source.loadAd()
            adLog(this, "ADMOB INTERSTITIAL : ON CLOSE => ${source.counter}")
        }

        override fun onAdFailedToLoad(errorCode: Int) {
            adLog(this, "ADMOB INTERSTITIAL : FAILED $errorCode RELOADING IN 10 sec")
            source.isHaveError = true
            // Same unbounded 10 s retry on the main thread as the banner, outside any lifecycle.
            GlobalScope.launch(Dispatchers.Main) {
                delay(10000L)
                source.loadAd()
            }
        }

        override fun onAdLeftApplication() {
            adLog(this, "ADMOB INTERSTITIAL : ON LEAVE APP")
        }

        override fun onAdOpened() {
            source.counter++
            adLog(this, "ADMOB INTERSTITIAL : ON OPEN => ${source.counter}")
        }

        override fun onAdLoaded() {
            adLog(this, "ADMOB INTERSTITIAL : LOADED")
            source.counter = 0
        }
    }
}
