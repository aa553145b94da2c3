/*
 * Gathers three stateless helper groups behind one object: key-value storage through Hawk, store
 * and share intents, and a connectivity check. Each group is created once with the object and
 * handed out by its getter.
 */
package com.dorlevan.base.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import com.dorlevan.base.extensions.getUrlWithUTMParams
import com.orhanobut.hawk.Hawk

object BaseUtils {
    private val storage = Storage()
    private val social = Social()
    private val network = Network()

    fun getStorage() = storage
    fun getSocial() = social
    fun getNetwork() = network

    /** Values that outlive a restart, kept with Hawk. */
    class Storage {
        fun <T> get(key: String): T? = Hawk.get<T>(key)
        fun <T> get(key: String, default: T): T = Hawk.get(key, default)
        fun <T> put(key: String, value: T) = Hawk.put(key, value)
    }

    class Social {
        /** The store app's page of the package, or its web page where no store app answers. */
        fun openMarket(context: Context, packageName: String) = openMarketUrl(context, "market://details?id=$packageName")

        fun openMarketWithUTM(context: Context, packageName: String?, source: String, campaign: String, content: String? = null) =
            openMarketUrl(context, "market://details?id=$packageName".getUrlWithUTMParams(source, campaign, content))

        private fun openMarketUrl(context: Context, url: String) {
            // NEW_TASK lets the call work from a non-activity context such as the application.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // When no app handles the market scheme, the same intent is retried with the
                // store's https web address, keeping the path and query, a UTM referrer included.
                // A failure there propagates to the caller.
                context.startActivity(intent.setData(Uri.parse(url.replace("market://", "https://play.google.com/store/apps/"))))
            }
        }

        fun share(context: Context, subject: String, text: String) {
            val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, text)
            // The subject also serves as the chooser's title.
            context.startActivity(Intent.createChooser(intent, subject))
        }
    }

    class Network {
        @Suppress("DEPRECATION")
        fun isConnectingToNetwork(context: Context): Boolean =
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
    }
}
