package com.dorlevan.baseapp.common.ads.mopub

import android.app.Activity

import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.mobileads.AdColonyAdapterConfiguration
import com.mopub.mobileads.ChartboostAdapterConfiguration
import com.mopub.mobileads.GooglePlayServicesAdapterConfiguration
import com.mopub.mobileads.UnityAdsAdapterConfiguration
import com.dorlevan.baseapp.app.MyApp
import com.dorlevan.baseapp.common.ads.IAdBanner
import com.dorlevan.baseapp.common.ads.IAdInterstitial
import com.dorlevan.baseapp.common.ads.IAdNative
import com.dorlevan.baseapp.common.ads.IAdNetworks
import com.dorlevan.baseapp.common.ads.IAdRewarded
import com.dorlevan.baseapp.data.CacheSource
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R

import java.util.HashMap

/**
 * Singleton that starts the MoPub SDK with four mediation adapters and then creates the banner,
 * interstitial, rewarded and native objects. The getters return null and isReady returns false
 * until the initialization callback has run. The callback passed to setup runs only after all four
 * objects are assigned. If the SDK is already initialized, calling setup again runs the callback
 * at once and replaces every object with a new instance.
 */
object MopubHelper:IAdNetworks {
    private var adBanner: IAdBanner? = null
    private var adInterstitial: IAdInterstitial? = null
    private var adManagerRewarded: IAdRewarded? = null
    private var adManagerNative: IAdNative? = null
    private var isReady = false

    override fun banner(): IAdBanner? {
        return adBanner
    }

    override fun interstitial(): IAdInterstitial? {
        return adInterstitial
    }

    override fun rewarded(): IAdRewarded? {
        return adManagerRewarded
    }

    override fun native(): IAdNative? {
        return adManagerNative
    }

    override fun isReady(): Boolean {
        return isReady
    }

    override fun setup(activity: Activity, block: () -> Unit) {
        // The SDK configuration is keyed with the banner's unit id, falling back to the test
        // banner id when none is configured.
        val adUnitId = CacheSource.currentApp?.ads?.mopub?.bannerId ?: MyApp.context.getString(R.string.mopub_banner_test)
        initMopub(activity, adUnitId) {
            adBanner = BannerMopub()
            adBanner?.setup()
            adInterstitial = InterstitialMopub()
            adInterstitial?.setup(activity)
            adManagerRewarded = RewardedMopub().apply { setup() }
            adManagerNative = NativeMopub()
            // Set only after all four objects exist, so callers that see isReady never get a null
            // from the getters.
            isReady = true
            block()
        }
    }

    fun initMopub(activity: Activity, unitId: String, function: () -> Unit) {
        // When the SDK is already initialized the callback runs synchronously; otherwise it runs
        // later from the initialization listener.
        if (MoPub.isSdkInitialized()) {
            function()
            return
        }
        // Registers each of the four mediated networks with an empty settings map, so none of them
        // gets extra options here.
        val sdkConfiguration =
            SdkConfiguration.Builder(unitId)
                .withMediatedNetworkConfiguration(GooglePlayServicesAdapterConfiguration::class.java.name,  HashMap())
                .withMediatedNetworkConfiguration(ChartboostAdapterConfiguration::class.java.name, HashMap())
                .withMediatedNetworkConfiguration(AdColonyAdapterConfiguration::class.java.name, HashMap())
                .withMediatedNetworkConfiguration(UnityAdsAdapterConfiguration::class.java.name, HashMap()).build()
        MoPub.initializeSdk(
            activity,
            sdkConfiguration,
            SdkInitializationListener { function() }

        )
    }
}
