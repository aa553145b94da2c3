/*
 * Builds the four AdMob ad kinds on setup and hands them to AdHelpers through IAdNetworks; before
 * setup, every getter answers null and isReady false.
 */
package com.dorlevan.baseapp.common.ads.admob

import android.app.Activity
import com.dorlevan.baseapp.common.ads.IAdBanner
import com.dorlevan.baseapp.common.ads.IAdInterstitial
import com.dorlevan.baseapp.common.ads.IAdNative
import com.dorlevan.baseapp.common.ads.IAdNetworks
import com.dorlevan.baseapp.common.ads.IAdRewarded
import com.google.android.gms.ads.MobileAds

object AdmobHelper : IAdNetworks {
    private var adBanner: IAdBanner? = null
    private var adInterstitial: IAdInterstitial? = null
    private var adRewarded: IAdRewarded? = null
    private var adNative: IAdNative? = null
    private var isReady = false

    override fun banner() = adBanner
    override fun interstitial() = adInterstitial
    override fun rewarded() = adRewarded
    override fun native() = adNative
    override fun isReady() = isReady

    /**
     * The SDK is initialised before any ad object is made; isReady and the callback follow as soon
     * as the calls return, without waiting for ads to load. A second setup replaces all four
     * objects.
     */
    override fun setup(activity: Activity, block: () -> Unit) {
        MobileAds.initialize(activity)
        adBanner = BannerAdmob().apply { setup() }
        adInterstitial = InterstitialAdmob().apply { setup(activity) }
        adRewarded = RewardedAdmob().apply { setup() }
        adNative = NativeAdmob().apply { setup() }
        isReady = true
        block()
    }
}
