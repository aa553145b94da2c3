/*
 * Robolectric tests of the detail screen. The Wallpapers shadow records each bitmap that
 * WallpaperManager is asked to set, under the screen flags it targets, and wallpapers() reads that
 * record back. detail() opens Detail from a bare activity with the latest images, as a list would.
 * The tests drive taps and check the started intents, favourites, posted events, download requests
 * and logged analytics.
 */
package com.dorlevan.baseapp

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.app.DownloadManager
import android.app.WallpaperManager
import android.app.WallpaperManager.FLAG_LOCK
import android.app.WallpaperManager.FLAG_SYSTEM
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.dorlevan.baseapp.common.ads.AdHelpers
import com.dorlevan.baseapp.common.ads.admob.AdmobHelper
import com.dorlevan.baseapp.common.ads.admob.RewardedAdmob
import com.dorlevan.baseapp.common.eventbus.Favorites
import com.dorlevan.baseapp.data.CacheSource
import com.dorlevan.baseapp.data.firebase.ImageFetch
import com.dorlevan.baseapp.data.model.Image
import com.dorlevan.baseapp.ui.detail.DetailActivity
import com.dorlevan.baseapp.ui.imagelist.ImageListActivity
import com.dorlevan.baseapp.ui.splash.SplashActivity
import com.google.firebase.auth.FirebaseAuth
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.InputStream

/** The wallpapers set, by screen (Robolectric's own shadow needs a class that SDK 35 lacks). */
@Implements(WallpaperManager::class)
internal class Wallpapers {
    val set = mutableMapOf<Int, Bitmap>()

    @Implementation
    protected fun setBitmap(bitmap: Bitmap, crop: Rect?, backup: Boolean, which: Int): Int {
        // Splits the flags: FLAG_SYSTEM or FLAG_LOCK stores the same bitmap under both keys, and
        // FLAG_SYSTEM alone under one. A later set replaces that screen's bitmap.
        listOf(FLAG_SYSTEM, FLAG_LOCK).filter { (which and it) != 0 }.forEach { set[it] = bitmap }
        return 1
    }

    @Implementation
    protected fun setStream(data: InputStream, crop: Rect?, backup: Boolean, which: Int) = setBitmap(BitmapFactory.decodeStream(data), crop, backup, which)
}

/**
 * Shadow.extract yields the Wallpapers shadow of this context's WallpaperManager. That shadow
 * exists only in a test class whose shadows list includes Wallpapers.
 */
internal fun Context.wallpapers() = Shadow.extract<Wallpapers>(WallpaperManager.getInstance(this)).set

/** The app's latest images, as the stand-in gives them. */
internal fun latestImages(): List<Image> {
    var list: List<Image>? = null
    // The result is captured into a local and polled for, since the fetch may emit on another
    // thread.
    ImageFetch.appImages(null).subscribe { list = it }
    waitUntil { list != null }
    return list!!
}

/** Taps [this] and picks row [which] of the screens dialog it opens. */
internal fun View.chooseScreen(which: Int) {
    // The click must have shown an AlertDialog for the cast to work, and the row's child view must
    // already exist for performItemClick.
    performClick()
    (ShadowDialog.getLatestDialog() as AlertDialog).listView.run { performItemClick(getChildAt(which), which, 0) }
}

