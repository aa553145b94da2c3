/*
 * Turns a list of Image models into double-wallpaper pages for the ViewPager2 in DoublesFragment.
 * Each bind puts the Image into the layout, sends taps on its fab to the listener along with the
 * list and position, and starts a looping lock-icon animation.
 */
package com.dorlevan.baseapp.ui.main.fragment.doubles

import android.view.ViewGroup
import android.view.animation.AnimationUtils
import com.dorlevan.base.library.recyclerview.RVAdapter
import com.dorlevan.base.library.recyclerview.RVHolder
import com.dorlevan.base.library.recyclerview.RVListener
import com.dorlevan.base.library.recyclerview.RVModel
import com.dorlevan.baseapp.app.MyApp
import com.dorlevan.baseapp.common.extensions.doOnEnd
import com.dorlevan.baseapp.data.model.Image
import com.dorlevan.baseapp.databinding.ItemDoubleImageBinding
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R

class DoublesRVA(
    list: List<RVModel>? = null,
    listener: RVListener? = null
) : RVAdapter<RVModel>(list, listener) {

    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is Image -> ITEM_LAYOUT_DOUBLE
            else -> -1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RVHolder<RVModel, *> {
        return when (viewType) {
            // Any other type, including the -1 that getItemViewType returns for non-Image models,
            // throws here, so the list must hold only Images.
            ITEM_LAYOUT_DOUBLE -> DoubleViewHolder(getViewFromLayout(parent, R.layout.item_double_image))
            else -> throw IllegalArgumentException("Invalid viewType : $viewType")
        }
    }

    inner class DoubleViewHolder(binding: ItemDoubleImageBinding) :
        RVHolder<RVModel, ItemDoubleImageBinding>(binding) {

        override fun setDataOnView(modelList: List<RVModel>, position: Int, listener: RVListener?) {
            val item = modelList[position] as Image
            binding.model = item

            // The click listener is replaced on every bind, so it always reports the list and
            // position from the latest bind.
            binding.fab.setOnClickListener {
                listener?.onListInteraction(modelList, position)
            }

            // The chain starts only when the lock view has no animation attached, so rebinding a
            // page does not start a second loop on the same view.
            if (binding.ivDoubleLock.animation == null) {
                val slideUp =
                    AnimationUtils.loadAnimation(MyApp.context, R.anim.slide_up)
                val slideDown =
                    AnimationUtils.loadAnimation(MyApp.context, R.anim.slide_down)
                val fadeIn =
                    AnimationUtils.loadAnimation(MyApp.context, R.anim.fade_in)
                // Chain the lock animations in an endless loop.
                slideUp.doOnEnd { binding.ivDoubleLock.startAnimation(slideDown) }
                slideDown.doOnEnd { binding.ivDoubleLock.startAnimation(fadeIn) }
                fadeIn.doOnEnd { binding.ivDoubleLock.startAnimation(slideUp) }

                binding.ivDoubleLock.startAnimation(slideUp)
            }
        }
    }

    companion object {
        /**
         * The only view type this adapter creates.
         */
        const val ITEM_LAYOUT_DOUBLE = 1
    }
}
