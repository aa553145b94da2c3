// Stand-in for MoPub's Google Play Services native ad renderer (com.mopub.nativeads), which is not on
// Maven Central. It renders Google's native ads only; those need the AdMob mediation adapter, which is
// absent here, so supports() turns every ad down and MoPub picks another registered renderer.
// createAdView / renderAdView still do their part: inflate the binder's layout, fill the text views.
package com.mopub.nativeads

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

class GooglePlayServicesAdRenderer(private val viewBinder: MediaViewBinder) : MoPubAdRenderer<BaseNativeAd> {
    override fun createAdView(context: Context, parent: ViewGroup?): View =
        LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false)

    override fun renderAdView(view: View, ad: BaseNativeAd) {
        if (ad !is StaticNativeAd) return
        view.findViewById<TextView>(viewBinder.titleId)?.text = ad.title
        view.findViewById<TextView>(viewBinder.textId)?.text = ad.text
        view.findViewById<TextView>(viewBinder.callToActionId)?.text = ad.callToAction
    }

    override fun supports(nativeAd: BaseNativeAd) = false
}
