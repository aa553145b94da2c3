package com.dorlevan.base

import android.app.Application
import timber.log.Timber

/**
 * The application base of the apps built on this library: it plants the log tree once per process.
 */
open class BaseApp : Application() {
    override fun onCreate() {
        super.onCreate()
        if (Timber.treeCount() == 0) Timber.plant(Timber.DebugTree())
    }
}
