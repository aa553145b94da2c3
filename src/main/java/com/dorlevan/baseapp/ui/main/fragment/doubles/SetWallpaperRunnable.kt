/*
 * Shows the success toast and logs an image_set_wallpaper analytics event with the item name;
 * DoublesFragment posts it to the UI thread after both wallpapers are set.
 */
package com.dorlevan.baseapp.ui.main.fragment.doubles

import android.content.Context
import android.widget.Toast
import com.dorlevan.baseapp.common.analytics.AnalyticsHelper
import com.dorlevan.baseapp.data.model.Image
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R

internal class SetWallpaperRunnable(
    private val context: Context,
    private val fragment: DoublesFragment,
    private val item: Image
) : Runnable {
    override fun run() {
        Toast.makeText(context, fragment.getString(R.string.wallpaper_set_done), Toast.LENGTH_SHORT).show()
        AnalyticsHelper.analytics.sendEvent("image_set_wallpaper") {
            put("item_name", item.name)
        }
    }
}
