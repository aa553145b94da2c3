/*
 * Adapter for the detail list, which mixes Image and AdAdmob models. getItemViewType maps each
 * model class to a type constant. onCreateViewHolder inflates the matching layout into an inner
 * holder, and each holder binds its model from the list by position. During diffing, images count
 * as the same item by name; ad rows get a banner on bind.
 */
package com.dorlevan.baseapp.ui.detail

import android.view.ViewGroup
import com.dorlevan.base.library.recyclerview.RVAdapter
import com.dorlevan.base.library.recyclerview.RVHolder
import com.dorlevan.base.library.recyclerview.RVListener
import com.dorlevan.base.library.recyclerview.RVModel
import com.dorlevan.baseapp.common.ads.AdHelpers
import com.dorlevan.baseapp.data.model.AdAdmob
import com.dorlevan.baseapp.data.model.Image
import com.dorlevan.baseapp.databinding.ItemAdAdmobBinding
import com.dorlevan.baseapp.databinding.ItemDetailImageBinding
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R

class DetailRVA(
    list: List<RVModel>? = null,
    listener: RVListener? = null
) : RVAdapter<RVModel>(list, listener) {
    companion object {
        /**
         * Both constants must differ from the -1 that getItemViewType returns for other models,
         * which onCreateViewHolder rejects.
         */
        const val VIEW_TYPE_AD_ADMOB = 0
        const val VIEW_TYPE_IMAGE = 1
    }

    override fun getItemViewType(position: Int): Int {
        val model = getItem(position)
        // Any other RVModel subtype yields -1, which makes onCreateViewHolder throw
        // IllegalArgumentException.
        return if (model is Image) VIEW_TYPE_IMAGE
        else if (model is AdAdmob) VIEW_TYPE_AD_ADMOB
        else -1
    }

    override fun areItemsSame(oldItem: RVModel, newItem: RVModel): Boolean {
        // Two Images with the same name count as one item even if other fields differ. Any other
        // pair is left to the base comparison.
        return if (oldItem is Image && newItem is Image) oldItem.name == newItem.name
        else super.areItemsSame(oldItem, newItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RVHolder<RVModel, *> {
        return when (viewType) {
            VIEW_TYPE_AD_ADMOB -> {
                // The inflated view is passed as the holder's binding, so each layout must match
                // the holder's binding type.
                AdViewHolder(
                    getViewFromLayout(
                        parent,
                        R.layout.item_ad_admob
                    )
                )
            }
            VIEW_TYPE_IMAGE -> {
                ImageViewHolder(
                    getViewFromLayout(
                        parent,
                        R.layout.item_detail_image
                    )
                )
            }
            else -> throw IllegalArgumentException("Invalid viewType : $viewType")
        }
    }

    inner class ImageViewHolder(binding: ItemDetailImageBinding) :
        RVHolder<RVModel, ItemDetailImageBinding>(binding) {
        override fun setDataOnView(modelList: List<RVModel>, position: Int, listener: RVListener?) {
            // The cast holds because this holder is created only for positions whose model is an
            // Image.
            val image = modelList[position] as Image
            binding.item = image
            // The listener receives the whole list and the position so it can resolve the clicked
            // item. The click is attached to the adVideo view.
            binding.adVideo.setOnClickListener(
                ImageViewClickListener(
                    listener,
                    modelList,
                    position
                )
            )
        }
    }

    inner class AdViewHolder(binding: ItemAdAdmobBinding) :
        RVHolder<RVModel, ItemAdAdmobBinding>(binding) {
        override fun setDataOnView(
            model: List<RVModel>,
            position: Int,
            listener: RVListener?
        ) {
            // The cast holds because AdViewHolder is created only for AdAdmob positions.
            val adAdmob = model[position] as AdAdmob
            binding.model = adAdmob
            // Runs on every bind, including when a recycled holder is rebound.
            AdHelpers.bannerAddTo(binding.ad)
        }
    }
}
