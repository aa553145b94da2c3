/*
 * Shows an AdMob banner and keeps reloading it. setup() must run before addTo(): it sets the unit
 * ID, listener and size on the single AdView and starts the first load. The private listener
 * updates the banner's counter and error flag. It reloads after the ad closes and 10 seconds after
 * any failed load. addTo() moves that same AdView into whichever container asks for it, so only
 * one container shows the banner at a time.
 */
package com.dorlevan.baseapp.common.ads.admob

import android.content.res.Resources
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.dorlevan.base.extensions.px2dp
import com.dorlevan.baseapp.app.MyApp
import com.dorlevan.baseapp.common.ads.AdHelpers
import com.dorlevan.baseapp.common.ads.IAdBanner
import com.dorlevan.baseapp.common.ads.adLog
import com.dorlevan.baseapp.common.constant.Config
import com.dorlevan.baseapp.data.CacheSource
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BannerAdmob(val adSize: AdSize? = null) : IAdBanner {

    /**
     * Read from the cache on every access, so it follows whatever app config is currently cached.
     */
    val adUnitId: String? get() = CacheSource.currentApp?.ads?.admob?.bannerId
    private val testAdUnitId = MyApp.context.getString(R.string.admob_banner_test)

    /**
     * Set to 0 on load, 1 on the first close after that, and 2 on an open that follows a close; it
     * is only logged.
     */
    private var counter = 0
    /**
     * Set by a failed load; nothing shown here clears it, so from then on isAvailable() returns
     * false.
     */
    private var isHaveError = false
    /**
     * One AdView is created per instance with the application context and reused for every load
     * and attach.
     */
    private var adView = AdView(MyApp.context)
    private val adListener = BannerAdmobListener(this)

    override fun isAvailable() = !adUnitId.isNullOrEmpty() && !isHaveError

    override fun setup() {
        // The test ID is used only when the cached ID is null; an empty string is passed through
        // as is.
        adView.adUnitId = adUnitId ?: testAdUnitId
        adView.adListener = adListener
        // Without a given size, an adaptive anchored banner is sized to the full screen width
        // converted to dp.
        adView.adSize = adSize
            ?: AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                MyApp.context,
                Resources.getSystem().displayMetrics.widthPixels.px2dp
            )
        loadAd()
    }

    fun loadAd() {
        adLog(this, "ADMOB BANNER : LOADING")
        Bundle().also { extras ->
            extras.putString(
                "max_ad_content_rating",
                Config.MAX_AD_CONTENT_RATING
            )
            // "npa" = "1" asks for non-personalised ads when the stored consent says so; otherwise
            // the key is omitted.
            if (AdHelpers.consent()?.isNonPersonalized == true) {
                extras.putString("npa", "1")
            }
        }.let { bundle ->
            AdRequest.Builder()
                .apply {
                    addNetworkExtrasBundle(AdMobAdapter::class.java, bundle)
                }.run { adView.loadAd(build()) }
        }
    }

    override fun addTo(viewGroup: ViewGroup) {
        adLog(this, "ADMOB BANNER : ATTACHED")
        viewGroup.visibility = View.VISIBLE
        (adView.parent as? ViewGroup)?.removeAllViews()
        viewGroup.removeAllViews()
        adView.apply {
            // Only FrameLayout and LinearLayout get centred wrap-content params; other containers
            // keep whatever params the view already has or addView's defaults.
            when (viewGroup) {
                is FrameLayout -> {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    ).apply { gravity = Gravity.CENTER_HORIZONTAL }
                }
                is LinearLayout -> {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply { gravity = Gravity.CENTER_HORIZONTAL }
                }
            }
        }.run { viewGroup.addView(adView) }
    }

    private class BannerAdmobListener(private val source: BannerAdmob) : AdListener() {
        override fun onAdClosed() {
            // Moves the counter from 0 to 1 only, so repeated closes without a new load leave it
            // at 1.
            if (source.counter == 0) source.counter++
            adLog(this, "ADMOB BANNER : ON CLOSE => ${source.counter}")
            // Requests a fresh banner whenever the current one closes.
            source.loadAd()
        }

        override fun onAdFailedToLoad(errorCode: Int) {
            adLog(this, "ADMOB BANNER : FAILED $errorCode RELOADING IN 10 sec")
            source.isHaveError = true
            // The retry is not tied to any lifecycle and has no limit, so every failure schedules
            // another load 10 s later, on the main thread that the ad SDK requires.
            GlobalScope.launch(Dispatchers.Main) {
                delay(10000L)
                source.loadAd()
            }
        }

        override fun onAdLeftApplication() {
            adLog(this, "ADMOB BANNER : ON LEAVE APP")
        }

        override fun onAdOpened() {
            if (source.counter == 1) source.counter++
            adLog(this, "ADMOB BANNER : ON OPEN ${source.counter}")
        }

        override fun onAdLoaded() {
            // A successful load resets the counter, but it does not clear isHaveError.
            source.counter = 0
            adLog(this, "ADMOB BANNER : LOADED")
        }
    }
}
