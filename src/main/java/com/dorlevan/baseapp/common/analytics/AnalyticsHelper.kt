/*
 * Holds one app-wide AnalyticsManager and passes the Context given to setup on to it.
 */
package com.dorlevan.baseapp.common.analytics

import android.content.Context

object AnalyticsHelper {
    val analytics = AnalyticsManager()

    fun setup(context: Context) = analytics.setup(context)
}
