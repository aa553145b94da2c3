/*
 * Asks the consent SDK for the user's consent status under the publisher id taken from the
 * configured AdMob banner id, and reads the stored status back through isNonPersonalized.
 */
package com.dorlevan.baseapp.common.ads

import android.app.Activity
import android.content.Context
import com.dorlevan.baseapp.data.CacheSource
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus

/** The user's ad consent; ad requests ask for non-personalised ads when that is the answer. */
class AdConsent(context: Context) {
    private val information = ConsentInformation.getInstance(context)

    val isNonPersonalized get() = information.consentStatus == ConsentStatus.NON_PERSONALIZED

    fun checkConsentStatus(activity: Activity) {
        // E.g. a banner id ca-app-pub-1/2 gives pub-1. Without a config, an ads section or a
        // banner id, nothing is requested; the outcome is only logged.
        val publisherId = CacheSource.currentApp?.ads?.admob?.bannerId?.substringAfter("ca-app-")?.substringBefore("/") ?: return
        information.requestConsentInfoUpdate(arrayOf(publisherId), object : ConsentInfoUpdateListener {
            override fun onConsentInfoUpdated(consentStatus: ConsentStatus) = adLog(activity, "CONSENT : $consentStatus")
            override fun onFailedToUpdateConsentInfo(reason: String?) = adLog(activity, "CONSENT : FAILED $reason")
        })
    }
}
