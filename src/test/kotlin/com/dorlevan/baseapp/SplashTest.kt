/*
 * Robolectric tests of the splash screen. It loads the app config, keeps it in CacheSource and
 * Room, and opens MainActivity. It also saves category and collection tags with a timestamp, shows
 * an update popup, and signs in anonymously when image security is on. Finally, it logs install
 * referrer pairs only after a successful connection. db() runs a Room query on its own thread and
 * blocks for the result. Referrer is an install referrer client that answers setup with a fixed
 * response code and returns a fixed referrer string.
 */
package com.dorlevan.baseapp

import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse.OK
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.dorlevan.baseapp.common.constant.Config
import com.dorlevan.baseapp.data.CacheSource
import com.dorlevan.baseapp.data.db.AppDatabase
import com.dorlevan.baseapp.data.model.App
import com.dorlevan.baseapp.data.model.Tag
import com.dorlevan.baseapp.ui.main.MainActivity
import com.dorlevan.baseapp.ui.splash.SplashActivity
import com.google.firebase.auth.FirebaseAuth
import com.orhanobut.hawk.Hawk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.Executors

class SplashTest : AppTest() {
    private fun splash() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    private fun opened(intent: Intent) = intent.component!!.className
    private fun <T> db(query: AppDatabase.() -> T) =
        Executors.newSingleThreadExecutor().submit<T> { GlobalContext.get().get<AppDatabase>().query() }.get()

    @Test
    fun configIsStoredAndMainOpens() {
        // BASE_URL stays null until a splash run has loaded the config.
        assertNull(Config.BASE_URL)
        assertEquals(MainActivity::class.java.name, opened(nextStarted(splash())))
        assertEquals("https://storage.googleapis.com/demo-wallpapers.appspot.com/", Config.BASE_URL)
        // The config document, the cached app and the Room row all decode to equal App objects.
        val config = configDoc.get().result!!.toObject(App::class.java)
        assertEquals(config, CacheSource.currentApp)
        assertEquals(config, db { appDao().selectCurrentApp() })
        // With image security off, no user is signed in.
        assertNull(FirebaseAuth.getInstance().currentUser)
    }

    @Test
    fun offlineStartUsesTheStoredConfig() {
        giveConfig { tabs = listOf("COLLECTION", "FAVORITE") }
        nextStarted(splash())
        // The document is deleted, so the second splash can only use the config the first one
        // stored.
        configDoc.delete()
        val main = Robolectric.buildActivity(MainActivity::class.java, nextStarted(splash())).setup().get()
        val tabs = main.binding.tabs
        assertEquals(listOf("Collections", "Favorites"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
    }

    @Test
    fun tagsOfEachTypeLandInRoomAndOnlyNewerAreFetchedNext() {
        nextStarted(splash())
        // A tag whose appKeys include pitbull among other keys is still selected as a category.
        db { tagDao().insert(Tag("Shared", "category", appKeys = listOf("other", "pitbull"))) }
        assertEquals(setOf("Puppies", "Black", "Funny", "Sleepy", "Shared"), db { tagDao().selectCategories() }.map { it.name }.toSet())
        assertEquals(setOf("Adventure", "Cute", "Grey", "Muddy", "Happy", "Running", "Duo", "Night"),
            db { tagDao().selectCollections() }.map { it.name }.toSet())
        // After the run, the tag time is kept in Hawk under tag_timestamp.
        assertEquals(1592250400000L, Hawk.get<Long>("tag_timestamp"))
        db { tagDao().deleteAll() }
        nextStarted(splash())
        // The second run brings back no tags after deleteAll, since only newer ones are fetched.
        assertEquals(0, db { tagDao().selectCollections().size + tagDao().selectCategories().size })
    }

    @Test
    fun updatePopupReloadsOnceKeepsTheAppAndOpensTheStorePage() {
        giveConfig { updateAvailable = true; updateToTargetApp = "com.example.newer" }
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val splash = controller.get()
        var loads = 0
        // Counts every dataSuccess emission; the wait expects two, the first load and one reload.
        splash.viewModel.dataSuccess.observeForever { loads++ }
        waitUntil { loads == 2 }
        // While the popup shows, no activity is started.
        assertNull(shadowOf(splash).nextStartedActivity)
        val popup = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(popup.isShowing)
        popup.getButton(BUTTON_POSITIVE).performClick()
        val store = nextStarted(splash)
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The store link uses updateToTargetApp, not this app's package.
        assertEquals("market://details?id=com.example.newer", store.dataString)
        // coming back from the store, the app is still flagged: the popup shows again
        assertFalse(popup.isShowing)
        // Pausing and resuming brings the popup back, since the app is still flagged.
        controller.pause().resume()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun imageSecuritySignsInOrRefreshesTheTokenBeforeMain() {
        giveConfig { imageSecurityEnabled = true }
        assertEquals(MainActivity::class.java.name, opened(nextStarted(splash())))
        val user = FirebaseAuth.getInstance().currentUser!!
        assertTrue(user.isAnonymous)
        // getIdToken(false) returns the current token without forcing a refresh.
        val token = user.getIdToken(false).result!!.token
        nextStarted(splash())
        // The second splash keeps the same user, gets a new token, and stores it in
        // CacheSource.accessToken.
        assertSame(user, FirebaseAuth.getInstance().currentUser)
        assertNotEquals(token, user.getIdToken(false).result!!.token)
        assertEquals(user.getIdToken(false).result!!.token, CacheSource.accessToken)
    }

    @Test
    fun referrerPairsAreSentAndTheFlagIsStoredOnlyAfterOk() {
        val splash = splash()
        // Reads the flag from the splash's private preferences, mode 0.
        val checked = { splash.getPreferences(0).getBoolean("checkedInstallReferrer", false) }
        // SERVICE_UNAVAILABLE leaves the flag unset.
        splash.getInstallReferrerFromClient(Referrer(SERVICE_UNAVAILABLE))
        assertFalse(checked())
        splash.getInstallReferrerFromClient(Referrer(OK))
        assertTrue(checked())
        // From a=1&b&c=2=3&a=4 only a=4 is logged: the later a replaces the earlier one, b with no
        // = and c with two = are dropped, and app_key is added.
        assertEquals(mapOf("a" to "4", "app_key" to "pitbull"), Events.logged["install_referrer"])
    }

    private class Referrer(val answer: Int) : InstallReferrerClient() {
        /**
         * Calls the listener straight away on the calling thread with the fixed response code.
         */
        override fun startConnection(listener: InstallReferrerStateListener) = listener.onInstallReferrerSetupFinished(answer)
        /**
         * The raw referrer holds a repeated key, a key without a value, and a value with an extra
         * =.
         */
        override fun getInstallReferrer() = ReferrerDetails(Bundle().apply { putString("install_referrer", "a=1&b&c=2=3&a=4") })
        override fun isReady() = true
        override fun endConnection() {}
    }
}
