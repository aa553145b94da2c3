/*
 * Holds app settings: an image base URL derived from the current app's project id, an ad flag and
 * timestamps persisted through BaseUtils storage, and fixed ad and feature constants. Each
 * persisted property reads storage once and caches it in its backing field. Its setter writes
 * storage before updating the cache.
 */
package com.dorlevan.baseapp.common.constant

import android.os.Build

import com.dorlevan.base.util.BaseUtils
import com.dorlevan.baseapp.data.CacheSource
import com.dorlevan.baseapp.data.model.TabType

object Config {
    /**
     * Null until the current app's project id is known, then computed once. A later change to
     * CacheSource.currentApp does not update it.
     */
    var BASE_URL: String? = null
        get() {
            if (field == null) {
                field = CacheSource.currentApp?.firebaseProjectId?.let { getBaseImageUrl() }
            }
            return field
        }

    /**
     * Defaults to true when storage has no stored value.
     */
    var AD_ENABLED: Boolean? = null
        get() {
            if (field == null) {
                field = BaseUtils.getStorage().get("ad_enabled", true)
            }
            return field
        }
        set(value) {
            BaseUtils.getStorage().put("ad_enabled", value)
            field = value
        }

    /**
     * Falls back to a fixed default when nothing is stored. TAG_TIMESTAMP follows the same pattern
     * with its own key.
     */
    var IMAGE_TIMESTAMP: Long? = null
        get() {
            if (field == null) {
                field = BaseUtils.getStorage().get("image_timestamp") ?: 1591209143731L
            }
            return field
        }
        set(value) {
            BaseUtils.getStorage().put("image_timestamp", value)
            field = value
        }

    var TAG_TIMESTAMP: Long? = null
        get() {
            if (field == null) {
                field = BaseUtils.getStorage().get("tag_timestamp") ?: 1591209143731L
            }
            return field
        }
        set(value) {
            BaseUtils.getStorage().put("tag_timestamp", value)
            field = value
        }

    /**
     * Any non-null forEdit, even an empty one, selects the Firebase Storage REST path; null
     * selects the public Cloud Storage path. Both paths put the project id in front of the bucket
     * domain.
     */
    fun getBaseImageUrl(forEdit: String? = null): String {
        CacheSource.currentApp?.firebaseProjectId.let {
            val buckets = "https://firebasestorage.googleapis.com/v0/b/$it.appspot.com/o/"
            val googleCloud = "https://storage.googleapis.com/$it.appspot.com/"
            return if (forEdit == null) googleCloud else buckets
        }
    }

    /**
     * True only when the app flags doubleEnabled, its tabs contain the DOUBLE tab type name, and
     * the device runs Android N or later. With no current app, the result is false.
     */
    fun appDoubleEnabled() = CacheSource.currentApp?.run {
        val isClientSideDoubleApp = tabs?.contains(TabType.DOUBLE.name)
        val isAndroidSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
        doubleEnabled == true && isClientSideDoubleApp == true && isAndroidSupported
    } ?: false

    val INTERSTITIAL_FIRST by lazy { 6 }
    val INTERSTITIAL_FREQUENCY by lazy { 3 }

    val NATIVE_AD_FIRST by lazy { 6 }
    val NATIVE_AD_FREQUENCY by lazy { 6 }


    val MAX_AD_CONTENT_RATING by lazy { "MA" }
    val IS_SHUFFLE_ENABLED by lazy { false }
    val IMAGE_EDIT_ENABLED by lazy { false }
    val PRIVACY_POLICY_URL by lazy { "https://privacy.example/privacy-policy" }
}
