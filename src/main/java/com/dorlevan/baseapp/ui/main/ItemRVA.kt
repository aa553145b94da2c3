/*
 * Shows a mixed list of RVModel items (recommended apps, images, sliders, tags, double banners and
 * two kinds of native ads) in a RecyclerView, with an optional progress row after the last item
 * for paging. getItemViewType maps each model's runtime class to a T_ constant. onCreateViewHolder
 * maps that constant to an inner holder built from its layout, and the base RVAdapter binding
 * calls that holder's setDataOnView with the whole list and a position. The progress row has no
 * model behind it: getItemCount counts it, and binding skips it through isLoadingRow. Slider
 * holders share one remembered pager page through lastViewPagerPos.
 */
package com.dorlevan.baseapp.ui.main

import android.view.ViewGroup
import com.futuremind.recyclerviewfastscroll.SectionTitleProvider
import com.mopub.nativeads.AdapterHelper
import com.mopub.nativeads.ViewBinder
import com.dorlevan.base.databinding.ItemPagingProgressBinding
import com.dorlevan.base.extensions.setGone
import com.dorlevan.base.extensions.setVisible
import com.dorlevan.base.library.recyclerview.RVAdapter
import com.dorlevan.base.library.recyclerview.RVHolder
import com.dorlevan.base.library.recyclerview.RVListener
import com.dorlevan.base.library.recyclerview.RVModel
import com.dorlevan.base.util.BaseUtils
import com.dorlevan.baseapp.common.analytics.AnalyticsHelper
import com.dorlevan.baseapp.data.CacheSource
import com.dorlevan.baseapp.data.model.AdAdmob
import com.dorlevan.baseapp.data.model.AdMopub
import com.dorlevan.baseapp.data.model.DoubleBanner
import com.dorlevan.baseapp.data.model.Image
import com.dorlevan.baseapp.data.model.Recommended
import com.dorlevan.baseapp.data.model.Slider
import com.dorlevan.baseapp.data.model.Tag
import com.dorlevan.baseapp.databinding.ItemAdAdmobBinding
import com.dorlevan.baseapp.databinding.ItemAdMopubBinding
import com.dorlevan.baseapp.databinding.ItemCategoryBinding
import com.dorlevan.baseapp.databinding.ItemDoubleBannerBinding
import com.dorlevan.baseapp.databinding.ItemImageBinding
import com.dorlevan.baseapp.databinding.ItemMarketBinding
import com.dorlevan.baseapp.databinding.ItemSliderRvaBinding
import com.dorlevan.baseapp.ui.imagelist.ImageListActivity
import com.dorlevan.baseapp.ui.main.fragment.home.FeaturedVPA
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R

/**
 * Also gives the fast-scroll bubble its letters through SectionTitleProvider.
 */
class ItemRVA : RVAdapter<RVModel>(), SectionTitleProvider {
    /**
     * View type ids only need to be distinct, because onCreateViewHolder switches on these same
     * constants.
     */
    companion object {
        private const val T_LOADING = 0
        private const val T_RECOMMENDED = 1
        private const val T_IMAGE = 2
        private const val T_SLIDER = 3
        private const val T_TAG = 4
        private const val T_DOUBLE_BANNER = 5
        private const val T_ADMOB = 6
        private const val T_MOPUB = 7
    }

    /**
     * Starts true, so a new adapter shows the progress row until paging turns it off.
     */
    private var displayLoadingRow: Boolean = true
    var isCurrentPage = false
    /**
     * Pager page of the slider, saved when a SliderViewHolder is recycled and restored when any
     * slider is bound, so a rebound slider reopens on the same page; starts at 0.
     */
    var lastViewPagerPos = 0

    override fun isDisplayLoadingRow(): Boolean {
        return displayLoadingRow
    }

    /**
     * Acts only on a real change. The notify call runs before the flag flips because itemCount
     * depends on the flag: when hiding, itemCount - 1 is still the progress row's index, and when
     * showing, itemCount is still the model count, which is where the new row lands. With 10
     * models, both directions use position 10.
     */
    override fun displayLoadingRow(displayLoadingRow: Boolean) {
        if (this.displayLoadingRow != displayLoadingRow) {
            if (this.displayLoadingRow) notifyItemRemoved(itemCount - 1) else notifyItemInserted(itemCount)
            this.displayLoadingRow = displayLoadingRow
        }
    }

    /**
     * Every typing and binding decision checks this first, because the progress position has no
     * backing model.
     */
    fun isLoadingRow(position: Int): Boolean {
        return displayLoadingRow && position == loadingRowPosition
    }

