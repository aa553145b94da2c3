/*
 * Decides whether the app opens its main screen or asks the user to update. On create it starts a
 * one-time install referrer read in the background and asks the view model for app data. Each
 * dataSuccess result is stored in CacheSource. If that data flags an update, the update dialog is
 * shown and one more load is requested. Otherwise startApp opens MainActivity, first fetching a
 * Firebase ID token when image security is on. onResume shows the dialog again if it was closed
 * while an update is still flagged.
 */
package com.dorlevan.baseapp.ui.splash

import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.google.firebase.auth.FirebaseAuth
import com.onesignal.OneSignal
import com.dorlevan.base.annotation.SetLayout
import com.dorlevan.base.base.BaseActivity
import com.dorlevan.base.extensions.observe
import com.dorlevan.base.extensions.positiveButton
import com.dorlevan.base.extensions.showDialog
import com.dorlevan.base.util.BaseUtils
import com.dorlevan.baseapp.common.analytics.AnalyticsHelper
import com.dorlevan.baseapp.data.CacheSource
import com.dorlevan.baseapp.ui.main.MainActivity
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R

import java.util.concurrent.Executors

import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

@SetLayout(R.layout.splash_activity)
class SplashActivity : BaseActivity() {

    val viewModel: SplashViewModel by viewModel()
    private var alertDialog: AlertDialog? = null
    /**
     * This caps the re-request at one extra load. Any later update-flagged result only shows the
     * popup again.
     */
    private var updateChecked = false
    private var updateAvailable = false
    /**
     * Key of the boolean that marks the referrer as already handled, in this activity's private
     * preferences.
     */
    private val prefKey = "checkedInstallReferrer"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        checkInstallReferrer()

        viewModel.loadData()
        observe(viewModel.dataSuccess) { app ->
            CacheSource.currentApp = app
            updateAvailable = CacheSource.currentApp?.updateAvailable ?: false
            if (updateAvailable) {
                showUpdatePopup()
                if (!updateChecked) {
                    updateChecked = true
                    viewModel.loadData()
                }
            } else {
                startApp()
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // A null dialog counts as showing, so on the first resume nothing happens. The popup only
        // reappears after an existing dialog has been dismissed.
        val hasAlert = (alertDialog?.isShowing ?: true)
        if (!hasAlert && updateAvailable) showUpdatePopup()
    }

    fun showUpdatePopup() {
        // Repeated results while the dialog is open would otherwise stack several dialogs.
        if (alertDialog?.isShowing == true) return
        alertDialog = showDialog {
            setTitle("Update Available!")
            setMessage("Check out the latest version of " + getString(R.string.app_name))
            positiveButton("Update") {
                // When no target app is set, this opens the store page of the fixed fallback
                // package name.
                BaseUtils.getSocial().openMarket(
                    this@SplashActivity,
                    CacheSource.currentApp?.updateToTargetApp
                        ?: "com.example.wallpaperapp"
                )
            }
        }
    }

    fun startApp() {
        // Finishing after the start keeps the splash screen off the back stack.
        if (CacheSource.currentApp?.imageSecurityEnabled == true) {
            getFirebaseToken {
                MainActivity.start(this@SplashActivity)
                finish()
            }
        } else {
            MainActivity.start(this)
            finish()
        }
    }

    fun getFirebaseToken(onComplete: () -> Unit) {
        val auth = FirebaseAuth.getInstance()
        // The ID token is cached for Detail's download and share requests; a failure stores none.
        if (auth.currentUser == null) {
            // Anonymous sign-in is chained into getIdToken(false), which may return a cached
            // token. onComplete runs whether or not this succeeds, so the app still starts.
            auth.signInAnonymously().onSuccessTask { it!!.user!!.getIdToken(false) }
                .addOnCompleteListener { if (it.isSuccessful) CacheSource.accessToken = it.result?.token; onComplete() }
        } else {
            // An existing user gets a forced token refresh (true).
            auth.currentUser?.getIdToken(true)
                ?.addOnCompleteListener { if (it.isSuccessful) CacheSource.accessToken = it.result?.token; onComplete() }
        }
    }

    fun checkInstallReferrer() {
        try {
            // Once the flag is stored, this returns here on every later launch, so the referrer
            // service is contacted again only until a connection reports OK.
            val currentValue = getPreferences(Context.MODE_PRIVATE).getBoolean(prefKey, false)
            if (currentValue) {
                return
            }
            val referrerClient = InstallReferrerClient.newBuilder(this).build()
            // shutdown lets the queued task finish, then ends the worker thread.
            Executors.newSingleThreadExecutor()
                .apply { execute { getInstallReferrerFromClient(referrerClient) } }.shutdown()
        } catch (ex: Exception) {
            Timber.w(ex)
        }
    }

    fun getInstallReferrerFromClient(referrerClient: InstallReferrerClient) {
        referrerClient.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                when (responseCode) {
                    InstallReferrerClient.InstallReferrerResponse.OK -> {
                        try {
                            val response = referrerClient.installReferrer
                            val installReferrer = response?.installReferrer
                            val keyValuePairs = hashMapOf<String, String>()
                            if (installReferrer != null) {
                                // For example, "a=1&b=2" becomes {a=1, b=2}. A pair like "c=1=2"
                                // splits into three parts and is dropped. With duplicate keys the
                                // last value wins, and values are not URL-decoded.
                                for (pair in installReferrer.split("&")) {
                                    val splits = pair.split("=")
                                    if (splits.size == 2) keyValuePairs[splits[0]] = splits[1]
                                }
                            }
                            // Parameters are sent as OneSignal tags and as one analytics event,
                            // and only when at least one pair was parsed.
                            if (keyValuePairs.isNotEmpty()) {
                                OneSignal.sendTags(JSONObject(keyValuePairs))
                                AnalyticsHelper.analytics.sendEvent("install_referrer", keyValuePairs)
                            }
                        } catch (ex: Exception) {
                            Timber.w(ex)
                        }
                        // The flag is stored after an OK response even if parsing threw, so a
                        // failed parse is not retried.
                        getPreferences(Context.MODE_PRIVATE).edit().putBoolean(prefKey, true)
                            .apply()
                        referrerClient.endConnection()
                    }
                    // Other codes store no flag (retried on the next launch) but still end the connection.
                    else -> referrerClient.endConnection()
                }
            }

            // A disconnect is ignored and no reconnection is attempted.
            override fun onInstallReferrerServiceDisconnected() {}
        })
    }

}
