/*
 * Fetches the tags tagged with a fixed app key whose timeStamp is after the given date, as an Rx
 * list stream on the io scheduler. Each list goes to SaveTagsConsumer with tagUseCase and then to
 * LogTagsConsumer before subscribers see it. Any error, including one thrown by those consumers,
 * emits an empty list instead.
 */
package com.dorlevan.baseapp.data.firebase

import com.google.firebase.firestore.FirebaseFirestore
import com.dorlevan.baseapp.data.model.Tag

import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.util.Date

class TagCategoriesFetch(val tagUseCase: TagUseCase) : Function<Date, Observable<List<Tag>>> {
    override fun apply(t: Date): Observable<List<Tag>> = FirebaseFirestore.getInstance()
        .collection("tags").document("v1").collection("items")
        .whereArrayContains("appKeys", "pitbull")
        .whereGreaterThan("timeStamp", t)
        .toObservableList<Tag>(false)
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .doOnNext(SaveTagsConsumer(tagUseCase))
        .doOnNext(LogTagsConsumer)
        .onErrorReturnItem(emptyList())


}
