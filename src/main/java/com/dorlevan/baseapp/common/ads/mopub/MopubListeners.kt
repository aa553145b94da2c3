/*
 * Turns MoPub SDK callbacks into calls on a RewardedMopub and into a list callback for native ads.
 * The rewarded listener keeps the source's isHaveError in step with the last load: a failed load
 * sets it and a successful load clears it.
 */
package com.dorlevan.baseapp.common.ads.mopub

import com.dorlevan.baseapp.common.ads.adLog
import com.mopub.common.MoPubReward
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubRewardedVideoListener
import com.mopub.nativeads.MoPubNative
import com.mopub.nativeads.NativeAd
import com.mopub.nativeads.NativeErrorCode

/** Gives the reward to the block that showAd stored, and loads the next video once one closes. */
class MopubListener(private val source: RewardedMopub) : MoPubRewardedVideoListener {
    override fun onRewardedVideoCompleted(adUnitIds: MutableSet<String>, reward: MoPubReward) {
        adLog(source, "MOPUB REWARDED : REWARDED")
        source.rewardedAdListener()
    }

    /**
     * The outcome of this load comes back through the failure and success callbacks below, which
     * set isHaveError.
     */
    override fun onRewardedVideoClosed(adUnitId: String) = source.loadAd()

    override fun onRewardedVideoLoadFailure(adUnitId: String, errorCode: MoPubErrorCode) {
        adLog(source, "MOPUB REWARDED : FAILED $errorCode")
        source.isHaveError = true
    }

    override fun onRewardedVideoLoadSuccess(adUnitId: String) {
        source.isHaveError = false
    }

    /**
     * Starts, playback errors and clicks change nothing, so a playback error leaves isHaveError as
     * it was.
     */
    override fun onRewardedVideoStarted(adUnitId: String) {}
    override fun onRewardedVideoPlaybackError(adUnitId: String, errorCode: MoPubErrorCode) {}
    override fun onRewardedVideoClicked(adUnitId: String) {}
}

/** Hands on the loaded native ad, or null when none came. */
class MoPubNativeListener(private val items: (List<NativeAd>?) -> Unit) : MoPubNative.MoPubNativeNetworkListener {
    /**
     * Wraps the one loaded ad in a one-element list.
     */
    override fun onNativeLoad(nativeAd: NativeAd) = items(listOf(nativeAd))

    override fun onNativeFail(errorCode: NativeErrorCode) {
        adLog(this, "MOPUB NATIVE : FAILED $errorCode")
        items(null)
    }
}
