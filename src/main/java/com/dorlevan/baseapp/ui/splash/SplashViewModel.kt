package com.dorlevan.baseapp.ui.splash

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dorlevan.baseapp.common.constant.Config
import com.dorlevan.baseapp.data.db.dao.AppDao
import com.dorlevan.baseapp.data.firebase.FirestoreAppFetch
import com.dorlevan.baseapp.data.firebase.TagCategoriesFetch
import com.dorlevan.baseapp.data.firebase.TagUseCase
import com.dorlevan.baseapp.data.model.App
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber
import java.util.Date

/**
 * Fetches the config and stores it; when the fetch fails (an empty App), the config of an earlier
 * start is used. The tags are synced before the config is handed on.
 */
class SplashViewModel(private val appDao: AppDao, private val tagUseCase: TagUseCase) : ViewModel() {
    val dataSuccess = MutableLiveData<App?>()
    private val disposables = CompositeDisposable()

    fun loadData() {
        disposables.add(FirestoreAppFetch.apply(Unit)
            .map { app -> if (app.id.isEmpty()) storedApp() ?: app else app.also { appDao.insert(it) } }
            .flatMap { app -> TagCategoriesFetch(tagUseCase).apply(Date(Config.TAG_TIMESTAMP!!)).map { app } }
            .subscribe({ dataSuccess.postValue(it) }, Timber::w))
    }

    private fun storedApp(): App? = appDao.selectCurrentApp()

    override fun onCleared() = disposables.dispose()
}
