/*
 * Loads the images that have a lock-screen picture into doubleImages. The subscription lives in a
 * CompositeDisposable that onCleared disposes.
 */
package com.dorlevan.baseapp.ui.main.fragment.doubles

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dorlevan.base.library.recyclerview.RVModel
import com.dorlevan.baseapp.common.constant.Config
import com.dorlevan.baseapp.data.firebase.ImageFetch
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

class DoublesFragmentViewModel : ViewModel() {
    val doubleImages = MutableLiveData<List<RVModel>?>()
    private val disposables = CompositeDisposable()

    /** The app's images that have a lock-screen pair; locked pairs (3) are unlocked (2) without ads. */
    fun getDoubleImages() {
        // Config.AD_ENABLED != true counts null as off as well, so an unset flag also lowers
        // status 3 to 2. onEach edits the Image objects in place.
        disposables.add(ImageFetch.appImages(null, null).map { images ->
            images.filter { !it.lockImageUrl.isNullOrEmpty() }
                .onEach { if (Config.AD_ENABLED != true && it.status == 3) it.status = 2 }
        }.subscribe({ doubleImages.postValue(it) }, {
            Timber.w(it)
            // On error null is posted, which an observer can tell apart from an empty result.
            doubleImages.postValue(null)
        }))
    }

    override fun onCleared() = disposables.dispose()
}
