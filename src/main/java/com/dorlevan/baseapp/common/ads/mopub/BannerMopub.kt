/*
 * Wraps a single MoPubView banner behind IAdBanner. setup sets the ad unit, then turns on
 * autorefresh, attaches the listener and starts loading. The listener's callbacks keep an error
 * flag current, and isAvailable reads that flag. The ad unit comes from CacheSource, with the test
 * id used only when CacheSource has none. addTo can be called repeatedly because it first moves
 * the same view out of any earlier container and then into the new one.
 */
package com.dorlevan.baseapp.common.ads.mopub

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView
import com.dorlevan.base.extensions.setGone
import com.dorlevan.base.extensions.setVisible
import com.dorlevan.baseapp.app.MyApp
import com.dorlevan.baseapp.common.ads.adLog
import com.dorlevan.baseapp.common.ads.IAdBanner
import com.dorlevan.baseapp.data.CacheSource
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R

class BannerMopub(
    private val adSize: MoPubView.MoPubAdSize = MoPubView.MoPubAdSize.MATCH_VIEW
) : IAdBanner {

    /**
     * Set by onBannerFailed and cleared by onBannerLoaded, so it reflects only the most recent
     * load or autorefresh result.
     */
    private var isHaveError = false
    /**
     * Built once at construction, so every addTo call moves this same view instance rather than
     * creating a new one.
     */
    private var adView = MoPubView(MyApp.context)
    private val testAdUnitId = MyApp.context.getString(R.string.mopub_banner_test)

    override fun isAvailable(): Boolean {
        // Checks the configured id, not the id actually used, so a banner running on the test
        // fallback still reports unavailable.
        return !getAdUnitId().isNullOrEmpty() && !isHaveError
    }


    override fun setup() {
        adView.setAutorefreshEnabled(true)
        adView.setBannerAdListener(adListener)
        // The test id replaces only a null id; an empty configured id is passed through unchanged.
        adView.setAdUnitId(getAdUnitId() ?: testAdUnitId)
        loadAd()
    }


    fun loadAd() {
        adLog(this, "MOPUB BANNER : LOADING")
        adView.loadAd(adSize)
    }

    override fun addTo(viewGroup: ViewGroup) {
        adLog(this, "MOPUB BANNER : ATTACHED")
        // The next step detaches the view from any previous parent, because a view already
        // attached elsewhere cannot be added to another ViewGroup.
        viewGroup.visibility = View.VISIBLE
        (adView.parent as? ViewGroup)?.removeAllViews()
        viewGroup.removeAllViews()
        // Only FrameLayout and LinearLayout containers get new centered wrap-content params; any
        // other container adds the view with whatever params it already has.
        if (viewGroup is FrameLayout) {
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            params.gravity = Gravity.CENTER_HORIZONTAL
            adView.layoutParams = params
        } else if (viewGroup is LinearLayout) {
            val params = LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            params.gravity = Gravity.CENTER_HORIZONTAL
            adView.layoutParams = params
        }
        viewGroup.addView(adView)

    }

    private val adListener = object : MoPubView.BannerAdListener {
        override fun onBannerLoaded(banner: MoPubView) {
            adLog(this, "MOPUB BANNER : LOADED")
            isHaveError = false
            adView.setVisible()
        }

        override fun onBannerFailed(banner: MoPubView?, errorCode: MoPubErrorCode?) {
            adLog(this, "MOPUB BANNER : FAILED")
            isHaveError = true
            adView.setGone()
        }

        override fun onBannerClicked(banner: MoPubView?) {

        }

        override fun onBannerExpanded(banner: MoPubView?) {
        }

        override fun onBannerCollapsed(banner: MoPubView?) {
        }

    }

    /**
     * Read fresh on every call, so later changes to CacheSource.currentApp are seen without
     * rebuilding the banner.
     */
    fun getAdUnitId(): String? {
        return CacheSource.currentApp?.ads?.mopub?.bannerId
    }
}
