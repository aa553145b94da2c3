package com.dorlevan.baseapp.common.ads

import android.app.Activity
import android.view.ViewGroup
import com.dorlevan.base.library.recyclerview.RVModel
import timber.log.Timber

/** One ad network: its ad kinds, set up together once the network is ready. */
interface IAdNetworks {
    fun banner(): IAdBanner?
    fun interstitial(): IAdInterstitial?
    fun rewarded(): IAdRewarded?
    fun native(): IAdNative?
    fun isReady(): Boolean
    fun setup(activity: Activity, block: () -> Unit)
}

interface IAdBanner {
    fun isAvailable(): Boolean
    fun setup()
    fun addTo(viewGroup: ViewGroup)
}

interface IAdInterstitial {
    fun isAvailable(): Boolean
    fun setup(activity: Activity)

    /** Counts the call and shows an ad when enough calls were counted; true when it showed one. */
    fun show(): Boolean
    fun showNow()
}

interface IAdRewarded {
    fun isAvailable(): Boolean
    fun setup()

    /** Shows the ad; success runs when the user has earned the reward. */
    fun showAd(success: () -> Unit)
}

interface IAdNative {
    fun isAvailable(): Boolean
    fun setup()

    /** Hands back the list's images with native ads placed among them. */
    fun loadList(list: List<RVModel>?, shuffle: Boolean, addAdOnFirst: Boolean, items: (List<RVModel>) -> Unit)
}

fun adLog(source: Any, text: String) = Timber.tag("Ads").d("${source.javaClass.simpleName}: $text")
