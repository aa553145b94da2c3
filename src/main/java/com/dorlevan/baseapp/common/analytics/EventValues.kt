package com.dorlevan.baseapp.common.analytics

/** The values of one event, filled by a sendEvent block; a null value leaves its key out. */
class EventValues {
    val map = hashMapOf<String, String>()

    fun put(key: String, value: String?) {
        value?.let { map[key] = it }
    }

    fun putString(key: String, value: String?) = put(key, value)

    fun putInt(key: String, value: Int) = put(key, value.toString())
}
