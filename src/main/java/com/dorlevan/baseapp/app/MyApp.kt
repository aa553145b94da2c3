/*
 * Runs once at process start and sets up the app's shared services in a fixed order. It first
 * stores the application context in a companion field so classes without a Context of their own
 * can read it. It then installs Conscrypt on older platforms and initialises Hawk storage,
 * Firestore with local persistence off, OneSignal with two tags, Koin with the app's modules, and
 * analytics.
 */
package com.dorlevan.baseapp.app

import android.content.Context
import android.os.Build
import androidx.lifecycle.LifecycleObserver
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.onesignal.OneSignal
import com.orhanobut.hawk.Hawk
import com.dorlevan.base.BaseApp
import com.dorlevan.baseapp.common.analytics.AnalyticsHelper
import java.security.Security
import org.conscrypt.Conscrypt
import org.json.JSONObject
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class MyApp : BaseApp(), LifecycleObserver {

    companion object {
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        // The field is lateinit, so any read before this assignment throws; the ad classes read it
        // in their field initialisers.
        context = this

        // Conscrypt as the first security provider below Lollipop
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Position 1 makes Conscrypt the most preferred provider, ahead of the platform's own
            // TLS implementation.
            Security.insertProviderAt(Conscrypt.newProvider(), 1)
        }

        // Hawk (prefs)
        Hawk.init(this).build()

        // Firestore
        FirebaseFirestore.getInstance().apply {
            // With persistence off, Firestore keeps no on-disk cache, so reads need the network.
            firestoreSettings = FirebaseFirestoreSettings.Builder()
                .setPersistenceEnabled(false)
                .build()
        }

        // OneSignal
        OneSignal.startInit(this)
            .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
            .unsubscribeWhenNotificationsAreDisabled(true)
            .setNotificationOpenedHandler { }
            .init()
        // These tags are attached to this device's OneSignal record and can be used to target
        // notifications.
        OneSignal.sendTags(
            JSONObject().apply {
                put("app_key", "pitbull")
                put("firestore_app_version", "v2")
            }
        )

        // Koin
        startKoin {
            androidLogger(Level.DEBUG)
            androidContext(this@MyApp)
            // Dependencies declared in these modules are only resolvable after this block has run.
            modules(AppModules.appModules)
        }

        // Analytics
        AnalyticsHelper.setup(this)
    }
}
