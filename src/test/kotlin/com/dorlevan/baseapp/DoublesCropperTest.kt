/*
 * Robolectric tests for the Doubles tab and the cropper screen, run with the Wallpapers shadow,
 * reading the set wallpapers back as a map keyed by flag. doubles() starts the main screen and
 * waits until the tab's pager holds images; tap() clicks the single button in a named image's row;
 * statuses() reads every status. So each Doubles test calls doubles() before the other two. The
 * tests drive the confirm dialog, the reward listener, the subscription switch and the ad setting,
 * and check toasts, logged events, statuses and pixels.
 */
package com.dorlevan.baseapp

import android.app.Activity
import android.app.WallpaperManager.FLAG_LOCK
import android.app.WallpaperManager.FLAG_SYSTEM
import android.content.DialogInterface.BUTTON_POSITIVE
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.dorlevan.baseapp.common.ads.admob.AdmobHelper
import com.dorlevan.baseapp.common.ads.admob.RewardedAdmob
import com.dorlevan.baseapp.common.constant.Config
import com.dorlevan.baseapp.data.CacheSource
import com.dorlevan.baseapp.data.model.Image
import com.dorlevan.baseapp.databinding.CropperActivityBinding
import com.dorlevan.baseapp.ui.cropper.CropperActivity
import com.dorlevan.baseapp.ui.main.MainActivity
import com.dorlevan.baseapp.ui.main.fragment.doubles.DoublesFragment
import com.google.firebase.firestore.FirebaseFirestore
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@org.robolectric.annotation.Config(shadows = [Wallpapers::class])
class DoublesCropperTest : AppTest() {
    /**
     * Set by doubles() and by the empty-view test; later steps read strings and wallpapers through
     * it, so it must be assigned before them.
     */
    private lateinit var main: MainActivity

    /** The Doubles tab of the started app, its pages laid out. */
    private fun doubles(): DoublesFragment {
        main = startMain()
        lateinit var f: DoublesFragment
        // The fragment is captured as soon as it exists, but the wait only ends once its pager
        // list is non-empty, so callers start with a loaded list.
        waitUntil { main.supportFragmentManager.fragments.filterIsInstance<DoublesFragment>().firstOrNull()?.also { f = it }?.adapterPager?.list?.isNotEmpty() == true }
        return f
    }

    private fun DoublesFragment.tap(name: String) {
        // single() fails if the page holds a second RecyclerView. The pager is laid out first so
        // the row's view holder exists; otherwise the !! below fails.
        val pager = requireView().all(RecyclerView::class.java).single().apply { layOut() }
        // indexOfFirst gives -1 for an unknown name, and findViewHolderForAdapterPosition(-1)
        // returns null, failing the !!.
        val position = adapterPager.list.indexOfFirst { (it as Image).name == name }
        pager.findViewHolderForAdapterPosition(position)!!.itemView.all(Button::class.java).single().performClick()
    }

    /**
     * associate keeps list order, which the ad-free test relies on when it compares values as a
     * list; with a duplicate name the later entry wins.
     */
    private fun DoublesFragment.statuses() = adapterPager.list.associate { (it as Image).name to it.status }

    @Test
    fun okSetsTheHomeAndTheLockWallpaper() {
        val f = doubles()
        // The pager holds exactly these four pairs, newest first.
        assertEquals(listOf("img_40.jpg", "img_39.jpg", "img_38.jpg", "img_37.jpg"), f.adapterPager.list.map { (it as Image).name })
        f.tap("img_38.jpg")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(BUTTON_POSITIVE).performClick()
        // The wait ends only on the done toast, so the wallpapers are read after setting has
        // finished.
        waitUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.wallpaper_set_done) }
        // imageUrl blue.png at home, lockImageUrl orange.png on the lock screen
        assertEquals(listOf(0xff1e88e5.toInt(), 0xfffb8c00.toInt()), listOf(FLAG_SYSTEM, FLAG_LOCK).map { main.wallpapers()[it]!!.getPixel(0, 0) })
        assertEquals("img_38.jpg", Events.logged["image_set_wallpaper"]!!["item_name"])
        // a lock image that is not there: the error shows
        (f.adapterPager.list.first { (it as Image).name == "img_38.jpg" } as Image).run { lockImageUrl = "$lockImageUrl.missing" }
        f.tap("img_38.jpg")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(BUTTON_POSITIVE).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.wallpaper_set_error) }
    }

    @Test
    fun aLockedPairNeedsARewardAndASubscriptionUnlocksAll() {
        val f = doubles()
        // img_39 starts at status 3. After subscribing, every status is expected to be 2.
        assertEquals(3, f.statuses()["img_39.jpg"])
        f.tap("img_40.jpg")
        // Tapping a pair that is not yet unlocked opens no dialog.
        assertNull(ShadowDialog.getLatestDialog())
        (AdmobHelper.rewarded() as RewardedAdmob).adListener.onRewarded(null)
        assertEquals(listOf("img_40.jpg"), CacheSource.watchedItems!!.map { it.name })
        f.tap("img_40.jpg")
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        main.onChangeSubscribeState(true)
        // The statuses change later, hence the wait instead of a direct check.
        waitUntil { f.statuses().values.all { it == 2 } }
    }

    @Test
    fun withoutAdsNoPairIsLockedAndWithoutPairsTheEmptyViewShows() {
        // Set before the main screen starts, so the first load already runs without ads.
        Config.AD_ENABLED = false
        // With ads off, the statuses in list order are 2, 2, 0, 0; none is 3.
        assertEquals(listOf(2, 2, 0, 0), doubles().statuses().values.toList())
        val pairs = (37..40).map { FirebaseFirestore.getInstance().document("images/v1/items/img_$it") }
        // The documents are read first so the finally block can write them back even if the wait
        // fails.
        val saved = pairs.map { it.get().result!!.data!! }
        try {
            // Map minus a key drops lockImageUrl from each of the four pairs, after which a fresh
            // main screen shows its empty view.
            pairs.zip(saved).forEach { (doc, data) -> doc.set(data - "lockImageUrl") }
            main = startMain()
            waitUntil { main.findViewById<View>(R.id.empty)?.visibility == View.VISIBLE }
        } finally {
            pairs.zip(saved).forEach { (doc, data) -> doc.set(data) }
        }
    }

    @Test
    fun cropperSetsTheShownPartAndFinishes() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val image = latestImages().first()
        CropperActivity.startForResult(host, image)
        // The intent that startForResult gave the host is handed to a new CropperActivity.
        val c = Robolectric.buildActivity(CropperActivity::class.java, nextStarted(host)).setup().get()
        val binding = c.getBinding<CropperActivityBinding>()
        // Waits for the image to be shown before a screen is chosen.
        waitUntil { binding.cropView.drawable != null }
        // Choice 1 sets only the lock screen, as the key check below shows.
        binding.fab.chooseScreen(1)
        waitUntil { c.isFinishing }
        assertEquals(setOf(FLAG_LOCK), c.wallpapers().keys)
        // The lock wallpaper is as wide as the crop view, so the shown part is what gets set.
        assertEquals(binding.cropView.width, c.wallpapers()[FLAG_LOCK]!!.width)
        assertEquals(c.getString(R.string.wallpaper_set_done), ShadowToast.getTextOfLatestToast())
        assertEquals(image.name, Events.logged["image_set_wallpaper"]!!["item_name"])
    }
}
