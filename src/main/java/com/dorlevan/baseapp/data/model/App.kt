package com.dorlevan.baseapp.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/** The app's config, as Firestore holds it; the last one fetched is kept in Room. */
@Entity
data class App(
    @PrimaryKey var id: String = "",
    var firebaseProjectId: String? = null,
    var tabs: List<String>? = null,
    var doubleEnabled: Boolean? = null,
    var doubleBannerUrl: String? = null,
    var updateAvailable: Boolean? = null,
    var updateToTargetApp: String? = null,
    var imageSecurityEnabled: Boolean? = null,
    var ads: Ads? = null
)

/** The ad unit ids of each network; the network with a section is the one used. */
data class Ads(var admob: AdUnits? = null, var mopub: AdUnits? = null)

data class AdUnits(
    var bannerId: String? = null,
    var interstitialId: String? = null,
    var nativeId: String? = null,
    var rewardedId: String? = null
)
