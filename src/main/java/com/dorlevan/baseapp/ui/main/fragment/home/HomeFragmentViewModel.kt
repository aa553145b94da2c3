/*
 * Pages through the app's images by timestamp. images collects every page so far, and the last
 * image's timeStamp is the cursor for the next fetch. Each reply rebuilds the whole list, with ads
 * and the optional banner.
 */
package com.dorlevan.baseapp.ui.main.fragment.home

import com.dorlevan.base.base.BaseListViewModel
import com.dorlevan.base.library.recyclerview.RVModel
import com.dorlevan.baseapp.common.ads.AdHelpers
import com.dorlevan.baseapp.common.constant.Config
import com.dorlevan.baseapp.data.CacheSource
import com.dorlevan.baseapp.data.firebase.ImageFetch
import com.dorlevan.baseapp.data.model.DoubleBanner
import com.dorlevan.baseapp.data.model.Image
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber

/**
 * Latest: the app's images, newest first, a page at a time, with native ads among them and the
 * double banner first when doubles are enabled.
 */
class HomeFragmentViewModel : BaseListViewModel() {
    private val images = arrayListOf<Image>()

    override fun loadPage(page: Int, done: (list: List<RVModel>, hasMore: Boolean) -> Unit) {
        // Page 0 restarts the list, so the cursor falls back to null and the fetch begins from the
        // start.
        if (page == 0) images.clear()
        disposables.add(ImageFetch.appImages(images.lastOrNull()?.timeStamp).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ pageImages ->
                images.addAll(pageImages)
                // A short page ends paging: with a PAGE_SIZE of 20, a page of 20 means there may
                // be more, and a page of 12 means there is none.
                val hasMore = pageImages.size >= ImageFetch.PAGE_SIZE
                AdHelpers.nativeLoadList(images.toList()) { done(withBanner(it), hasMore) }
            }, {
                Timber.w(it)
                // On error, the rows loaded so far are shown again without ads, and paging stops.
                done(withBanner(images.toList()), false)
            }))
    }

    private fun withBanner(list: List<RVModel>): List<RVModel> {
        val url = CacheSource.currentApp?.doubleBannerUrl
        return if (Config.appDoubleEnabled() && !url.isNullOrEmpty()) listOf(DoubleBanner(url)) + list else list
    }
}
