/*
 * Pager adapter that shows one inflated, data-bound featured Image per page and forwards page taps
 * to an optional listener, along with the whole list and the page position. Pages are views added
 * to the container in instantiateItem and removed in destroyItem. isViewFromObject works because
 * the page key returned is that same root view.
 */
package com.dorlevan.baseapp.ui.main.fragment.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.viewpager.widget.PagerAdapter

import com.dorlevan.baseapp.data.model.Image
import com.dorlevan.baseapp.databinding.ItemFeaturedVpaBinding
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R

class FeaturedVPA(val clickListener: ViewPagerClickListener?) : PagerAdapter() {

    private var items: ArrayList<Image> = ArrayList()

    interface ViewPagerClickListener {
        fun onClickViewPager(items: ArrayList<Image>, position: Int)
    }

    /**
     * A null or empty list clears the items; otherwise the given images are appended after any
     * already held.
     */
    fun setList(items: List<Image>?) {
        if (items.isNullOrEmpty()) {
            this.items.clear()
            return
        }
        this.items.addAll(items)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val item = items[position]
        val binding = DataBindingUtil.inflate<ItemFeaturedVpaBinding>(
            LayoutInflater.from(container.context), R.layout.item_featured_vpa, container, false
        )
        binding.model = item

        // position is captured for each page, so a tap reports the index that page was created
        // for.
        binding.root.setOnClickListener {
            clickListener?.onClickViewPager(items, position)
        }
        container.addView(binding.root)
        return binding.root
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }
}
