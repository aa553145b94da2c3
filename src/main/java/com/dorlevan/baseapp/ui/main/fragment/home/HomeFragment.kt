/*
 * Shows the home image grid, which can mix images with ad rows and a double banner. Rows are kept
 * current from the view model's item list, the shared main view model's subscription state, and
 * Favorites events on the default EventBus. onActivityCreated wires the span lookup, adapter,
 * clicks and observers, and loadData then starts the state view with the view model. An OK result
 * with request code 1997 resets the status of watched images.
 */
package com.dorlevan.baseapp.ui.main.fragment.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.dorlevan.base.annotation.SetLayout
import com.dorlevan.base.base.BaseFragment
import com.dorlevan.base.extensions.observe
import com.dorlevan.base.library.recyclerview.RVListener
import com.dorlevan.base.library.recyclerview.RVModel
import com.dorlevan.base.library.recyclerview.setVerticalGridLayoutManager
import com.dorlevan.baseapp.common.constant.Config
import com.dorlevan.baseapp.common.eventbus.Favorites
import com.dorlevan.baseapp.data.CacheSource
import com.dorlevan.baseapp.data.model.AdAdmob
import com.dorlevan.baseapp.data.model.AdMopub
import com.dorlevan.baseapp.data.model.DoubleBanner
import com.dorlevan.baseapp.data.model.FStatusImage
import com.dorlevan.baseapp.data.model.Image
import com.dorlevan.baseapp.databinding.LayoutListBinding
import com.dorlevan.baseapp.ui.detail.DetailActivity
import com.dorlevan.baseapp.ui.main.ItemRVA
import com.dorlevan.baseapp.ui.main.MainActivity
import com.dorlevan.baseapp.ui.main.MainViewModel
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

@SetLayout(value = R.layout.layout_list)
class HomeFragment : BaseFragment() {

    val viewModel: HomeFragmentViewModel by viewModel()
    val mainViewModel: MainViewModel by sharedViewModel()
    val adapter: ItemRVA by inject()

    lateinit var binding: LayoutListBinding

    companion object {
        fun newInstance(): HomeFragment =
            HomeFragment::class.java.newInstance().apply {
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

        // Ads and the double banner take the whole row
        binding.recyclerview.setVerticalGridLayoutManager(3) { position ->
            when {
                // Loading rows are checked first and take one of the three spans, while ad rows
                // and the banner take all three. For example, a banner at position 0 fills row one
                // alone, so the images start on the next row.
                adapter.isLoadingRow(position) -> 1
                adapter.getItem(position) is AdAdmob || adapter.getItem(position) is DoubleBanner || adapter.getItem(position) is AdMopub -> 3
                else -> 1
            }
        }

        adapter.disableDiffUtil()
        binding.recyclerview.adapter = adapter

        adapter.setListener(object : RVListener {
            override fun onListInteraction(items: List<RVModel>, position: Int) {
                // Image rows start DetailActivity with this fragment as the caller. A DoubleBanner
                // row asks the hosting MainActivity to switch pages, and other rows do nothing.
                val item = items[position]
                when (item) {
                    is Image -> {
                        DetailActivity.startForResult(this@HomeFragment, items, item.name)
                    }
                    is DoubleBanner -> {
                        (activity as MainActivity).moveToDoublePage()
                    }
                }
            }
        })
        if (Config.IS_SHUFFLE_ENABLED) binding.stateview.refresh { loadData() }

        observe(viewModel.itemList) { binding.stateview.onSuccess(it, true) }

        // Acts only on a non-null subscription value and only when ads are off; the list is then
        // rebuilt without any ad rows.
        observe(mainViewModel.isSubscribed()) {
            it?.let {
                // Without ads only the images stay in the list
                if(Config.AD_ENABLED != true) {

                    // The old images get their status reset to DEFAULT before being copied, so the
                    // same objects carry the reset into the new list.
                    for (model in adapter.getList()) {
                        if (model is Image)
                            model.status = FStatusImage.DEFAULT
                    }

                    val list = ArrayList<RVModel>(adapter.getList().filterIsInstance<Image>())

                    if(Config.appDoubleEnabled()) {

                        // Inside this block it is the banner URL, not the subscription value, and
                        // an empty URL adds no banner. For example, images [a, b] with a URL
                        // become [banner, a, b].
                        CacheSource.currentApp?.doubleBannerUrl?.let {
                            if (it.isNotEmpty()) list.add(0, DoubleBanner(it))
                        }
                    }
                    adapter.setList(list)

                }
            }
        }
    }

    override fun loadData() {
        binding.stateview.start(viewModel)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    fun updateFavorites(favorites: Favorites) {
        // The flag marks one event this fragment should skip; it is cleared here so only that
        // single event is skipped.
        if (adapter.isCurrentPage) {
            adapter.isCurrentPage = false
            return
        }

        val list = adapter.getList()
        var updatePos: Int? = null

        // Every image with a matching name takes the new favorited value, but updatePos keeps only
        // the last match. With matches at 2 and 5, only row 5 is redrawn.
        for ((index, model) in list.withIndex()) {
            if (model is Image && model.name == favorites.item.name) {
                model.favorited = favorites.item.favorited
                updatePos = index
            }
        }

        if (updatePos != null)
            adapter.notifyItemChanged(updatePos)

    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return

        if (requestCode == 1997) {
            updateItems()
            return
        }
    }

    /**
     * Resets the status to DEFAULT on each shown image equal to an item in
     * CacheSource.watchedItems. The same list is resubmitted only if at least one image changed,
     * and nothing changes when there are no watched items.
     */
    fun updateItems() {
        val watchedItems = CacheSource.watchedItems
        var isUpdated = false

        val list = adapter.getList()

        for (model in list) {
            if (watchedItems != null) {
                for (watchedItem in watchedItems) {
                    if (model is Image && model == watchedItem) {
                        model.status = FStatusImage.DEFAULT
                        isUpdated = true
                    }
                }
            }

        }

        if (isUpdated)
            adapter.setList(list)
    }
}
