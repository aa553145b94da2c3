package com.dorlevan.baseapp

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorlevan.baseapp.common.ads.AdHelpers
import com.dorlevan.baseapp.common.constant.Config
import com.dorlevan.baseapp.data.CacheSource
import com.dorlevan.baseapp.data.model.App
import com.dorlevan.baseapp.ui.main.MainActivity
import com.dorlevan.baseapp.ui.splash.SplashActivity
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.lang.reflect.Proxy
import java.util.concurrent.ConcurrentHashMap

/**
 * Each test is a fresh start of the app (a new MyApp), but objects live on in the test JVM: this
 * resets them and gives the stand-in back its data after each test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val configDoc get() = FirebaseFirestore.getInstance().document("apps/v2/items/pitbull")
    private val savedConfig = configDoc.get().result!!.data

    @Before
    fun resetState() {
        Config.AD_ENABLED = null
        Config.TAG_TIMESTAMP = null
        Config.BASE_URL = null
        CacheSource.currentApp = null
        CacheSource.isHaveFavoritesTab = true
        AdHelpers.interstitialCounter = 0
        AdHelpers.isFirstInterstitialOpened = false
        FirebaseAuth.getInstance().signOut()
        Events.logged.clear()
    }

    @After
    fun tearDown() {
        stopKoin()
        savedConfig?.let { configDoc.set(it) }
    }

    /** Gives the stand-in a changed copy of its config. */
    fun giveConfig(change: App.() -> Unit) {
        configDoc.set(configDoc.get().result!!.toObject(App::class.java)!!.apply(change))
    }
}

/** Records the events that reach Firebase Analytics (every test has it: robolectric.properties). */
@Implements(FirebaseAnalytics::class)
class Events {
    companion object {
        val logged = ConcurrentHashMap<String, Map<String, String?>>()
        var userId: String? = null
    }

    @Implementation
    fun logEvent(name: String, params: Bundle?) {
        logged[name] = params!!.keySet().associateWith { params.getString(it) }
    }

    @Implementation
    fun setUserId(id: String?) {
        userId = id
    }
}

/** Runs the main looper until [condition] holds; background work (Rx, Room, the stand-ins) goes on meanwhile. */
fun waitUntil(timeoutMs: Long = 15000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        shadowOf(Looper.getMainLooper()).idle()
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/** The activity that [from] started next, waiting for it. */
fun nextStarted(from: Activity): Intent {
    var intent: Intent? = null
    waitUntil { shadowOf(from).nextStartedActivity?.also { intent = it } != null }
    return intent!!
}

/** Starts the app as the launcher does and follows SplashActivity into MainActivity. */
fun startMain(): MainActivity {
    val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    return Robolectric.buildActivity(MainActivity::class.java, nextStarted(splash)).setup().get()
}

fun <T : View> View.all(type: Class<T>): List<T> = if (type.isInstance(this)) listOf(type.cast(this)!!) else
    (this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).all(type) } } ?: emptyList()

/** The texts of a view and its children, e.g. a list row. */
fun View.texts(): List<String> = all(TextView::class.java).map { it.text.toString() }.filter { it.isNotEmpty() }

fun RecyclerView.layOut() {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
}

/** A native ad as the SDK builds one, over an answerless ad service (no ad loads here). */
fun nativeAd(): UnifiedNativeAd {
    val service = Class.forName("com.google.android.gms.internal.ads.zzaer")
    val answers = Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { _, m, _ ->
        when (m.returnType) { Boolean::class.java -> false; IObjectWrapper::class.java -> ObjectWrapper.wrap(service); else -> null }
    }
    return Class.forName("com.google.android.gms.internal.ads.zzaes").getConstructor(service).newInstance(answers) as UnifiedNativeAd
}
