package com.dorlevan.baseapp.ui.main.fragment.collections

import com.dorlevan.base.base.BaseListViewModel
import com.dorlevan.base.library.recyclerview.RVModel
import com.dorlevan.baseapp.data.firebase.TagUseCase
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/** The collection tags that the sync stored, by name, so the fast-scroll letters run in order. */
class CollectionsFragmentViewModel(private val tagUseCase: TagUseCase) : BaseListViewModel() {
    override fun loadPage(page: Int, done: (list: List<RVModel>, hasMore: Boolean) -> Unit) {
        disposables.add(Observable.fromCallable { tagUseCase.collections().sortedBy { it.name } }.subscribeOn(Schedulers.io())
            .subscribe({ done(it, false) }, Timber::w))
    }
}
