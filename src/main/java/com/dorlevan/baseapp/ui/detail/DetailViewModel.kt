/*
 * Loads the detail screen's suggestions into LiveData. The subscription is kept in a
 * CompositeDisposable that onCleared disposes, so nothing is posted after the view model is
 * cleared.
 */
package com.dorlevan.baseapp.ui.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dorlevan.base.library.recyclerview.RVModel
import com.dorlevan.baseapp.common.ads.AdHelpers
import com.dorlevan.baseapp.data.firebase.ImageFetch
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

class DetailViewModel : ViewModel() {
    val suggestedImageList = MutableLiveData<List<RVModel>?>()
    private val disposables = CompositeDisposable()

    /** The app's other images of the tag, with ads. */
    fun loadSuggestedImages(tag: String, name: String) {
        // The filter drops the image being viewed, matched by name. The ad merge runs on the main
        // thread and then posts the list; errors are only logged, leaving the LiveData unchanged.
        disposables.add(ImageFetch.tagImages(tag, true).map { list -> list.filter { it.name != name } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ AdHelpers.nativeLoadList(it) { list -> suggestedImageList.postValue(list) } }, Timber::w))
    }

    override fun onCleared() = disposables.dispose()
}
