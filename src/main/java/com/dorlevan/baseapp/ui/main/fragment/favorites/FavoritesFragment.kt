/*
 * Shows the favorited images in a three-column grid and keeps it in step with Favorites events
 * from the default EventBus. The fragment registers on the bus in onCreate and unregisters in
 * onDestroy. It builds the grid and click handling in onActivityCreated, and loadData hands the
 * view model to the state view to load the first list. Each Favorites event replaces the whole
 * shown list with that event's items. Tapping an image opens DetailActivity with the full list and
 * the tapped image's name.
 */
package com.dorlevan.baseapp.ui.main.fragment.favorites

import android.os.Bundle

import com.dorlevan.base.annotation.SetLayout
import com.dorlevan.base.base.BaseFragment
import com.dorlevan.base.library.recyclerview.RVListener
import com.dorlevan.base.library.recyclerview.RVModel
import com.dorlevan.base.library.recyclerview.setVerticalGridLayoutManager
import com.dorlevan.baseapp.common.eventbus.Favorites
import com.dorlevan.baseapp.data.model.Image
import com.dorlevan.baseapp.databinding.LayoutListBinding
import com.dorlevan.baseapp.ui.detail.DetailActivity
import com.dorlevan.baseapp.ui.main.ItemRVA
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

@SetLayout(value = R.layout.layout_list)
class FavoritesFragment : BaseFragment() {

    val viewModel: FavoritesFragmentViewModel by viewModel()
    val adapter: ItemRVA by inject()

    lateinit var binding: LayoutListBinding

    companion object {
        fun newInstance(): FavoritesFragment =
            FavoritesFragment::class.java.newInstance().apply {
                val bundle = Bundle()
                if (!bundle.isEmpty) arguments = bundle
            }
    }

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        EventBus.getDefault().register(this)
    }

    override fun onActivityCreated(savedInstance: Bundle?) {
        super.onActivityCreated(savedInstance)
        binding = getBinding()

        binding.recyclerview.setVerticalGridLayoutManager(3)
        binding.recyclerview.adapter = adapter

        // Positions outside the list are ignored, and only Image rows open the detail screen;
        // tapping any other row type does nothing.
        adapter.setListener(object : RVListener {
            override fun onListInteraction(items: List<RVModel>, position: Int) {
                if (position < 0 || position >= items.size) return
                val item = items[position]

                if (item is Image) {
                    DetailActivity.startForResult(this@FavoritesFragment.activity, items, item.name)
                }
            }
        })
    }

    override fun loadData() {
        binding.stateview.start(viewModel)
    }

    /**
     * Delivery on the main thread lets this handler update the state view directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    fun updateFavorites(favorites: Favorites) {
        binding.stateview.onSuccess(favorites.items, true)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
