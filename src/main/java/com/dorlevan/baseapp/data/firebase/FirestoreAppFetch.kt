/*
 * Rx function that ignores its Unit input and reads one fixed app document from Firestore as an
 * App stream on the io scheduler. Any error becomes a default-constructed App, so subscribers
 * receive an item instead of onError.
 */
package com.dorlevan.baseapp.data.firebase

import com.google.firebase.firestore.FirebaseFirestore
import com.dorlevan.baseapp.data.model.App

import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

object FirestoreAppFetch : Function<Unit, Observable<App>> {
    override fun apply(t: Unit): Observable<App> = FirebaseFirestore.getInstance()
        .collection("apps").document("v2").collection("items").document("pitbull")
        .toObservable<App>(false)
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .onErrorReturnItem(App())
}
