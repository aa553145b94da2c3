/*
 * Loads and shows a MoPub rewarded video. setup registers the SDK-wide listener and starts a load,
 * so it must run before isAvailable can turn true for a ready video on the configured unit, and
 * before showAd can play it.
 */
package com.dorlevan.baseapp.common.ads.mopub

import com.mopub.mobileads.MoPubRewardedVideos
import com.dorlevan.baseapp.app.MyApp
import com.dorlevan.baseapp.common.ads.IAdRewarded
import com.dorlevan.baseapp.common.ads.adLog
import com.dorlevan.baseapp.data.CacheSource
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R

class RewardedMopub : IAdRewarded {
    val testAdUnitId = MyApp.context.getString(R.string.mopub_rewarded_video_test)
    var counter = 0
    var isHaveError = false
    var rewardedAdListener: (() -> Unit) = {}
    val mopubListener = MopubListener(this)

    val adUnitId: String?
        get() = CacheSource.currentApp?.ads?.mopub?.rewardedId

    override fun isAvailable(): Boolean {
        // Checks only the configured unit, so a video loaded from the test fallback never counts
        // as available.
        return adUnitId.isNullOrEmpty().not() && adUnitId?.let {
            MoPubRewardedVideos.hasRewardedVideo(it)
        } == true
    }

    override fun setup() {
        MoPubRewardedVideos.setRewardedVideoListener(mopubListener)
        loadAd()
    }

    fun loadAd() {
        adLog(this, "MOPUB REWARDED : LOADING")
        MoPubRewardedVideos.loadRewardedVideo(adUnitId ?: testAdUnitId)
    }

    override fun showAd(success: () -> Unit) {
        adLog(this, "MOPUB REWARDED : SHOW")
        // Stored before the show call so that MopubListener, which was built with this instance,
        // can reach it.
        this.rewardedAdListener = success
        MoPubRewardedVideos.showRewardedVideo(adUnitId ?: testAdUnitId)
        counter = 0
    }
}
