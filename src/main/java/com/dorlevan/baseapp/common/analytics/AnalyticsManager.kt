/*
 * Logs Firebase Analytics events that all carry a fixed app key. setup must run first: until it
 * sets firebaseAnalytics, sendEvent drops events silently. The builder overload fills an
 * EventValues map and passes it to the map overload, which puts each entry into a string bundle.
 */
package com.dorlevan.baseapp.common.analytics

import android.content.Context
import android.os.Bundle
import android.provider.Settings

import com.google.firebase.analytics.FirebaseAnalytics

import timber.log.Timber

class AnalyticsManager {
    var firebaseAnalytics: FirebaseAnalytics? = null

    fun setup(context: Context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context).apply {
            setUserProperty("app_key", "pitbull")
        }
        setUserId(context)
    }

    /**
     * Uses the given id, else the device's secure Android id; if that lookup throws, the warning
     * is logged and no id is set.
     */
    fun setUserId(context: Context, userId: String? = null) {
        val id = userId ?: try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            Timber.w(e)
            null
        }
        id?.let { FirebaseAnalytics.getInstance(context).setUserId(it) }
    }

    fun sendEvent(key: String, values: EventValues.() -> Unit) {
        sendEvent(key, EventValues().apply(values).map)
    }

    fun sendEvent(key: String, values: HashMap<String, String>) {
        values["app_key"] = "pitbull"
        val bundle = Bundle().apply {
            for ((bundleKey, value) in values) {
                putString(bundleKey, value)
            }
        }
        firebaseAnalytics?.logEvent(key, bundle)
    }
}
