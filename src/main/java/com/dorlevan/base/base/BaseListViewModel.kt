package com.dorlevan.base.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dorlevan.base.library.recyclerview.RVModel
import io.reactivex.disposables.CompositeDisposable

/**
 * The view-model side of StateView: a list loaded page by page. loadPage gets the page number and
 * answers with the whole list so far and whether another page may follow.
 */
abstract class BaseListViewModel : ViewModel() {
    val itemList = MutableLiveData<List<RVModel>?>()
    protected val disposables = CompositeDisposable()
    var hasMore = false
        private set
    private var page = 0
    private var isLoading = false

    fun refresh() = load(0)

    fun loadMore() {
        if (hasMore) load(page + 1)
    }

    private fun load(page: Int) {
        if (isLoading) return
        isLoading = true
        this.page = page
        loadPage(page) { list, more ->
            hasMore = more
            isLoading = false
            itemList.postValue(list)
        }
    }

    override fun onCleared() = disposables.dispose()

    protected abstract fun loadPage(page: Int, done: (list: List<RVModel>, hasMore: Boolean) -> Unit)
}
