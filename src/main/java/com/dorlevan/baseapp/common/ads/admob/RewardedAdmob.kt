/*
 * Wraps the Google Mobile Ads rewarded video singleton behind IAdRewarded. setup fetches the
 * instance, attaches a RewardedAdListener built from this object, and starts a load. The unit id
 * comes from the cached app config. setup must run first, since isAvailable, loadAd and showAd all
 * go through the nullable ad.
 */
package com.dorlevan.baseapp.common.ads.admob

import android.os.Bundle
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.dorlevan.baseapp.app.MyApp
import com.dorlevan.baseapp.common.ads.AdHelpers
import com.dorlevan.baseapp.common.ads.adLog
import com.dorlevan.baseapp.common.ads.IAdRewarded
import com.dorlevan.baseapp.common.constant.Config
import com.dorlevan.baseapp.data.CacheSource
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R

class RewardedAdmob : IAdRewarded {

    var googleRewardedAd: RewardedVideoAd? = null
    var rewardedAdListener : () -> Unit = {}
    val testAdUnitId = MyApp.context.getString(R.string.admob_rewarded_test)
    var counter = 0
    var isHaveError = false


    /**
     * Returns null when any link in the cached config chain is null.
     */
    fun getAdUnitId(): String? {

        return CacheSource.currentApp?.ads?.admob?.rewardedId

    }

    val adListener = RewardedAdListener(this)

    override fun isAvailable(): Boolean {
        val rewardId = getAdUnitId()
        // False when the unit id is null or empty, or when the ad is absent or not yet loaded.
        return if (rewardId.isNullOrEmpty()) false else googleRewardedAd?.isLoaded ?: false
    }

    override fun setup() {

        googleRewardedAd = MobileAds.getRewardedVideoAdInstance(MyApp.context)
        googleRewardedAd?.rewardedVideoAdListener = adListener

        loadAd()

    }


    fun loadAd() {
        adLog(this, "ADMOB REWARDED : LOADING")

        val extraBundle = Bundle()
        extraBundle.putString("max_ad_content_rating", Config.MAX_AD_CONTENT_RATING)

        // When consent() returns null, no npa key is added.
        AdHelpers.consent()?.run {
            if (isNonPersonalized) {
                extraBundle.putString("npa", "1")
            }
        }

        val request = AdRequest.Builder()
        request.addNetworkExtrasBundle(AdMobAdapter::class.java, extraBundle)

        googleRewardedAd?.loadAd(getAdUnitId(), request.build())

    }


    override fun showAd(success: () -> Unit) {

        adLog(this, "ADMOB REWARDED : SHOW")

        // Set before show(), so the callback is already in place for any listener event that
        // showing triggers.
        rewardedAdListener = success

        googleRewardedAd?.show()

        counter = 0

    }


}
