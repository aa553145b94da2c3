// Stand-in for Google's Mobile Ads consent SDK (com.google.ads.consent), which is not on Maven Central.
// There is no consent server here: an update answers (on the main thread) with the status stored on the
// device, which the app sets and which is kept in SharedPreferences.
package com.google.ads.consent

import android.content.Context
import android.os.Handler
import android.os.Looper

enum class ConsentStatus { UNKNOWN, NON_PERSONALIZED, PERSONALIZED }

interface ConsentInfoUpdateListener {
    fun onConsentInfoUpdated(consentStatus: ConsentStatus)
    fun onFailedToUpdateConsentInfo(reason: String?)
}

class ConsentInformation private constructor(context: Context) {
    private val prefs = context.getSharedPreferences("ads_consent", Context.MODE_PRIVATE)
    private val mainThread = Handler(Looper.getMainLooper())

    var consentStatus: ConsentStatus
        get() = prefs.getString(KEY_STATUS, null)
            ?.let { runCatching { ConsentStatus.valueOf(it) }.getOrNull() } ?: ConsentStatus.UNKNOWN
        set(value) {
            prefs.edit().putString(KEY_STATUS, value.name).apply()
        }

    fun requestConsentInfoUpdate(publisherIds: Array<String>, listener: ConsentInfoUpdateListener) {
        mainThread.post {
            if (publisherIds.none { it.isNotBlank() }) listener.onFailedToUpdateConsentInfo("No publisher id given")
            else listener.onConsentInfoUpdated(consentStatus)
        }
    }

    companion object {
        private const val KEY_STATUS = "consent_status"

        @Volatile
        private var instance: ConsentInformation? = null

        @JvmStatic
        fun getInstance(context: Context): ConsentInformation =
            instance ?: synchronized(this) {
                instance ?: ConsentInformation(context.applicationContext ?: context).also { instance = it }
            }
    }
}
