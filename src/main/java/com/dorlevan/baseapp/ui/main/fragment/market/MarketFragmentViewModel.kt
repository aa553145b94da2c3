/*
 * Loads the recommended apps as one final page. On failure the error is logged and an empty page
 * is handed back.
 */
package com.dorlevan.baseapp.ui.main.fragment.market

import com.dorlevan.base.base.BaseListViewModel
import com.dorlevan.base.library.recyclerview.RVModel
import com.dorlevan.baseapp.data.firebase.ImageFetch
import timber.log.Timber

/** The maker's other apps. */
class MarketFragmentViewModel : BaseListViewModel() {
    override fun loadPage(page: Int, done: (list: List<RVModel>, hasMore: Boolean) -> Unit) {
        disposables.add(ImageFetch.recommended().subscribe({ done(it, false) }, {
            Timber.w(it)
            done(emptyList(), false)
        }))
    }
}
