/*
 * Loads a batch of AdMob native ads once, caches them, and mixes them into image lists. loadList()
 * uses the cached ads if there are any; otherwise it calls loadNativeAds(), which collects ads
 * until the loader stops loading and then passes the batch on. getListWithAds() keeps only the
 * Image items, optionally shuffles them, and inserts ads at fixed intervals, cycling through the
 * cached ads.
 */
package com.dorlevan.baseapp.common.ads.admob

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.dorlevan.base.library.recyclerview.RVModel
import com.dorlevan.baseapp.app.MyApp
import com.dorlevan.baseapp.common.ads.IAdNative
import com.dorlevan.baseapp.common.ads.adLog
import com.dorlevan.baseapp.common.constant.Config
import com.dorlevan.baseapp.data.CacheSource
import com.dorlevan.baseapp.data.model.AdAdmob
import com.dorlevan.baseapp.data.model.Image
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R

class NativeAdmob : IAdNative {

    val adUnitId: String? get() = CacheSource.currentApp?.ads?.admob?.nativeId
    private val testAdUnitId = MyApp.context.getString(R.string.admob_native_test)
    /**
     * Filled by the first successful load and then reused by every later loadList call.
     */
    private val adList: MutableList<UnifiedNativeAd> = mutableListOf()

    override fun isAvailable() = !adUnitId.isNullOrEmpty()
    override fun setup() {
    }

    override fun loadList(
        list: List<RVModel>?,
        shuffle: Boolean,
        addAdOnFirst: Boolean,
        items: (List<RVModel>) -> Unit
    ) {
        if (adList.isNotEmpty()) {
            items.invoke(getListWithAds(list, adList, shuffle))
        } else {
            loadNativeAds(adUnitId ?: testAdUnitId) {
                // A null or empty result leaves the cache empty, so the next loadList call tries
                // loading again; items is still called.
                if (!it.isNullOrEmpty()) {
                    adList.addAll(it)
                }

                adLog(this, "ADMOB NATIVE COUNT: ${it?.size}")
                items.invoke(
                    getListWithAds(
                        list,
                        adList,
                        shuffle
                    )
                )
            }
        }
    }

    fun getListWithAds(
        list: List<RVModel>?,
        ads: List<UnifiedNativeAd>?,
        shuffle: Boolean
    ): List<RVModel> {
        val newList = mutableListOf<RVModel>()
        // A null list gives an empty result.
        list?.run {
            // Only Image items are kept; any other RVModel in the input is dropped.
            var result = this.filterIsInstance<Image>()

            if (shuffle) {
                result = result.shuffled()
            }

            if (ads.isNullOrEmpty()) return result
            newList.addAll(result)
            val iterator = newList.listIterator()
            var index = 0
            var adIndex = 0
            // An ad goes after the NATIVE_AD_FIRST-th item and then after every NATIVE_AD_FREQUENCY items
            while (iterator.hasNext()) {
                iterator.next()
                // Example with FREQUENCY 5 and FIRST 3: (3 + index) % 5 is 0 at index 2, 7 and 12,
                // so ads follow the 3rd, 8th and 13th images. The iterator adds each ad after the
                // current item and steps past it, so index counts images only.
                if ((Config.NATIVE_AD_FREQUENCY - Config.NATIVE_AD_FIRST + 1 + index) % Config.NATIVE_AD_FREQUENCY == 0) {
                    // With fewer ads than slots, the modulo reuses ads from the start of the list.
                    val ad = ads[adIndex % ads.size]
                    iterator.add(AdAdmob(ad))
                    adIndex++
                }
                index++
            }
        }
        return newList
    }

    fun loadNativeAds(adUnitId: String, success: (List<UnifiedNativeAd>?) -> Unit) {
        val ads = arrayListOf<UnifiedNativeAd>()
        // The callbacks need the loader, but it is only built at the end, so it is declared
        // lateinit and assigned before loadAds runs.
        lateinit var adLoader: AdLoader
        val videoOptions = VideoOptions.Builder()
            .setStartMuted(true)
            .build()
        val nativeAdOptions = NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .build()

        AdLoader.Builder(MyApp.context, adUnitId).run {
            forUnifiedNativeAd {
                // Once isLoading is false, the batch of up to 3 requested ads is finished and the
                // collected list, this last ad included, is handed on.
                ads.add(it)
                if (!adLoader.isLoading) {
                    adLog(this@NativeAdmob, "ADMOB NATIVE : LOADED SIZE = ${ads.size}")
                    success.invoke(ads)
                }
            }
            withNativeAdOptions(nativeAdOptions)
            withAdListener(NativeAdFailureListener({
                adLoader
            }, success))
            this
        }.build().also { adLoader = it }.loadAds(AdRequest.Builder().build(), 3)
    }
}
