package com.dorlevan.baseapp.data.firebase

import com.dorlevan.baseapp.data.CacheSource
import com.dorlevan.baseapp.data.model.FStatusImage
import com.dorlevan.baseapp.data.model.Image
import com.dorlevan.baseapp.data.model.Recommended
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.Date

/**
 * The image queries of the screens. Every list comes with the stored flags: favourites are marked
 * and watched (unlocked) images get the default status.
 */
object ImageFetch {
    const val PAGE_SIZE = 24L

    private val images get() = FirebaseFirestore.getInstance().collection("images").document("v1").collection("items")

    /** The app's images, newest first: a page older than [before], or all without a limit. */
    fun appImages(before: Date?, limit: Long? = PAGE_SIZE): Observable<List<Image>> =
        images.whereEqualTo("appKey", "pitbull").let { query -> before?.let { query.whereLessThan("timeStamp", it) } ?: query }
            .orderBy("timeStamp", Query.Direction.DESCENDING).let { query -> limit?.let { query.limit(it) } ?: query }.fetch()

    /** The images of a tag, only the app's own when [appOnly]. */
    fun tagImages(tag: String, appOnly: Boolean): Observable<List<Image>> =
        images.whereArrayContains("tags", tag).let { if (appOnly) it.whereEqualTo("appKey", "pitbull") else it }
            .orderBy("timeStamp", Query.Direction.DESCENDING).fetch()

    fun recommended(): Observable<List<Recommended>> = FirebaseFirestore.getInstance()
        .collection("recommended").document("v1").collection("items")
        .toObservableList<Recommended>(false).subscribeOn(Schedulers.io())

    private fun Query.fetch() = toObservableList<Image>(false).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map { list ->
        val favorites = CacheSource.favorites.orEmpty()
        val watched = CacheSource.watchedItems.orEmpty()
        list.onEach {
            it.favorited = favorites.contains(it)
            if (watched.contains(it)) it.status = FStatusImage.DEFAULT
        }
    }
}
