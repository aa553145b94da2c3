// Stand-in for the Cloud Firestore Android client (com.google.firebase.firestore), which is not on Maven
// Central. A local, in-memory document store: document path -> field map, seeded on first use from the
// class-path resource /firestore.json. Reads and writes go through the real Task API; snapshot listeners
// are delivered on the main thread, once when added and again after each set() that touches them. The
// data's images are served over http on this machine (loopback), as the real image URLs are web URLs.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.sun.net.httpserver.HttpServer
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseFirestore private constructor() {
    /** Kept for the caller; this store is in memory only, whatever the persistence flag says. */
    var firestoreSettings: FirebaseFirestoreSettings = FirebaseFirestoreSettings.Builder().build()

    private val documents = ConcurrentHashMap<String, Map<String, Any?>>()
    private val watches = CopyOnWriteArrayList<Watch<*>>()
    private val mainThread by lazy { Handler(Looper.getMainLooper()) }

    fun collection(collectionPath: String) = CollectionReference(this, checkedPath(collectionPath, document = false))

    fun document(documentPath: String) = DocumentReference(this, checkedPath(documentPath, document = true))

    internal fun read(path: String): Map<String, Any?>? = documents[path]

    /** The documents directly inside a collection, ordered by document id. */
    internal fun readCollection(collectionPath: String): List<Pair<String, Map<String, Any?>>> =
        documents.entries.filter { parentOf(it.key) == collectionPath }
            .map { it.key to it.value }.sortedBy { it.first }

    internal fun write(path: String, fields: Map<String, Any?>) {
        documents[path] = fields
        changed(path)
    }

    internal fun remove(path: String) {
        documents.remove(path)
        changed(path)
    }

    private fun changed(path: String) = watches.filter { it.affects(path) }.forEach { it.fire() }

    internal fun <T> watch(affects: (String) -> Boolean, read: () -> T, listener: EventListener<T>): ListenerRegistration =
        Watch(affects, read, listener).also { watches.add(it); it.fire() }

    private inner class Watch<T>(
        val affects: (String) -> Boolean,
        val read: () -> T,
        val listener: EventListener<T>
    ) : ListenerRegistration {
        @Volatile private var active = true

        fun fire() {
            mainThread.post {
                if (!active) return@post
                val value = try { read() } catch (e: Exception) {
                    listener.onEvent(null, FirebaseFirestoreException(e.message ?: "query failed", FirebaseFirestoreException.Code.INVALID_ARGUMENT))
                    return@post
                }
                listener.onEvent(value, null)
            }
        }

        override fun remove() {
            active = false
            watches.remove(this)
        }
    }

    private fun load() {
        val stream = FirebaseFirestore::class.java.getResourceAsStream("/firestore.json") ?: return
        val root = InputStreamReader(stream, Charsets.UTF_8).use { JsonParser.parseReader(it) }
        for ((path, fields) in root.asJsonObject.entrySet()) {
            @Suppress("UNCHECKED_CAST")
            documents[checkedPath(path, document = true)] = withLocalImages(FirestoreValues.plain(fields)) as Map<String, Any?>
        }
    }

    /** "images/x.png" in the data file names a class-path resource; it becomes its URL on the image server. */
    private fun withLocalImages(value: Any?): Any? = when (value) {
        is String -> if (value.startsWith("images/")) "http://${imageServer.address.address.hostAddress}:${imageServer.address.port}/$value" else value
        is Map<*, *> -> value.entries.associateTo(LinkedHashMap()) { it.key as String to withLocalImages(it.value) }
        is List<*> -> value.map { withLocalImages(it) }
        else -> value
    }

    /** Serves the class-path resources under /images/ on a free loopback port. */
    private val imageServer by lazy {
        HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/images/") { exchange ->
                val bytes = FirebaseFirestore::class.java.getResourceAsStream(exchange.requestURI.path)?.use { it.readBytes() }
                if (bytes == null) exchange.sendResponseHeaders(404, -1) else {
                    exchange.sendResponseHeaders(200, bytes.size.toLong())
                    exchange.responseBody.write(bytes)
                }
                exchange.close()
            }
            start()
        }
    }

    companion object {
        private val shared by lazy { FirebaseFirestore().apply { load() } }

        @JvmStatic
        fun getInstance(): FirebaseFirestore = shared

        internal fun parentOf(path: String) = path.substringBeforeLast('/', "")

        internal fun checkedPath(path: String, document: Boolean): String {
            val segments = path.trim('/').split('/')
            require(segments.none { it.isEmpty() }) { "Invalid path: $path" }
            require((segments.size % 2 == 0) == document) {
                "Invalid ${if (document) "document" else "collection"} path (${segments.size} segments): $path"
            }
            return segments.joinToString("/")
        }
    }
}

