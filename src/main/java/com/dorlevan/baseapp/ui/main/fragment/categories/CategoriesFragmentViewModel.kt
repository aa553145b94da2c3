/*
 * Reads the category tags on an io thread and hands them to the base list as one page, with
 * nothing more to load.
 */
package com.dorlevan.baseapp.ui.main.fragment.categories

import com.dorlevan.base.base.BaseListViewModel
import com.dorlevan.base.library.recyclerview.RVModel
import com.dorlevan.baseapp.data.firebase.TagUseCase
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/** The category tags that the sync stored. */
class CategoriesFragmentViewModel(private val tagUseCase: TagUseCase) : BaseListViewModel() {
    override fun loadPage(page: Int, done: (list: List<RVModel>, hasMore: Boolean) -> Unit) {
        // On error only a log is written, and done is never called.
        disposables.add(Observable.fromCallable { tagUseCase.categories() }.subscribeOn(Schedulers.io())
            .subscribe({ done(it, false) }, Timber::w))
    }
}
