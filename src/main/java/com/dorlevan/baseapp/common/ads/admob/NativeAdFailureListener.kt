/*
 * Turns a native ad load failure into a null result for the success callback, but only once the
 * loader has stopped loading.
 */
package com.dorlevan.baseapp.common.ads.admob

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.dorlevan.baseapp.common.ads.adLog

class NativeAdFailureListener(
    private val loaderProvider: () -> AdLoader,
    private val success: (List<UnifiedNativeAd>?) -> Unit
) : AdListener() {

    override fun onAdFailedToLoad(errorCode: Int) {
        // Through the provider the loader is read when the failure arrives, since the listener is
        // created before the loader exists.
        if (!loaderProvider.invoke().isLoading) {
            adLog(this, "ADMOB NATIVE : FAILED")
            success.invoke(null)
        }
    }
}