class FirebaseFirestoreSettings private constructor(val isPersistenceEnabled: Boolean) {
    class Builder {
        private var persistenceEnabled = true
        fun setPersistenceEnabled(value: Boolean) = apply { persistenceEnabled = value }
        fun build() = FirebaseFirestoreSettings(persistenceEnabled)
    }
}

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

fun interface ListenerRegistration {
    fun remove()
}

class FirebaseFirestoreException(message: String, val code: Code) : Exception(message) {
    enum class Code { INVALID_ARGUMENT, NOT_FOUND, UNAVAILABLE }
}

/** Field values as stored: null, Boolean, Long, Double, String, List, Map; dates as epoch millis. */
internal object FirestoreValues {
    private val gson: Gson = GsonBuilder().serializeNulls()
        .registerTypeAdapter(Date::class.java, object : TypeAdapter<Date>() {
            override fun write(out: JsonWriter, value: Date?) {
                if (value == null) out.nullValue() else out.value(value.time)
            }

            override fun read(reader: JsonReader): Date? =
                if (reader.peek() == JsonToken.NULL) { reader.nextNull(); null } else Date(reader.nextLong())
        }).create()

    fun plain(element: JsonElement?): Any? = when {
        element == null || element.isJsonNull -> null
        element.isJsonObject -> element.asJsonObject.entrySet().associateTo(LinkedHashMap()) { it.key to plain(it.value) }
        element.isJsonArray -> element.asJsonArray.map { plain(it) }
        element.asJsonPrimitive.isBoolean -> element.asBoolean
        element.asJsonPrimitive.isNumber -> element.asNumber.toString().let { it.toLongOrNull() ?: it.toDouble() }
        else -> element.asString
    }

    @Suppress("UNCHECKED_CAST")
    fun fromObject(value: Any): Map<String, Any?> {
        val tree = gson.toJsonTree(value)
        require(tree.isJsonObject) { "set() takes an object or a map, not ${value.javaClass.name}" }
        return plain(tree) as Map<String, Any?>
    }

    fun <T> toObject(fields: Map<String, Any?>, type: Class<T>): T = gson.fromJson(gson.toJsonTree(fields), type)

    private object Missing

    /** The value at a dotted field path, or [Missing] when the document has no such field. */
    fun lookup(fields: Map<String, Any?>, fieldPath: String): Any? {
        var current: Any? = fields
        for (name in fieldPath.split('.')) {
            val map = current as? Map<*, *> ?: return Missing
            if (!map.containsKey(name)) return Missing
            current = map[name]
        }
        return current
    }

    fun isMissing(value: Any?) = value === Missing

    private fun normal(value: Any?): Any? = when (value) {
        is Date -> value.time
        is Int, is Long, is Short, is Byte -> (value as Number).toLong()
        is Float -> value.toDouble()
        is List<*> -> value.map { normal(it) }
        else -> value
    }

    /** Comparison of two values of the same kind (Date and a millis number count as the same); null when they differ in kind. */
    fun compare(a: Any?, b: Any?): Int? {
        val x = normal(a)
        val y = normal(b)
        return when {
            x == null || y == null -> if (x == null && y == null) 0 else null
            x is Long && y is Long -> x.compareTo(y)
            x is Number && y is Number -> x.toDouble().compareTo(y.toDouble())
            x is String && y is String -> x.compareTo(y)
            x is Boolean && y is Boolean -> x.compareTo(y)
            else -> if (x == y) 0 else null
        }
    }

    private fun rank(v: Any?) = when (normal(v)) { null -> 0; is Boolean -> 1; is Number -> 2; is String -> 3; is List<*> -> 4; else -> 5 }

    /** Total order for orderBy: same-kind values compare, otherwise by kind. */
    fun order(a: Any?, b: Any?): Int = compare(a, b) ?: rank(a).compareTo(rank(b))
}
