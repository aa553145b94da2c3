/*
 * Robolectric tests of the ad layer over the app that AppTest starts. They cover interstitial
 * pacing, where native ads go in a list and when the banner frame shows. They also cover retries
 * after failed loads, rewarded callbacks for AdMob and MoPub, how a purchase changes the Latest
 * and Doubles tabs, and what every analytics event carries.
 */
package com.dorlevan.baseapp

import android.content.Intent
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import com.dorlevan.base.library.recyclerview.RVModel
import com.dorlevan.baseapp.app.MyApp
import com.dorlevan.baseapp.common.ads.AdHelpers
import com.dorlevan.baseapp.common.ads.IAdInterstitial
import com.dorlevan.baseapp.common.ads.admob.AdmobHelper
import com.dorlevan.baseapp.common.ads.admob.NativeAdmob
import com.dorlevan.baseapp.common.ads.mopub.MopubHelper
import com.dorlevan.baseapp.common.ads.mopub.RewardedMopub
import com.dorlevan.baseapp.common.analytics.AnalyticsHelper
import com.dorlevan.baseapp.common.constant.Config
import com.dorlevan.baseapp.data.CacheSource
import com.dorlevan.baseapp.data.model.AdAdmob
import com.dorlevan.baseapp.data.model.AdUnits
import com.dorlevan.baseapp.data.model.Ads
import com.dorlevan.baseapp.data.model.DoubleBanner
import com.dorlevan.baseapp.data.model.Image
import com.dorlevan.baseapp.ui.main.fragment.doubles.DoublesFragment
import com.dorlevan.baseapp.ui.main.fragment.home.HomeFragment
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.mopub.common.MoPubReward
import com.orhanobut.hawk.Hawk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import timber.log.Timber
import java.time.Duration

class AdsTest : AppTest() {
    /** The indexes of the calls that showed an interstitial, out of ten. */
    private fun shows(ad: IAdInterstitial) = (0..9).filter { ad.show() }

    @Test
    fun interstitialShowsAfterTheFirstCallsThenEveryFrequency() {
        // startMain comes first, because the !! below needs the interstitial that startup creates.
        startMain()
        // INTERSTITIAL_FIRST = 6 calls counted, then the 7th shows; after that every 3rd
        assertEquals(listOf(6, 9), shows(AdmobHelper.interstitial()!!))
        // AdHelpers asks nothing of an interstitial that has not loaded
        AdHelpers.interstitialShow()
        assertEquals(1, AdHelpers.interstitialCounter)
    }

    @Test
    fun nativeAdsGoAfterEverySixthImageInTurn() {
        val (a, b) = listOf(nativeAd(), nativeAd())
        val images = (1..18).map { Image("img_$it") }
        val list = NativeAdmob().getListWithAds(listOf<RVModel>(DoubleBanner("b")) + images, listOf(a, b), false)
        // Ads land after each run of six rows, with the banner counted as a row. Banner and img_1
        // to img_5 fill 0 to 5, then an ad at 6. img_6 to img_11 fill 7 to 12, then an ad at 13.
        // img_12 to img_17 fill 14 to 19, then an ad at 20, and img_18 comes last.
        assertEquals(listOf(6, 13, 20), list.indices.filter { list[it] is AdAdmob })
        // Three slots and two ads, so the ads cycle a, b, a.
        assertEquals(listOf(a, b, a), list.filterIsInstance<AdAdmob>().map { it.nativeAd })
        assertEquals(images, list.filterIsInstance<Image>())
        // With no ads to place, the input list comes back unchanged.
        assertEquals(images, NativeAdmob().getListWithAds(images, emptyList(), false))
    }

    @Test
    fun bannerGoesInOnlyWhileAdsAreOnAndItHasAUnit() {
        val main = startMain()
        // The banner view is added after start, so the test waits for the frame's child.
        waitUntil { main.binding.banner.childCount == 1 }
        assertTrue(main.binding.banner.getChildAt(0) is AdView && main.binding.banner.visibility == View.VISIBLE)
        fun shown() = FrameLayout(main).also { AdHelpers.bannerAddTo(it) }.visibility == View.VISIBLE
        Config.AD_ENABLED = false
        assertFalse(shown())
        Config.AD_ENABLED = true
        assertTrue(shown())
        // An empty AdMob banner id keeps the frame hidden even with ads on.
        CacheSource.currentApp!!.ads!!.admob!!.bannerId = ""
        assertFalse(shown())
    }

