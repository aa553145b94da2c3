/*
 * Subscribes to the app's images, with no timestamp cursor, as soon as it is created and posts
 * each result to itemList. adReady and subscribed are mutable LiveData for others to set.
 * onCleared disposes the subscription.
 */
package com.dorlevan.baseapp.ui.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dorlevan.base.library.recyclerview.RVModel
import com.dorlevan.baseapp.data.firebase.ImageFetch
import timber.log.Timber

/** Shared by MainActivity and its tabs: the app's newest images, ad readiness, subscription state. */
class MainViewModel : ViewModel() {
    val itemList = MutableLiveData<List<RVModel>?>()
    private val adReady = MutableLiveData<Boolean>()
    private val subscribed = MutableLiveData<Boolean>()
    private val disposable = ImageFetch.appImages(null).subscribe({ itemList.postValue(it) }, Timber::w)

    fun isAdReady() = adReady

    fun isSubscribed() = subscribed

    override fun onCleared() = disposable.dispose()
}
