package com.dorlevan.baseapp.ui.cropper

import android.app.WallpaperManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.view.ViewTreeObserver
import com.bumptech.glide.Glide
import com.dorlevan.baseapp.common.analytics.EventValues
import com.dorlevan.baseapp.databinding.CropperActivityBinding

/** Loads the image into the crop view once the view is laid out. */
class CropperLayoutListener(private val activity: CropperActivity) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val binding = activity.getBinding<CropperActivityBinding>()
        binding.cropView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        Glide.with(activity).load(binding.item?.imageUrl).into(binding.cropView)
    }
}

/**
 * Sets the part of the image that the crop view shows as the wallpaper of the chosen screens (0
 * home, 1 lock, 2 both), then hands on to WallpaperSetDoneTask on the main thread.
 */
class SetWallpaperJob(private val activity: CropperActivity, private val position: Int) {
    fun invoke() {
        val view = activity.getBinding<CropperActivityBinding>().cropView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        val wallpaperManager = WallpaperManager.getInstance(activity)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val flags = when (position) {
                0 -> WallpaperManager.FLAG_SYSTEM
                1 -> WallpaperManager.FLAG_LOCK
                else -> WallpaperManager.FLAG_SYSTEM or WallpaperManager.FLAG_LOCK
            }
            wallpaperManager.setBitmap(bitmap, null, true, flags)
        } else {
            wallpaperManager.setBitmap(bitmap)
        }
        activity.runOnUiThread(WallpaperSetDoneTask(activity))
    }
}

/** The values of the image_set_wallpaper event: the cropped item's name. */
class SetWallpaperEventBlock(private val task: WallpaperSetDoneTask) : (EventValues) -> Unit {
    override fun invoke(values: EventValues) = values.put("item_name", task.activity.getBinding<CropperActivityBinding>().item?.name)
}