    /**
     * Is -1 when the row is hidden, so no real position matches. With 10 models and the row shown,
     * itemCount is 11 and this is 10.
     */
    val loadingRowPosition : Int get() {
        return if (displayLoadingRow) itemCount - 1 else -1
    }

    /**
     * Only Tag rows get a bubble letter, the first character of the name in upper case; other rows
     * get no letter.
     */
    override fun getSectionTitle(position: Int): String {
        val item = getItem(position)
        if (item is Tag) {
            return item.name.first().uppercaseChar().toString()
        }
        return ""
    }

    /**
     * The extra 1 is the progress row that follows the models.
     */
    override fun getItemCount(): Int {
        return if (displayLoadingRow) {
            super.getItemCount() + 1
        } else {
            super.getItemCount()
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (isLoadingRow(position)) return T_LOADING
        // A model class not listed here gives -1, which onCreateViewHolder rejects with an
        // IllegalArgumentException.
        return when(getItem(position)) {
            is Recommended -> T_RECOMMENDED
            is Image -> T_IMAGE
            is Slider -> T_SLIDER
            is Tag -> T_TAG
            is DoubleBanner -> T_DOUBLE_BANNER
            is AdAdmob -> T_ADMOB
            is AdMopub -> T_MOPUB
            else -> -1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RVHolder<RVModel, *> {
        return when(viewType) {
            T_LOADING -> EmptyViewHolder(getViewFromLayout(parent, R.layout.item_paging_progress))
            T_RECOMMENDED -> MarketViewHolder(getViewFromLayout(parent, R.layout.item_market))
            T_IMAGE -> ImageViewHolder(getViewFromLayout(parent, R.layout.item_image))
            T_SLIDER -> SliderViewHolder(getViewFromLayout(parent, R.layout.item_slider_rva))
            T_TAG -> TagViewHolder(getViewFromLayout(parent, R.layout.item_category))
            T_DOUBLE_BANNER -> DoubleViewHolder(getViewFromLayout(parent, R.layout.item_double_banner))
            T_ADMOB -> AdAdmobViewHolder(getViewFromLayout(parent, R.layout.item_ad_admob))
            T_MOPUB -> AdMopubViewHolder(getViewFromLayout(parent, R.layout.item_ad_mopub))
            else -> throw IllegalArgumentException("Invalid viewType : $viewType")
        }
    }

    /**
     * The base bind is skipped for the progress row, whose position lies past the model list and
     * whose holder has nothing to show.
     */
    override fun onBindViewHolder(holder: RVHolder<RVModel, *>, position: Int) {
        if (!isLoadingRow(position)) {
            super.onBindViewHolder(holder, position)
        }
    }

    /**
     * Saves the pager page before the holder is reused, so the next slider bind can restore it.
     */
    override fun onViewRecycled(holder: RVHolder<RVModel, *>) {
        super.onViewRecycled(holder)
        if (holder is SliderViewHolder) {
            lastViewPagerPos = holder.binding.viewpager.currentItem
        }
    }

    /**
     * Gives each type its own identity key: image name, banner URL, package name, tag name, or
     * native ad headline plus body. Two ads without a native ad compare equal. Sliders, MoPub ads
     * and pairs of different classes fall through to the base comparison.
     */
    override fun areItemsSame(oldItem: RVModel, newItem: RVModel): Boolean {
        if (oldItem is Image && newItem is Image) {
            return oldItem.name == newItem.name
        } else if (oldItem is DoubleBanner && newItem is DoubleBanner) {
            return oldItem.imageUrl == newItem.imageUrl
        } else if (oldItem is Recommended && newItem is Recommended) {
            return oldItem.packageName == newItem.packageName
        } else if (oldItem is Tag && newItem is Tag) {
            return oldItem.name == newItem.name
        } else if (oldItem is AdAdmob && newItem is AdAdmob) {
            return oldItem.nativeAd?.headline == newItem.nativeAd?.headline && oldItem.nativeAd?.body == newItem.nativeAd?.body
        }
        return super.areItemsSame(oldItem, newItem)
    }

    inner class TagViewHolder(binding: ItemCategoryBinding) : RVHolder<RVModel, ItemCategoryBinding>(binding) {
        override fun setDataOnView(modelList: List<RVModel>, layoutPos: Int, listener: RVListener?) {
            val model = modelList[layoutPos] as Tag
            binding.model = model
            binding.root.setOnClickListener {
                // The last argument is true only when appKeys contains "pitbull"; a null appKeys
                // gives false.
                ImageListActivity.start(it.context, model.name, model.packageName, model.appKeys?.contains("pitbull") ?: false)
            }
        }

    }
    inner class MarketViewHolder(binding: ItemMarketBinding) : RVHolder<RVModel, ItemMarketBinding>(binding) {
        override fun setDataOnView(modelList: List<RVModel>, layoutPos: Int, listener: RVListener?) {
            val model = modelList[layoutPos] as Recommended
            binding.model = model
            binding.root.setOnClickListener {
                // Logs the package name as an analytics event before opening the store listing.
                AnalyticsHelper.analytics.sendEvent("open_market") {
                    put("package_name", model.packageName)
                }
                BaseUtils.getSocial().openMarketWithUTM(it.context, model.packageName, "pitbull", "recommended", model.name)
            }
        }
    }

    inner class DoubleViewHolder(binding: ItemDoubleBannerBinding) : RVHolder<RVModel, ItemDoubleBannerBinding>(binding) {
        override fun setDataOnView(modelList: List<RVModel>, layoutPos: Int, listener: RVListener?) {
            val model = modelList[layoutPos] as DoubleBanner
            binding.model = model
            // The listener receives the holder, the adapter listener and the full list rather than
            // only the bound model.
            binding.root.setOnClickListener(DoubleClickListener(this, listener, modelList))
        }
    }

    inner class AdAdmobViewHolder(binding: ItemAdAdmobBinding) : RVHolder<RVModel, ItemAdAdmobBinding>(binding) {
        override fun setDataOnView(modelList: List<RVModel>, layoutPos: Int, listener: RVListener?) {
            val model = modelList[layoutPos] as AdAdmob
            binding.model = model
            // Both branches set visibility because holders are reused, so a view left visible by
            // an earlier ad must be hidden again when this item has no ad.
            if (model.nativeAd != null) {
                binding.nativeAd.setVisible()
                binding.nativeAd.setNativeAd(model.nativeAd)
            } else {
                binding.nativeAd.setGone()
            }
        }
    }

    inner class AdMopubViewHolder(binding: ItemAdMopubBinding) : RVHolder<RVModel, ItemAdMopubBinding>(binding) {
        override fun setDataOnView(modelList: List<RVModel>, layoutPos: Int, listener: RVListener?) {
            val model = modelList[layoutPos] as AdMopub
            binding.model = model
            if (model.nativeAd != null) {
                binding.ad.setVisible()
                // A new ad view is built on every bind from the stored native ad.
                val adapter = AdapterHelper(binding.root.context, 0, 2)
                val adView = adapter.getAdView(null, null, model.nativeAd, ViewBinder.Builder(0).build())
                // A View can have only one parent, so detaching it from any earlier container
                // keeps addView from throwing IllegalStateException.
                if (adView.parent != null) (adView.parent as? ViewGroup)?.removeView(adView)
                // Clears the ad left in this recycled container by an earlier bind.
                binding.ad.removeAllViews()
                binding.ad.addView(adView)
            } else {
                binding.ad.setGone()
            }
        }
    }

    inner class ImageViewHolder(binding: ItemImageBinding) : RVHolder<RVModel, ItemImageBinding>(binding) {
        override fun setDataOnView(modelList: List<RVModel>, layoutPos: Int, listener: RVListener?) {
            val model = modelList[layoutPos] as Image
            binding.model = model
            binding.rlImage.setOnClickListener(ImageClickListener(this, listener, modelList))
            // The like button is shown and wired only when the favorites tab exists; otherwise it
            // is hidden, again explicitly because the holder may be reused.
            if (CacheSource.isHaveFavoritesTab) {
                binding.likeSave.setVisible()
                binding.likeSave.setOnLikeListener(ImageLikeListener(this, model))
            } else {
                binding.likeSave.setGone()
            }
        }
    }
    inner class SliderViewHolder(binding: ItemSliderRvaBinding) : RVHolder<RVModel, ItemSliderRvaBinding>(binding) {
        override fun setDataOnView(modelList: List<RVModel>, layoutPos: Int, listener: RVListener?) {
            val model = modelList[layoutPos] as Slider
            binding.model = model
            // Each bind creates a new FeaturedVPA filled with this slider's itemList, and its item
            // listener wraps this holder.
            val sliderSubAdapter = FeaturedVPA(SliderItemListener(this)).apply {
                setList(model.itemList)
            }
            binding.viewpager.apply {
                adapter = sliderSubAdapter
            }
            // Passing false jumps straight to the saved page with no scroll animation; the page is
            // shared by every slider row.
            binding.viewpager.setCurrentItem(lastViewPagerPos, false)
        }
    }

    /**
     * Holder for the progress row; its bind does nothing and onBindViewHolder never reaches it.
     */
    inner class EmptyViewHolder(binding: ItemPagingProgressBinding) : RVHolder<RVModel, ItemPagingProgressBinding>(binding) {
        override fun setDataOnView(modelList: List<RVModel>, layoutPos: Int, listener: RVListener?) {}
    }

}
