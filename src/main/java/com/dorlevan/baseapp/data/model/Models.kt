package com.dorlevan.baseapp.data.model

import com.dorlevan.base.library.recyclerview.RVModel
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.mopub.nativeads.NativeAd

/** One of the maker's other apps, shown in the Recommended tab. */
data class Recommended(var name: String? = null, var packageName: String? = null, var iconUrl: String? = null) : RVModel

/** The row that leads to the Doubles tab. */
data class DoubleBanner(val imageUrl: String?) : RVModel

data class Slider(val itemList: List<Image>?) : RVModel

data class AdAdmob(val nativeAd: UnifiedNativeAd?) : RVModel

data class AdMopub(val nativeAd: NativeAd?) : RVModel

/** The entries of the config's tab list. */
enum class TabType { LATEST, CATEGORY, COLLECTION, RECOMMENDED, FAVORITE, DOUBLE }

object FStatusImage {
    const val DEFAULT = 0
}
