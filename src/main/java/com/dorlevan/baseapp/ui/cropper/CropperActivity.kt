/*
 * Shows one Image and lets the user set it as wallpaper. startForResult passes the image as a
 * parcelable extra with request code 2019, and onCreate reads it back under the same key and binds
 * it. CropperLayoutListener is attached to the crop view's layout. The fab opens a chooser of
 * target screens, and the chosen position goes to SetWallpaperJob on a new thread. The dialog
 * field keeps the last dialog shown.
 */
package com.dorlevan.baseapp.ui.cropper

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.dorlevan.base.annotation.SetLayout
import com.dorlevan.base.base.BaseActivity
import com.dorlevan.baseapp.data.model.Image
import com.dorlevan.baseapp.databinding.CropperActivityBinding
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R
import kotlin.concurrent.thread

@SetLayout(R.layout.cropper_activity)
class CropperActivity : BaseActivity() {
    companion object {
        fun startForResult(activity: Activity?, image: Image) {
            // With a null activity nothing is started and no result will arrive.
            if (activity != null) {
                Intent(activity, CropperActivity::class.java).apply { putExtra("item_cropper", image) }
                    .run {
                        // 2019 is the request code for the cropper result
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            activity.startActivityForResult(this, 2019, null)
                        } else {
                            activity.startActivityForResult(this, 2019)
                        }
                    }
            }
        }
    }

    private var image: Image? = null
    private lateinit var binding: CropperActivityBinding
    var dialog: AlertDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one used in startForResult; without the extra, image is null.
        image = intent.getParcelableExtra("item_cropper")
        binding = getBinding()
        binding.item = image

        binding.cropView.viewTreeObserver.addOnGlobalLayoutListener(
            CropperLayoutListener(this)
        )

        // Ignores taps while the chooser is still showing, so dialogs do not stack.
        binding.fab.setOnClickListener { if (dialog?.isShowing == true) return@setOnClickListener else setWallpaper() }
    }

    fun setWallpaper() {
        // Lock-screen targets are offered only on API 24 and later. On older versions the only
        // position passed on is 0, the home screen.
        val screens =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) arrayOf(getString(R.string.home_screen), getString(R.string.lock_screen), getString(R.string.home_and_lock_screen))
            else arrayOf(getString(R.string.home_screen))
        val alertDialogBuilder = AlertDialog.Builder(this)
            .setItems(screens) { _, position ->
                run {
                    Toast.makeText(
                        this,
                        getString(R.string.wallpaper_set),
                        Toast.LENGTH_LONG
                    ).show()
                    // The try covers only starting the thread. The job itself runs on that thread,
                    // outside this catch.
                    try {
                        thread { SetWallpaperJob(this, position).invoke() }
                    } catch (e: Exception) {
                        Toast.makeText(this, getString(R.string.wallpaper_set_error),
                            Toast.LENGTH_SHORT).show()
                    }
                }
            }

        alertDialogBuilder.create().also {
            it.show()
            // Stored so the fab guard can see whether this dialog is showing.
            dialog = it
        }
    }
}
