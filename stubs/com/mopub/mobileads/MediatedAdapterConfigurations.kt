// Stand-ins for MoPub's mediation adapter configurations (com.mopub.mobileads), which are not on Maven
// Central: Google Play Services (AdMob), Chartboost, AdColony and Unity Ads. The networks' own SDKs are
// not part of this build, so each adapter reports to MoPub that its network could not be initialized.
package com.mopub.mobileads

import android.content.Context
import com.mopub.common.BaseAdapterConfiguration
import com.mopub.common.OnNetworkInitializationFinishedListener

/** Shared body of the adapters below: a mediated network whose SDK is absent. */
abstract class UnavailableNetworkAdapterConfiguration(private val networkName: String) : BaseAdapterConfiguration() {
    override fun getAdapterVersion() = "0.0.0.0"

    override fun getBiddingToken(context: Context): String? = null

    override fun getMoPubNetworkName() = networkName

    override fun getNetworkSdkVersion() = "0"

    override fun initializeNetwork(
        context: Context,
        configuration: MutableMap<String, String>?,
        listener: OnNetworkInitializationFinishedListener
    ) = listener.onNetworkInitializationFinished(javaClass, MoPubErrorCode.ADAPTER_NOT_FOUND)
}

class GooglePlayServicesAdapterConfiguration : UnavailableNetworkAdapterConfiguration("admob_native")

class ChartboostAdapterConfiguration : UnavailableNetworkAdapterConfiguration("chartboost")

class AdColonyAdapterConfiguration : UnavailableNetworkAdapterConfiguration("adcolony")

class UnityAdsAdapterConfiguration : UnavailableNetworkAdapterConfiguration("unity")
