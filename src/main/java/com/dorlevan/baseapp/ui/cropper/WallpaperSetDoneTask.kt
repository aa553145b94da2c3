/*
 * Runs when a wallpaper has been set from a CropperActivity: shows a confirmation toast and an
 * interstitial ad, sends an "image_set_wallpaper" event built from this task, then finishes the
 * activity.
 */
package com.dorlevan.baseapp.ui.cropper

import android.widget.Toast
import com.dorlevan.baseapp.common.ads.AdHelpers
import com.dorlevan.baseapp.common.analytics.AnalyticsHelper
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R

class WallpaperSetDoneTask(val activity: CropperActivity) : Runnable{
    override fun run() {
        Toast.makeText(this.activity,this.activity.getString(R.string.wallpaper_set_done),Toast.LENGTH_SHORT).show()
        AdHelpers.interstitialShowNow()
        AnalyticsHelper.analytics.sendEvent("image_set_wallpaper",SetWallpaperEventBlock(this))
        activity.finish()
    }
}
