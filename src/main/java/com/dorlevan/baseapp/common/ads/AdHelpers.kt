package com.dorlevan.baseapp.common.ads

import android.app.Activity
import android.view.ViewGroup
import com.dorlevan.base.extensions.setGone
import com.dorlevan.base.library.recyclerview.RVModel
import com.dorlevan.baseapp.app.MyApp
import com.dorlevan.baseapp.common.ads.admob.AdmobHelper
import com.dorlevan.baseapp.common.ads.mopub.MopubHelper
import com.dorlevan.baseapp.common.constant.Config
import com.dorlevan.baseapp.data.CacheSource

/**
 * The app's one door to ads. The network is the one the config's ads section names (AdMob unless
 * only MoPub has ids). Nothing shows while Config.AD_ENABLED is false.
 */
object AdHelpers {
    /** Shared by the interstitial classes: calls counted since the last interstitial. */
    var interstitialCounter = 0
    var isFirstInterstitialOpened = false

    private val consent by lazy { AdConsent(MyApp.context) }
    private var network: IAdNetworks? = null

    fun setup(activity: Activity, ready: () -> Unit) {
        val ads = CacheSource.currentApp?.ads
        network = (if (ads?.admob == null && ads?.mopub != null) MopubHelper else AdmobHelper).apply { setup(activity, ready) }
    }

    fun consent(): AdConsent? = consent

    /** Puts the banner into the container, or hides the container when there is none to show. */
    fun bannerAddTo(container: ViewGroup) {
        val banner = network?.banner()
        if (Config.AD_ENABLED == true && banner?.isAvailable() == true) banner.addTo(container) else container.setGone()
    }

    fun interstitialShow() {
        network?.interstitial()?.takeIf { Config.AD_ENABLED == true && it.isAvailable() }?.show()
    }

    fun interstitialShowNow() {
        network?.interstitial()?.takeIf { Config.AD_ENABLED == true && it.isAvailable() }?.showNow()
    }

    /** Without ads the reward is given at once. */
    fun rewardedShow(reward: () -> Unit) {
        if (Config.AD_ENABLED != true) reward() else network?.rewarded()?.showAd(reward)
    }

    /** The list at once, then again with native ads when the network has them. */
    fun nativeLoadList(list: List<RVModel>, items: (List<RVModel>) -> Unit) {
        items(list)
        network?.native()?.takeIf { Config.AD_ENABLED == true && it.isAvailable() }
            ?.loadList(list, Config.IS_SHUFFLE_ENABLED, false, items)
    }
}