    @Test
    fun aFailedAdmobLoadIsRetriedOnTheMainThreadTenSecondsLater() {
        val main = startMain()
        waitUntil { main.binding.banner.childCount == 1 }
        val loads = mutableSetOf<String>()
        // Records LOADING messages logged on the main looper only, so a retry on another thread
        // would not count; the set keeps repeats from counting twice.
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                if (message.endsWith(": LOADING") && Looper.myLooper() == Looper.getMainLooper()) loads += message
            }
        })
        try {
            (main.binding.banner.getChildAt(0) as AdView).adListener.onAdFailedToLoad(3)
            val interstitial = AdmobHelper.interstitial()!!
            (interstitial.javaClass.getDeclaredField("adListener").apply { isAccessible = true }.get(interstitial) as AdListener).onAdFailedToLoad(3)
            // Advancing the main looper by ten seconds runs the delayed retries; both LOADING
            // messages must have appeared by then.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
            assertEquals(setOf("BannerAdmob: ADMOB BANNER : LOADING", "InterstitialAdmob: ADMOB INTERSTITIAL : LOADING"), loads)
        } finally {
            Timber.uprootAll()
        }
    }

    @Test
    fun rewardedAdRunsTheBlockOnTheReward() {
        startMain()
        var rewards = 0
        AdHelpers.rewardedShow { rewards++ }
        assertEquals(0, rewards)
        // Firing onRewarded on the AdMob rewarded instance runs the stored block once.
        MobileAds.getRewardedVideoAdInstance(MyApp.context).rewardedVideoAdListener.onRewarded(null)
        assertEquals(1, rewards)
        // without ads the reward comes at once
        Config.AD_ENABLED = false
        AdHelpers.rewardedShow { rewards++ }
        // The count reaches 2 with no callback, so the block ran synchronously.
        assertEquals(2, rewards)
    }

    @Test
    fun aConfigWithOnlyMopubRunsTheMopubNetwork() {
        // giveConfig swaps in an ads config that holds only MoPub units, before startup.
        giveConfig { ads = Ads(mopub = AdUnits("b", "i", "n", "r")) }
        val main = startMain()
        waitUntil { main.viewModel.isAdReady().value == true }
        var rewarded = false
        AdHelpers.rewardedShow { rewarded = true }
        (MopubHelper.rewarded() as RewardedMopub).mopubListener.onRewardedVideoCompleted(mutableSetOf("r"), MoPubReward.success("", 1))
        assertTrue(rewarded)
        assertEquals(listOf(6, 9), shows(MopubHelper.interstitial()!!))
    }

    @Test
    fun purchaseTurnsAdsOffAndLatestAndDoublesReact() {
        // the store's billing service is there, so the billing SDK starts; it finds no subscription
        shadowOf(MyApp.context.packageManager).addResolveInfoForIntent(
            Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), ResolveInfo())
        val main = startMain()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>()[0]
        val doubles = main.supportFragmentManager.fragments.filterIsInstance<DoublesFragment>()[0]
        // Waits until the billing check has stored ad_enabled, Latest has more than one row and
        // Doubles has images, so the purchase acts on loaded lists.
        waitUntil { Hawk.contains("ad_enabled") && home.adapter.getList().size > 1 && doubles.adapterPager.list.isNotEmpty() }
        assertEquals(true, Hawk.get("ad_enabled"))
        home.adapter.setList(home.adapter.getList() + AdAdmob(nativeAd()))
        // Some image starts with a non-zero status, so the all-zero check below shows a change.
        assertTrue(home.adapter.getList().any { it is Image && it.status != 0 })

        main.onProductPurchased("subscription_monthly", null)
        // A hidden noAds button shows the change has reached the UI before the checks below run.
        waitUntil { main.binding.noAds.visibility == View.GONE }
        assertEquals(false, Hawk.get("ad_enabled"))
        assertEquals(View.GONE, main.binding.banner.visibility)
        val latest = home.adapter.getList()
        // Latest keeps its banner first and then holds only images at status 0, so the added ad
        // row is gone.
        assertTrue(latest[0] is DoubleBanner && latest.drop(1).all { it is Image && it.status == 0 })
        assertTrue(doubles.adapterPager.list.all { (it as Image).status == 2 })
    }

    @Test
    fun everyEventCarriesTheAppKeyAndTheUserIsTheAndroidId() {
        val values = hashMapOf("rating" to "5", "app_key" to "other")
        AnalyticsHelper.analytics.sendEvent("app_rated", values)
        // sendEvent overwrites app_key in the caller's own map, and Events records that same
        // content under the event name.
        assertEquals(mapOf("rating" to "5", "app_key" to "pitbull"), values)
        assertEquals(values, Events.logged["app_rated"])
        val app = RuntimeEnvironment.getApplication()
        // ANDROID_ID is written before setup, which then reports it as the analytics user id.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        AnalyticsHelper.setup(app)
        assertEquals("device-1", Events.userId)
    }
}
