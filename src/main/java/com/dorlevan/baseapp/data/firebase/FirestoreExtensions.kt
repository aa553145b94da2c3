package com.dorlevan.baseapp.data.firebase

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.Query
import io.reactivex.Observable

/**
 * The document as T: once (then complete) or, when isRealtime, on every change until disposed. A
 * missing document is an error.
 */
inline fun <reified T> DocumentReference.toObservable(isRealtime: Boolean): Observable<T> = Observable.create { emitter ->
    val emit = { value: T? -> if (value != null) emitter.onNext(value) else emitter.onError(NoSuchElementException(path)) }
    if (isRealtime) {
        val registration = addSnapshotListener { snapshot, error ->
            if (error != null) emitter.onError(error) else emit(snapshot?.toObject(T::class.java))
        }
        emitter.setCancellable { registration.remove() }
    } else {
        get().addOnSuccessListener {
            emit(it.toObject(T::class.java))
            emitter.onComplete()
        }.addOnFailureListener { emitter.onError(it) }
    }
}

/** The query's documents as a list of T, once or, when isRealtime, on every change. */
inline fun <reified T> Query.toObservableList(isRealtime: Boolean): Observable<List<T>> = Observable.create { emitter ->
    if (isRealtime) {
        val registration = addSnapshotListener { snapshot, error ->
            if (error != null) emitter.onError(error) else emitter.onNext(snapshot?.toObjects(T::class.java) ?: emptyList())
        }
        emitter.setCancellable { registration.remove() }
    } else {
        get().addOnSuccessListener {
            emitter.onNext(it.toObjects(T::class.java))
            emitter.onComplete()
        }.addOnFailureListener { emitter.onError(it) }
    }
}
