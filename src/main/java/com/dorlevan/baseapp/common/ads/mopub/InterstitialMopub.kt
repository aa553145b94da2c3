/*
 * Wraps a MoPubInterstitial behind IAdInterstitial and limits how often it appears. setup must run
 * before loadAd, show or showNow, because those calls dereference the instance that setup creates.
 * After each dismissal the listener reloads, so a new ad is requested once the previous one
 * closes. The frequency state lives in AdHelpers, so it is shared across calls to show.
 */
package com.dorlevan.baseapp.common.ads.mopub

import android.app.Activity

import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubInterstitial
import com.dorlevan.baseapp.app.MyApp
import com.dorlevan.baseapp.common.ads.AdHelpers
import com.dorlevan.baseapp.common.ads.adLog
import com.dorlevan.baseapp.common.ads.IAdInterstitial
import com.dorlevan.baseapp.common.constant.Config
import com.dorlevan.baseapp.data.CacheSource
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R

class InterstitialMopub : IAdInterstitial {
    private var interstitialAd: MoPubInterstitial? = null
    private val testAdUnitId = MyApp.context.getString(R.string.mopub_interstitial_test)

    /**
     * Updated by the listener, but isAvailable decides readiness from the SDK's isReady instead.
     */
    private var isHaveError = false

    private val mopubListener = object : MoPubInterstitial.InterstitialAdListener {
        override fun onInterstitialLoaded(interstitial: MoPubInterstitial?) {
            adLog(this, "MOPUB INTERSTITIAL : LOADED")
            isHaveError = false
        }

        override fun onInterstitialFailed(interstitial: MoPubInterstitial?, errorCode: MoPubErrorCode?) {
            adLog(this, "MOPUB INTERSTITIAL : FAILED")
            isHaveError = true
        }

        override fun onInterstitialShown(interstitial: MoPubInterstitial?) {
        }

        override fun onInterstitialClicked(interstitial: MoPubInterstitial?) {
        }

        override fun onInterstitialDismissed(interstitial: MoPubInterstitial?) {
            // Starts the next load as soon as the current ad closes, so a later show has an ad
            // ready.
            loadAd()
        }
    }
    val adUnitId: String?
        get() = CacheSource.currentApp?.ads?.mopub?.interstitialId

    override fun isAvailable(): Boolean =
        !adUnitId.isNullOrEmpty() && interstitialAd?.isReady == true

    override fun setup(activity: Activity) {
        // Tied to the given activity; calling setup again replaces the instance and drops any ad
        // it already loaded.
        interstitialAd = MoPubInterstitial(activity, adUnitId ?: testAdUnitId)
        interstitialAd!!.interstitialAdListener = mopubListener
        loadAd()
    }

    fun loadAd() {
        adLog(this, "MOPUB INTERSTITIAL : LOADING")
        interstitialAd!!.load()
    }

    var counter = 0

    override fun show(): Boolean {
        adLog(this, "MOPUB INTERSTITIAL : COUNT = ${AdHelpers.interstitialCounter}")
        // Only show once enough calls have been counted since the last interstitial
        if (AdHelpers.interstitialCounter < (if (AdHelpers.isFirstInterstitialOpened) Config.INTERSTITIAL_FREQUENCY else Config.INTERSTITIAL_FIRST)) {
            AdHelpers.interstitialCounter++
            return false
        } else {
            showNow()
            return true
        }
    }

    override fun showNow() {
        adLog(this, "MOPUB INTERSTITIAL : SHOW")
        // Resets to 1, not 0. With a frequency of 3, the calls that see 1 and 2 return false and
        // increment, and the call that sees 3 shows the ad.
        AdHelpers.interstitialCounter = 1
        interstitialAd!!.show()
        if (!AdHelpers.isFirstInterstitialOpened) AdHelpers.isFirstInterstitialOpened = true
        counter = 0
    }
}
