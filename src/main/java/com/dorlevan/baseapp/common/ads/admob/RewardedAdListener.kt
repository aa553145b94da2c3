/*
 * Receives the rewarded video events of one RewardedAdmob and feeds back three of them: the
 * reward, a close and the load result; the other events are ignored.
 */
package com.dorlevan.baseapp.common.ads.admob

import com.dorlevan.baseapp.common.ads.adLog
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAdListener

/** Gives the reward to the block that showAd stored, and loads the next ad once one closes. */
class RewardedAdListener(private val source: RewardedAdmob) : RewardedVideoAdListener {
    override fun onRewarded(item: RewardItem?) {
        adLog(source, "ADMOB REWARDED : REWARDED")
        source.rewardedAdListener()
    }

    /**
     * Runs after every close, whether or not the reward was earned.
     */
    override fun onRewardedVideoAdClosed() = source.loadAd()

    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
        adLog(source, "ADMOB REWARDED : FAILED $errorCode")
        // A failed load raises isHaveError, and the next successful load clears it.
        source.isHaveError = true
    }

    override fun onRewardedVideoAdLoaded() {
        source.isHaveError = false
    }

    override fun onRewardedVideoAdOpened() {}
    override fun onRewardedVideoStarted() {}
    override fun onRewardedVideoAdLeftApplication() {}
    override fun onRewardedVideoCompleted() {}
}
