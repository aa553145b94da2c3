/*
 * Builds feed lists that mix image items with MoPub native ads. loadList is the entry point. Its
 * first call requests ads through loadNativeAds and keeps whatever arrives in adList, and later
 * calls reuse that cache without a new request. getListWithAds keeps only the Image models, can
 * shuffle them, and then inserts AdMopub wrappers at a fixed spacing, cycling through the cached
 * ads when there are more slots than ads.
 */
package com.dorlevan.baseapp.common.ads.mopub

import com.mopub.nativeads.GooglePlayServicesAdRenderer
import com.mopub.nativeads.MediaViewBinder
import com.mopub.nativeads.MoPubNative
import com.mopub.nativeads.MoPubStaticNativeAdRenderer
import com.mopub.nativeads.MoPubVideoNativeAdRenderer
import com.mopub.nativeads.NativeAd
import com.mopub.nativeads.ViewBinder
import com.dorlevan.base.library.recyclerview.RVModel
import com.dorlevan.baseapp.app.MyApp
import com.dorlevan.baseapp.common.ads.IAdNative
import com.dorlevan.baseapp.common.ads.adLog
import com.dorlevan.baseapp.common.constant.Config
import com.dorlevan.baseapp.data.CacheSource
import com.dorlevan.baseapp.data.model.AdMopub
import com.dorlevan.baseapp.data.model.Image
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R

class NativeMopub : IAdNative {

    val testAdUnitId = MyApp.context.getString(R.string.mopub_native_test)
    /**
     * Shared cache that is filled by the first load and never cleared here, so once it holds ads,
     * loadList skips the request.
     */
    val adList = arrayListOf<NativeAd>()

    /**
     * Read on every access, so a change to the cached app config applies without recreating this
     * object.
     */
    val adUnitId: String?
        get() = CacheSource.currentApp?.ads?.mopub?.nativeId

    override fun isAvailable(): Boolean {
        return adUnitId.isNullOrEmpty().not()
    }

    override fun setup() {

    }

    override fun loadList(
        list: List<RVModel>?, shuffle: Boolean, addAdOnFirst: Boolean,
        items: (items: List<RVModel>) -> Unit
    ) {
        if (adList.isNotEmpty()) {
            items.invoke(getListWithAds(list, adList, shuffle))
        } else {
            // Falls back to the test unit only when no id is configured at all.
            val adUnitId = this.adUnitId
                ?: testAdUnitId
            // Whenever this callback runs, the caller gets a list; a null or empty result just
            // means the list has no ads.
            loadNativeAds(adUnitId) { loadedAds ->
                if (!loadedAds.isNullOrEmpty()) {
                    adList.addAll(loadedAds)
                }
                adLog(this, "MOPUB NATIVE COUNT: ${loadedAds?.size}")
                items.invoke(getListWithAds(list, adList, shuffle))
            }
        }
    }

    /**
     * Null input gives an empty list, and no ads gives the filtered list with no ad slots; the
     * input list itself is not modified.
     */
    fun getListWithAds(
        list: List<RVModel>?,
        ads: List<NativeAd>?,
        shuffle: Boolean
    ): List<RVModel> {

        val outList = arrayListOf<RVModel>()
        if (list == null) {
            return outList
        }

        var outerList = list.filter { it is Image }
        if (shuffle) {
            outerList = outerList.shuffled()
        }

        if (ads.isNullOrEmpty()) {
            return outerList
        }
        outList.addAll(outerList)
        var adIndex = 0
        var index = 0
        // The iterator's add places the ad after the item just returned by next, and the following
        // next skips it. So index counts only source items, never inserted ads.
        val listIterator = outList.listIterator()
        // Insert an ad after the NATIVE_AD_FIRST-th item and then after every NATIVE_AD_FREQUENCY items
        while (listIterator.hasNext()) {
            listIterator.next()
            // With frequency 5 and first 2 the test becomes (index + 4) % 5 == 0, which is true at
            // index 1, 6 and 11. Ads therefore follow the 2nd, 7th and 12th images.
            if ((index + (Config.NATIVE_AD_FREQUENCY - Config.NATIVE_AD_FIRST + 1)) % Config.NATIVE_AD_FREQUENCY == 0) {
                // With 2 cached ads the slots get ad 0, 1, 0, 1 and so on.
                val ad = ads[adIndex % ads.size]
                listIterator.add(AdMopub(ad))
                adIndex++
            }
            index++
        }
        return outList
    }

    /**
     * Creates a new request on each call, and the listener passes its result to items. Unlike the
     * other two binders, the Google renderer's binder sets no sponsored-text view.
     */
    fun loadNativeAds(adUnitId: String, items: (items: List<NativeAd>?) -> Unit) {
        val moPubNative = MoPubNative(MyApp.context, adUnitId, MoPubNativeListener(items))
        val staticAd = MoPubStaticNativeAdRenderer(
            ViewBinder.Builder(R.layout.layout_mopub_native_ad_list_item).titleId(R.id.native_title)
                .textId(R.id.native_text).mainImageId(R.id.native_main_image)
                .iconImageId(R.id.native_icon_image).callToActionId(R.id.native_cta)
                .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                .sponsoredTextId(R.id.native_sponsored_text_view).build()
        )

        val videoAd = MoPubVideoNativeAdRenderer(
            MediaViewBinder.Builder(R.layout.layout_mopub_video_ad_list_item).titleId(R.id.native_title)
                .textId(R.id.native_text)
                .mediaLayoutId(R.id.native_media_layout)
                .iconImageId(R.id.native_icon_image)
                .callToActionId(R.id.native_cta)
                .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                .sponsoredTextId(R.id.native_sponsored_text_view)
                .build()
        )

        val googleAdSmall = GooglePlayServicesAdRenderer(
            MediaViewBinder.Builder(R.layout.layout_mopub_video_ad_list_item).titleId(R.id.native_title)
                .textId(R.id.native_text)
                .mediaLayoutId(R.id.native_media_layout)
                .iconImageId(R.id.native_icon_image)
                .callToActionId(R.id.native_cta)
                .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                .build()
        )

        moPubNative.registerAdRenderer(googleAdSmall)
        moPubNative.registerAdRenderer(staticAd)
        moPubNative.registerAdRenderer(videoAd)

        moPubNative.makeRequest()
    }
}