@Config(shadows = [Wallpapers::class])
class DetailTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()
    private val images by lazy { latestImages() }
    /**
     * Each Favorites event's favorited value, in posting order, for as long as this test is
     * registered on EventBus.
     */
    private val posted = mutableListOf<Boolean?>()

    @Subscribe
    fun onFavorites(event: Favorites) { posted += event.item.favorited }

    /** Opens Detail on [name] the way a list does, with the first page of the latest images. */
    private fun detail(name: String?): DetailActivity {
        // A plain Activity plays the list, so nextStarted can read back the intent that starts
        // Detail.
        val list = Robolectric.buildActivity(Activity::class.java).setup().get()
        DetailActivity.startForResult(list, images, name)
        return Robolectric.buildActivity(DetailActivity::class.java, nextStarted(list)).setup().get()
    }

    @Test
    fun opensOnTheTappedImageWithItsTagsWhichOpenTheirLists() {
        assertEquals(0, detail("none").binding.viewpager.currentItem)
        val a = detail("img_25.jpg")
        assertEquals(images.indexOfFirst { it.name == "img_25.jpg" }, a.binding.viewpager.currentItem)
        val tags = a.binding.recyclerviewTags.apply { layOut() }
        assertEquals(listOf("Cute"), tags.texts())
        tags.getChildAt(0).performClick()
        // Tapping a tag starts ImageListActivity with that tag under key_tag.
        nextStarted(a).run { assertEquals(listOf(ImageListActivity::class.java.name, "Cute"), listOf(component!!.className, getStringExtra("key_tag"))) }
        a.binding.viewpager.currentItem = images.indexOfFirst { it.name == "img_26.jpg" }
        // Paging to another image replaces the tag row with that image's tags once they load.
        waitUntil { tags.apply { layOut() }.texts() == listOf("Grey", "Happy") }
        assertEquals(View.VISIBLE, a.binding.icAdVideo.visibility)
    }

    @Test
    fun suggestsTheTagsOtherImagesAndASuggestionOpensDetail() {
        val a = detail("img_25.jpg")
        waitUntil { a.adapterSuggested.list.isNotEmpty() }
        // The tag's other images, with the opened one left out, in the order the fetch returns
        // them.
        assertEquals(listOf("img_35.jpg", "img_15.jpg", "img_05.jpg"), a.adapterSuggested.list.map { (it as Image).name })
        val grid = a.binding.recyclerviewSuggested.apply { layOut() }
        // Taps the first view in row 0 that has a click listener.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.all(View::class.java).first { it.hasOnClickListeners() }.performClick()
        val next = nextStarted(a)
        assertEquals(DetailActivity::class.java.name, next.component!!.className)
        assertEquals("img_35.jpg", next.getStringExtra("current_item"))
        // The next Detail gets the suggestions as its list and the tapped name as current_item.
        assertEquals(a.adapterSuggested.list, next.getParcelableArrayListExtra<Image>("item_detail_list"))
        CacheSource.favorites = arrayListOf(Image("img_35.jpg"))
        // Returning RESULT_OK refreshes the suggestions' favourite flags from
        // CacheSource.favorites, which is set just before.
        shadowOf(a).receiveResult(next, Activity.RESULT_OK, null)
        assertEquals(true, (a.adapterSuggested.list[0] as Image).favorited)
    }

    @Test
    fun favouriteTogglesTheStoredListAndTheIconAndBackReturnsOk() {
        val a = detail("img_25.jpg")
        val button = a.binding.tvFavorites
        EventBus.getDefault().register(this)
        button.performClick()
        assertEquals(listOf("img_25.jpg"), CacheSource.favorites!!.map { it.name })
        assertEquals(R.drawable.ic_favorite_white, shadowOf(button.drawable).createdFromResId)
        button.performClick()
        assertTrue(CacheSource.favorites!!.isEmpty())
        assertEquals(R.drawable.ic_favorite_border_white, shadowOf(button.drawable).createdFromResId)
        EventBus.getDefault().unregister(this)
        assertEquals(listOf(true, false), posted)
        a.onBackPressed()
        // Back sets RESULT_OK, which the caller uses to refresh favourites, as the test above
        // shows.
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
    }

    @Test
    fun setsTheChosenScreensWallpaper() {
        val a = detail("img_25.jpg")
        a.binding.tvSet.chooseScreen(0)
        waitUntil { a.wallpapers().keys == setOf(FLAG_SYSTEM) }
        a.binding.tvSet.chooseScreen(1)
        // Row 1 adds the lock screen; the home bitmap from row 0 stays in the map.
        waitUntil { a.wallpapers().keys == setOf(FLAG_SYSTEM, FLAG_LOCK) }
        waitUntil { ShadowToast.getTextOfLatestToast() == a.getString(R.string.wallpaper_set_done) }
        assertEquals("img_25.jpg", Events.logged["image_set_wallpaper"]!!["item_name"])
    }

    /**
     * Grants the storage permissions on the application shadow, so the next tap can reach
     * DownloadManager.
     */
    private fun permitted() = shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)

    @Test
    fun downloadsIntoTheAppsFolderWithTheTokenOncePermitted() {
        // With image security on, downloads must carry the signed-in user's Firebase id token.
        giveConfig { imageSecurityEnabled = true }
        // Running splash under this config signs a user in, which the token line below needs.
        nextStarted(Robolectric.buildActivity(SplashActivity::class.java).setup().get())
        val token = FirebaseAuth.getInstance().currentUser!!.getIdToken(false).result!!.token
        val a = detail("img_25.jpg")
        val downloads = shadowOf(a.getSystemService(DownloadManager::class.java))
        a.binding.tvDownload.performClick()
        assertEquals(0, downloads.requestCount)
        permitted()
        a.binding.tvDownload.performClick()
        val request = shadowOf(downloads.getRequest(0))
        // The file goes under Download, into the app's own subfolder, with the image's name.
        assertTrue(request.destination.path!!.endsWith("/Download/pitbull/img_25.jpg"))
        assertTrue(request.requestHeaders.any { it.first == "Authorization" && it.second == "Bearer $token" })
        // Completion for id 0 lets the app's receiver log the downloaded event.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L))
        waitUntil { Events.logged["image_downloaded"]?.get("item_name") == "img_25.jpg" }
    }

    @Test
    fun sharesTheDownloadedFileWithTheStoreLink() {
        permitted()
        val a = detail("img_25.jpg")
        a.binding.tvShare.performClick()
        // Sharing first downloads the file, and the share intent must point at this request's
        // destination.
        val request = shadowOf(shadowOf(a.getSystemService(DownloadManager::class.java)).getRequest(0))
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L))
        val chooser = nextStarted(a)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(request.destination, send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        val text = send.getStringExtra(Intent.EXTRA_TEXT)!!
        // The text must begin with a fixed first line and end with a URL-encoded referrer whose
        // utm_content is the image's name.
        assertTrue(text, text.startsWith("Wallpapers\n") && text.endsWith("referrer=utm_source%3Dpitbull%26utm_medium%3Dapp%26utm_campaign%3Dshare_image%26utm_content%3Dimg_25.jpg"))
        assertEquals("img_25.jpg", Events.logged["image_shared"]!!["item_name"])
    }

    @Test
    fun aLockedImageAsksForARewardedAdThatUnlocksIt() {
        val a = detail("img_26.jpg")
        // Runs ad setup on this activity with an empty callback, so the rewarded ad exists for the
        // tap.
        AdHelpers.setup(a) {}
        assertEquals(View.VISIBLE, a.binding.icAdVideo.visibility)
        a.binding.tvSet.performClick()
        // Tapping set on a locked image opens no screens dialog.
        assertNull(ShadowDialog.getLatestDialog())
        (AdmobHelper.rewarded() as RewardedAdmob).adListener.onRewarded(null)
        // The reward hides the ad-video icon and stores the image as watched.
        assertEquals(View.GONE, a.binding.icAdVideo.visibility)
        assertEquals(listOf("img_26.jpg"), CacheSource.watchedItems!!.map { it.name })
        a.binding.tvSet.performClick()
        // Once the image is watched, the same tap opens the screens dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
