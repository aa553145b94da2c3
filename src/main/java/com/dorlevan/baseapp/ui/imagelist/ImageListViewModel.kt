/*
 * Loads one tag's images as a single page. tagName and the DB flag must be set before the base
 * class asks for a page, because loadPage reads them at that moment.
 */
package com.dorlevan.baseapp.ui.imagelist

import com.dorlevan.base.base.BaseListViewModel
import com.dorlevan.base.library.recyclerview.RVModel
import com.dorlevan.baseapp.common.ads.AdHelpers
import com.dorlevan.baseapp.data.firebase.ImageFetch
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber

/** The images of one tag, with ads; only the app's own when the tag belongs to the app. */
class ImageListViewModel : BaseListViewModel() {
    var tagName = ""
    private var isDataFromDB = false

    fun setDataFromDB(isDataFromDB: Boolean) {
        this.isDataFromDB = isDataFromDB
    }

    /**
     * The page number is ignored and hasMore is always false, so the whole tag loads at once; on
     * error, done still runs with an empty list.
     */
    override fun loadPage(page: Int, done: (list: List<RVModel>, hasMore: Boolean) -> Unit) {
        disposables.add(ImageFetch.tagImages(tagName, isDataFromDB).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ AdHelpers.nativeLoadList(it) { list -> done(list, false) } }, {
                Timber.w(it)
                done(emptyList(), false)
            }))
    }
}
