/*
 * Wraps an activity around a BillingProcessor so that subclasses learn whether the subscription is
 * active. onCreate builds and initializes the processor only when the billing service is
 * available. Otherwise bp stays null, and subscribe and every callback return early. Once billing
 * is initialized, the owned purchases are reloaded and the subscription's auto-renew flag goes to
 * onChangeSubscribeState; a completed purchase reports true. Purchase results come back through
 * onActivityResult, and onDestroy releases the processor.
 */
package com.dorlevan.baseapp.ui

import android.content.Intent
import android.os.Bundle
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails
import com.dorlevan.base.base.BaseActivity
import com.dorlevan.base.extensions.toast
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R

abstract class BaseInAppBillingActivity : BaseActivity(), BillingProcessor.IBillingHandler {
    /**
     * Lazy, so the resource is read only on first use, after the activity has a context. The same
     * id is the default product for subscribe and the one checked in onBillingInitialized.
     */
    val subscribeKey: String by lazy { getString(R.string.subscribe_key) }
    val playConsoleLicenceKey: String by lazy { getString(R.string.play_console_licence_key) }
    val payload: String by lazy { getString(R.string.app_name) + " Payload" }

    /**
     * Stays null when the billing service is unavailable, which is why every method checks it
     * before use.
     */
    private var bp: BillingProcessor? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!BillingProcessor.isIabServiceAvailable(this)) {
            toast(
                "In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16"
            )
            // Returning here leaves bp null, so later subscribe calls and billing callbacks do
            // nothing.
            return
        }
        bp = BillingProcessor(this, playConsoleLicenceKey, this)
        bp?.initialize()
    }

    open fun subscribe(productId: String = subscribeKey) {
        if (bp == null)
            return
        bp?.subscribe(this, productId, payload)
    }

    override fun onBillingInitialized() {
        if (bp == null)
            return
        // Owned purchases are reloaded first so the lookup below reads the current list.
        bp?.loadOwnedPurchasesFromGoogle()
        // Falls back to false when there are no details for subscribeKey or any nested field is
        // null. The state therefore follows the autoRenewing flag, not the mere presence of a
        // record.
        val b =
            bp?.getSubscriptionTransactionDetails(subscribeKey)?.purchaseInfo?.purchaseData?.autoRenewing ?: false
        onChangeSubscribeState(b)
        /*
        * Called when BillingProcessor was initialized and it's ready to purchase
        */
    }

    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        if (bp == null)
            return
        onChangeSubscribeState(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // handleActivityResult returns true when the processor consumed the result. Without a
        // processor, or when it declines, the result goes to the superclass.
        if (bp == null || !bp!!.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {}

    override fun onPurchaseHistoryRestored() {
        /*
        * Called when purchase history was restored and the list of all owned PRODUCT ID's
        * was loaded from Google Play
        */
    }

    override fun onDestroy() {
        bp?.release()
        super.onDestroy()
    }

    /**
     * No-op hook that subclasses override to react to subscription changes.
     */
    open fun onChangeSubscribeState(enable: Boolean) {}
}
