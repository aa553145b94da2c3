/*
 * Robolectric tests of the main screen and the screens it opens. They cover tabs from the config,
 * the rate dialog on the third start, menu links with campaign parameters, and ads, banner and
 * paging in the Latest list. They also cover the category, collection and recommended lists, and
 * likes shared between Latest and Favorites. list() finds a page's RecyclerView, waits until it
 * has rows and lays it out; the row helpers then reach view holders by position or shown name.
 * Most tests start the main screen, click a row or menu item, and check the intent taken by
 * nextStarted or the values in CacheSource.
 */
package com.dorlevan.baseapp

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.dorlevan.baseapp.app.MyApp
import com.dorlevan.baseapp.common.ads.admob.AdmobHelper
import com.dorlevan.baseapp.common.ads.admob.NativeAdmob
import com.dorlevan.baseapp.data.CacheSource
import com.dorlevan.baseapp.data.model.AdAdmob
import com.dorlevan.baseapp.data.model.Image
import com.dorlevan.baseapp.data.model.Recommended
import com.dorlevan.baseapp.data.model.Tag
import com.dorlevan.baseapp.ui.detail.DetailActivity
import com.dorlevan.baseapp.ui.imagelist.ImageListActivity
import com.dorlevan.baseapp.ui.main.ItemRVA
import com.dorlevan.baseapp.ui.main.MainActivity
import com.dorlevan.baseapp.ui.main.fragment.categories.CategoriesFragment
import com.dorlevan.baseapp.ui.main.fragment.collections.CollectionsFragment
import com.dorlevan.baseapp.ui.main.fragment.favorites.FavoritesFragment
import com.dorlevan.baseapp.ui.main.fragment.home.HomeFragment
import com.dorlevan.baseapp.ui.main.fragment.market.MarketFragment
import com.dorlevan.baseapp.ui.splash.SplashActivity
import com.futuremind.recyclerviewfastscroll.FastScroller
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.hsalf.smilerating.SmileRating
import com.like.LikeButton
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class MainScreenTest : AppTest() {
    /**
     * Tab titles in order, compared against the configured tab list.
     */
    private val MainActivity.tabNames get() = (0 until binding.tabs.tabCount).map { binding.tabs.getTabAt(it)!!.text.toString() }
    /**
     * Casts the adapter to ItemRVA; any other adapter throws ClassCastException.
     */
    private val RecyclerView.rows get() = (adapter as ItemRVA).list
    /**
     * Ads, banners, tags and apps are dropped; only image names remain.
     */
    private val RecyclerView.names get() = rows.filterIsInstance<Image>().map { it.name }

    /** The list of a page (or screen), laid out once it holds rows. */
    private fun Activity.list(page: Class<*>? = null): RecyclerView {
        val fm = (this as? MainActivity)?.supportFragmentManager
        // With a page class it waits until that fragment is attached and searches its view;
        // without one it searches the whole window, as for ImageListActivity. Passing a page on
        // any other activity fails at fm!!.
        val root = page?.let { waitUntil { fm!!.fragments.any(it::isInstance) }; fm!!.fragments.first(it::isInstance).requireView() } ?: window.decorView
        // The wait comes before layOut() so the laid-out rows are the loaded ones and row() finds
        // their view holders.
        return root.all(RecyclerView::class.java).first().also { waitUntil { it.rows.isNotEmpty() }; it.layOut() }
    }

    /**
     * Only laid-out positions have a view holder; an off-screen row fails the !!.
     */
    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView
    /**
     * Matches a tag, image or recommended app by name. A text that matches nothing gives -1, and
     * row() then fails.
     */
    private fun RecyclerView.row(text: String) = row(rows.indexOfFirst { text in listOf((it as? Tag)?.name, (it as? Image)?.name, (it as? Recommended)?.name) })

    @Test
    fun tabsFollowTheConfig() {
        val main = startMain()
        assertEquals(listOf("Latest", "Categories", "Collections", "Recommended", "Favorites", "Doubles"), main.tabNames)
        // The pager has one page per tab.
        assertEquals(6, main.binding.viewPager.adapter!!.count)
        // Selecting a tab moves the pager, and setting the pager moves the tab, so both directions
        // are checked.
        main.binding.tabs.getTabAt(2)!!.select()
        assertEquals(2, main.binding.viewPager.currentItem)
        main.binding.viewPager.currentItem = 4
        assertEquals(4, main.binding.tabs.selectedTabPosition)
        assertTrue(CacheSource.isHaveFavoritesTab)

        // unknown entries and DOUBLE with doubles off add no tab and no page
        giveConfig { doubleEnabled = false; tabs = listOf("CATEGORY", "TRENDING", "DOUBLE", "LATEST") }
        // Only known, enabled entries stay, in config order: CATEGORY, then LATEST.
        startMain().run { assertEquals(listOf("Categories", "Latest"), tabNames); assertEquals(2, binding.viewPager.adapter!!.count) }
        // Without a FAVORITE entry this flag turns false.
        assertFalse(CacheSource.isHaveFavoritesTab)

        // With no tab list, the main screen falls back to Latest and Favorites.
        giveConfig { tabs = null }
        assertEquals(listOf("Latest", "Favorites"), startMain().tabNames)
        assertTrue(CacheSource.isHaveFavoritesTab)
    }

    @Test
    fun rateDialogOnTheThirdStart() {
        startMain()
        // Two starts pass without a dialog; the third MainActivity below shows it.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(0, ShadowDialog.getShownDialogs().size)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // OK stays disabled until a smile is chosen. rate() then picks the level, confirms, and
        // waits until the dialog closes.
        fun rate(level: Int) {
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            val ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            assertFalse(ok.isEnabled)
            dialog.window!!.decorView.all(SmileRating::class.java).single().setSelectedSmile(level)
            ok.performClick()
            waitUntil { !dialog.isShowing }
        }
        // Level 3 thanks the user and logs the rating as a string; no activity is started.
        rate(3)
        assertEquals("Thank you for feedback!", ShadowToast.getTextOfLatestToast())
        assertEquals("3", Events.logged["app_rated"]!!["rating"])
        assertEquals(null, shadowOf(main).nextStartedActivity)

        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The fourth start adds no dialog, the count staying at one, so the test opens it by hand.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        main.showRateDialog()
        rate(4)
        // Level 4 opens this app's store page with no campaign parameters.
        assertEquals("market://details?id=${main.packageName}", nextStarted(main).dataString)
    }

    @Test
    fun menuRatesAndSharesWithUtmLinksAndOfflineShowsAToast() {
        val main = startMain()
        // URL-encoded utm_source and utm_medium, ending with utm_campaign, to which each test
        // appends the menu item name.
        val utm = "&referrer=utm_source%3Dpitbull%26utm_medium%3Dapp%26utm_campaign%3D"
        shadowOf(main).clickMenuItem(R.id.rate_app)
        assertEquals("market://details?id=${main.packageName}${utm}rate_app", nextStarted(main).dataString)
        shadowOf(main).clickMenuItem(R.id.share_app)
        // The share intent is wrapped under EXTRA_INTENT, so the text is read from the inner
        // intent.
        val share = nextStarted(main).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Wallpapers\n\nDownload Now!\n\nhttps://play.google.com/store/apps/details?id=${main.packageName}${utm}share_app",
            share.getStringExtra(Intent.EXTRA_TEXT))

        assertFalse(ShadowToast.showedToast("No internet connection!"))
        // With no active network, the next main screen shows the offline toast when it starts.
        shadowOf(MyApp.context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals("No internet connection!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun latestPlacesAdsAndTheBannerAndPages() {
        giveConfig { tabs = listOf("LATEST", "TRENDING", "DOUBLE", "FAVORITE") }
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Only created, not started, so the ads can be put into the cache before the Latest page
        // asks for them.
        val controller = Robolectric.buildActivity(MainActivity::class.java, nextStarted(splash)).create()
        // no ad loads here: the ad network's native cache gets two ads before the Latest page starts
        val ads = listOf(nativeAd(), nativeAd())
        @Suppress("UNCHECKED_CAST")
        (NativeAdmob::class.java.getDeclaredField("adList").apply { isAccessible = true }.get(AdmobHelper.native()) as MutableList<UnifiedNativeAd>).addAll(ads)
        val main = controller.start().postCreate(null).resume().visible().get()
        val latest = main.list(HomeFragment::class.java)
        waitUntil { latest.rows.any { it is AdAdmob } }
        // FIRST = FREQUENCY = 6: an ad after every 6th image, the ads taken in turn; the banner leads
        assertEquals("D" + "IIIIIIA".repeat(4), latest.rows.joinToString("") { it.javaClass.simpleName.take(1) })
        // The two ads are used in turn: first, second, first, second.
        assertEquals(ads + ads, latest.rows.filterIsInstance<AdAdmob>().map { it.nativeAd })
        // The adapter ends with a loading row, which later brings the next page.
        assertTrue((latest.adapter as ItemRVA).isLoadingRow(latest.adapter!!.itemCount - 1))

        // Position 1 is the first image, img_40.jpg, and opens Detail with its name as
        // current_item.
        latest.row(1).performClick()
        nextStarted(main).run {
            assertEquals(DetailActivity::class.java.name, component!!.className)
            assertEquals("img_40.jpg", getStringExtra("current_item"))
        }
        // Position 0, the leading row, switches the pager to the Doubles tab.
        latest.row(0).performClick()
        assertEquals("Doubles", main.tabNames[main.binding.viewPager.currentItem])

        // the next page comes when the list is scrolled to its loading row
        latest.scrollToPosition(latest.adapter!!.itemCount - 1)
        latest.layOut()
        // The loading row disappears once the next page is added.
        waitUntil { !(latest.adapter as ItemRVA).isDisplayLoadingRow }
        // Every image from 40 down to 1 is listed except img_07, img_19 and img_33.
        assertEquals((40 downTo 1).filter { it !in listOf(7, 19, 33) }.map { "img_%02d.jpg".format(it) }, latest.names)
        // 37 images make six full groups of 6, hence six ads.
        assertEquals(6, latest.rows.count { it is AdAdmob })
    }

    @Test
    fun categoryTapOpensTheImageListOfThatTag() {
        val main = startMain()
        val categories = main.list(CategoriesFragment::class.java)
        assertEquals(setOf("Puppies", "Black", "Funny", "Sleepy"), categories.rows.map { (it as Tag).name }.toSet())
        categories.row("Black").performClick()
        val intent = nextStarted(main)
        // The category intent carries the tag name, no package name, and key_db_data set to true.
        assertEquals(listOf("Black", null, true), listOf(intent.getStringExtra("key_tag"), intent.getStringExtra("key_package_name"), intent.getBooleanExtra("key_db_data", false)))

        val screen = Robolectric.buildActivity(ImageListActivity::class.java, intent).setup().get()
        assertEquals("Black", screen.requireViewById<TextView>(R.id.toolbarTitle).text)
        // With no package name, the store button stays hidden.
        assertEquals(View.GONE, screen.requireViewById<View>(R.id.market).visibility)
        // the app's own images of the tag, newest first (img_07 belongs to another app)
        val images = screen.list()
        assertEquals(listOf("img_31.jpg", "img_27.jpg", "img_21.jpg", "img_17.jpg", "img_11.jpg", "img_01.jpg"), images.names)
        images.row("img_21.jpg").performClick()
        assertEquals("img_21.jpg", nextStarted(screen).getStringExtra("current_item"))
    }

    @Test
    fun collectionShowsItsLetterAndAPackageTagItsStoreButton() {
        val main = startMain()
        val collections = main.list(CollectionsFragment::class.java)
        // The fast scroller sits two levels above the list, and its bubble shows A.
        val letter = (collections.parent.parent as View).all(FastScroller::class.java).single()
        assertEquals(View.VISIBLE, letter.visibility)
        assertEquals("A", letter.text)
        collections.row("Grey").performClick()

        val screen = Robolectric.buildActivity(ImageListActivity::class.java, nextStarted(main)).setup().get()
        assertEquals("Grey", screen.requireViewById<TextView>(R.id.toolbarTitle).text)
        // This collection has a package, so its store link uses collection as the campaign and the
        // package as the content.
        screen.requireViewById<View>(R.id.market).performClick()
        assertEquals("market://details?id=com.example.dogapp&referrer=utm_source%3Dpitbull%26utm_medium%3Dapp%26utm_campaign%3Dcollection%26utm_content%3Dcom.example.dogapp",
            nextStarted(screen).dataString)

        // Detail stores a favourite and a watched (unlocked) image, then comes back with RESULT_OK
        val images = screen.list()
        images.row("img_26.jpg").performClick()
        val detail = nextStarted(screen)
        val image = images.rows.filterIsInstance<Image>().first { it.name == "img_26.jpg" }
        // Before returning, the image is not a favourite and has status 1.
        assertEquals(listOf(false, 1), listOf(image.favorited, image.status))
        // Detail's stored favourite and watched image are written straight into CacheSource.
        CacheSource.favorites = arrayListOf(Image("img_26.jpg"))
        CacheSource.watchedItems = arrayListOf(Image("img_26.jpg"))
        // RESULT_OK makes the list apply the favourites and watched items: favorited becomes true
        // and status 0.
        shadowOf(screen).receiveResult(detail, Activity.RESULT_OK, null)
        assertEquals(listOf(true, 0), listOf(image.favorited, image.status))
    }

    @Test
    fun recommendedTapOpensItsStorePage() {
        val main = startMain()
        val apps = main.list(MarketFragment::class.java)
        // Recommended rows are checked by the texts their laid-out children show.
        assertEquals(setOf("Dog Sounds", "Cat Wallpapers", "Puppy Puzzle"), (0 until apps.childCount).flatMap { apps.getChildAt(it).texts() }.toSet())
        apps.row("Dog Sounds").performClick()
        // utm_content is the app name, with its space encoded as +.
        assertEquals("market://details?id=com.example.dogsounds&referrer=utm_source%3Dpitbull%26utm_medium%3Dapp%26utm_campaign%3Drecommended%26utm_content%3DDog+Sounds",
            nextStarted(main).dataString)
        assertEquals("com.example.dogsounds", Events.logged["open_market"]!!["package_name"])
    }

    @Test
    fun aLikeReachesTheFavoritesTabAndAnUnlikeComesBack() {
        val main = startMain()
        val latest = main.list(HomeFragment::class.java)
        // Liking in Latest adds the image to CacheSource.favorites and, once the Favorites page is
        // built, to its list.
        latest.row("img_38.jpg").all(LikeButton::class.java).single().performClick()
        assertEquals(listOf("img_38.jpg"), CacheSource.favorites!!.map { it.name })
        val favorites = main.list(FavoritesFragment::class.java)
        assertEquals(listOf("img_38.jpg"), favorites.names)

        // Unliking in Favorites empties that list and clears favorited on the same image object in
        // Latest.
        favorites.row(0).all(LikeButton::class.java).single().performClick()
        assertEquals(emptyList<Image>(), favorites.rows)
        assertEquals(false, latest.rows.filterIsInstance<Image>().first { it.name == "img_38.jpg" }.favorited)
        // Laid out again so the row is rebound and its LikeButton shows the cleared state.
        latest.layOut()
        assertFalse(latest.row("img_38.jpg").all(LikeButton::class.java).single().isLiked())
    }
}
