// Stand-in for Cloud Firestore's references, queries and snapshots (com.google.firebase.firestore):
// DocumentReference, CollectionReference, Query, QuerySnapshot and DocumentSnapshot over the in-memory
// store of FirebaseFirestore. Queries are immutable and are evaluated locally against the stored fields.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.Date

class DocumentReference internal constructor(private val db: FirebaseFirestore, val path: String) {
    val id: String get() = path.substringAfterLast('/')

    fun collection(collectionPath: String) =
        CollectionReference(db, FirebaseFirestore.checkedPath("$path/$collectionPath", document = false))

    /**
     * Completes at once; the real task completes asynchronously.
     */
    fun get(): Task<DocumentSnapshot> = Tasks.forResult(snapshot())

    /** Replaces the document with the object's fields, converted as toObject reads them back (dates as millis). */
    fun set(data: Any): Task<Void> = try {
        // Gson does the conversion, so dates are stored as millis, not Timestamps.
        db.write(path, FirestoreValues.fromObject(data))
        Tasks.forResult<Void>(null)
    } catch (e: Exception) {
        Tasks.forException(FirebaseFirestoreException(e.message ?: "set failed", FirebaseFirestoreException.Code.INVALID_ARGUMENT))
    }

    fun delete(): Task<Void> = Tasks.forResult<Void>(null).also { db.remove(path) }

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration =
        db.watch({ it == path }, ::snapshot, listener)

    private fun snapshot() = DocumentSnapshot(path, db.read(path))
}

open class Query internal constructor(
    internal val db: FirebaseFirestore,
    internal val collectionPath: String,
    private val filters: List<(Map<String, Any?>) -> Boolean> = emptyList(),
    private val orders: List<Pair<String, Direction>> = emptyList(),
    private val max: Long? = null
) {
    enum class Direction { ASCENDING, DESCENDING }

    private fun where(field: String, test: (Any?) -> Boolean) = Query(db, collectionPath, filters + { fields: Map<String, Any?> ->
        val value = FirestoreValues.lookup(fields, field)
        !FirestoreValues.isMissing(value) && test(value)
    }, orders, max)

    fun whereEqualTo(field: String, value: Any?) = where(field) { FirestoreValues.compare(it, value) == 0 }

    fun whereArrayContains(field: String, value: Any) =
        where(field) { stored -> stored is List<*> && stored.any { FirestoreValues.compare(it, value) == 0 } }

    fun whereGreaterThan(field: String, value: Any) = where(field) { (FirestoreValues.compare(it, value) ?: 0) > 0 }

    fun whereLessThan(field: String, value: Any) = where(field) { (FirestoreValues.compare(it, value) ?: 0) < 0 }

    /**
     * Any filter and order mix is accepted here; real Firestore rejects some, such as an
     * inequality filter on a field that is not the first orderBy.
     */
    @JvmOverloads
    fun orderBy(field: String, direction: Direction = Direction.ASCENDING) =
        Query(db, collectionPath, filters, orders + (field to direction), max)

    fun limit(limit: Long): Query {
        require(limit > 0) { "Invalid Query. Query limit ($limit) is invalid. Limit must be positive." }
        return Query(db, collectionPath, filters, orders, limit)
    }

    fun get(): Task<QuerySnapshot> = try {
        Tasks.forResult(run())
    } catch (e: Exception) {
        Tasks.forException(FirebaseFirestoreException(e.message ?: "query failed", FirebaseFirestoreException.Code.INVALID_ARGUMENT))
    }

    /**
     * Fires on any write in the collection, unlike the real listener, which fires only when the
     * result changes.
     */
    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration =
        db.watch({ FirebaseFirestore.parentOf(it) == collectionPath }, ::run, listener)

    private fun run(): QuerySnapshot {
        // As in Firestore, ordering by a field leaves out the documents that lack it; ties go by document id.
        var docs = db.readCollection(collectionPath).filter { (_, fields) ->
            filters.all { it(fields) } && orders.none { FirestoreValues.isMissing(FirestoreValues.lookup(fields, it.first)) }
        }
        if (orders.isNotEmpty()) docs = docs.sortedWith { a, b ->
            for ((field, direction) in orders) {
                val c = FirestoreValues.order(FirestoreValues.lookup(a.second, field), FirestoreValues.lookup(b.second, field))
                if (c != 0) return@sortedWith if (direction == Direction.DESCENDING) -c else c
            }
            a.first.compareTo(b.first)
        }
        if (max != null) docs = docs.take(max.coerceAtMost(Int.MAX_VALUE.toLong()).toInt())
        return QuerySnapshot(docs.map { DocumentSnapshot(it.first, it.second) })
    }
}

class CollectionReference internal constructor(db: FirebaseFirestore, path: String) : Query(db, path) {
    fun document(documentPath: String) =
        DocumentReference(db, FirebaseFirestore.checkedPath("$collectionPath/$documentPath", document = true))
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>) {
    val isEmpty: Boolean get() = documents.isEmpty()

    fun size() = documents.size

    fun <T> toObjects(clazz: Class<T>): List<T> = documents.mapNotNull { it.toObject(clazz) }
}

class DocumentSnapshot internal constructor(private val path: String, private val fields: Map<String, Any?>?) {
    val id: String get() = path.substringAfterLast('/')

    fun exists() = fields != null

    val data: Map<String, Any?>? get() = fields

    fun <T> toObject(valueType: Class<T>): T? = fields?.let { FirestoreValues.toObject(it, valueType) }

    operator fun get(field: String): Any? =
        fields?.let { FirestoreValues.lookup(it, field) }?.takeUnless { FirestoreValues.isMissing(it) }

    /**
     * Numbers read as epoch millis here; the real getDate throws for a field that is not a
     * timestamp.
     */
    fun getDate(field: String): Date? = when (val value = get(field)) {
        null -> null
        is Date -> value
        is Number -> Date(value.toLong())
        else -> throw RuntimeException("Field '$field' is not a date but a ${value.javaClass.simpleName}")
    }
}
