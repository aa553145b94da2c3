/*
 * Shows paired home and lock screen wallpapers in a vertical ViewPager2 and applies both when one
 * is tapped. The fragment's own view model loads the images once the shared MainViewModel's item
 * list is non-empty, and its result either fills the adapter or shows the empty view. Taps arrive
 * through the adapter listener: items with status 3 go through a rewarded ad first, and all others
 * open a confirm dialog that downloads and sets both images on a background thread. All listeners
 * and observers are attached in onActivityCreated, after the binding is fetched.
 */
package com.dorlevan.baseapp.ui.main.fragment.doubles

import android.app.WallpaperManager
import android.os.Bundle
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.viewpager2.widget.ViewPager2
import com.dorlevan.base.annotation.SetLayout
import com.dorlevan.base.base.BaseFragment
import com.dorlevan.base.extensions.dp2px
import com.dorlevan.base.extensions.negativeButton
import com.dorlevan.base.extensions.observe
import com.dorlevan.base.extensions.positiveButton
import com.dorlevan.base.extensions.setGone
import com.dorlevan.base.extensions.setVisible
import com.dorlevan.base.extensions.showDialog
import com.dorlevan.base.library.recyclerview.RVListener
import com.dorlevan.base.library.recyclerview.RVModel
import com.dorlevan.baseapp.common.ads.AdHelpers
import com.dorlevan.baseapp.common.constant.Config
import com.dorlevan.baseapp.data.CacheSource
import com.dorlevan.baseapp.data.model.Image
import com.dorlevan.baseapp.databinding.DoublesFragmentBinding
import com.dorlevan.baseapp.ui.main.MainViewModel
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.net.URL
import kotlin.concurrent.thread

@SetLayout(R.layout.doubles_fragment)
class DoublesFragment : BaseFragment() {

    companion object {
        /**
         * The Bundle is created empty, so the isEmpty check leaves arguments unset.
         */
        fun newInstance() = DoublesFragment().apply {
            val args = Bundle()
            if (!args.isEmpty) arguments = args
        }
    }

    private lateinit var binding: DoublesFragmentBinding

    val viewModel: DoublesFragmentViewModel by viewModel()

    /**
     * Koin's sharedViewModel scopes this to the host activity, so it is the same instance other
     * fragments of that activity see.
     */
    val mainViewModel: MainViewModel by sharedViewModel()

    val adapterPager = DoublesRVA()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding = getBinding()

        binding.viewpager.apply {

            orientation = ViewPager2.ORIENTATION_VERTICAL

            // Set Adapter
            adapter = adapterPager
            // Keeps up to 50 pages on each side attached, so nearby pages keep their views and
            // running lock animations instead of being rebound while paging.
            offscreenPageLimit = 50

            val pageMargin = 0.dp2px
            // Each neighbour is pulled toward the current page: at position 1 the transformer
            // gives 1 × -(2 × 46dp + 0dp) = -92dp, so the next pair overlaps into view, and at
            // position -1 the shift is +92dp.
            val pageOffset = 46.dp2px

            // Set offset animation.
            setPageTransformer(ViewPager2.PageTransformer { page, position ->
                val offset = position * -(2 * pageOffset + pageMargin)

                // Orientation is set to vertical above, so only the translationY branch runs; the
                // horizontal branch would mirror the shift for right-to-left layouts.
                if (binding.viewpager.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
                    if (ViewCompat.getLayoutDirection(binding.viewpager) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                        page.translationX = -offset
                    } else {
                        page.translationX = offset
                    }
                } else {
                    page.translationY = offset
                }
            })
        }

        // The adapter calls this with its current list and the position captured when the page was
        // bound.
        adapterPager.setListener(object : RVListener {
            override fun onListInteraction(itemList: List<RVModel>, position: Int) {
                (itemList[position] as? Image)?.run {
                    // Status 3 is locked: a rewarded ad has to be watched first.
                    if (status != 3) {
                        setWallpaper(this)
                    } else showRewardedAd(this, position)
                }
            }
        })

        // Only a null emission is skipped, and the subscription value is not read. Unless ads are
        // enabled, every Image gets status 2 (the value a watched ad sets), all pages are redrawn
        // and the pager scrolls back to the first page.
        observe(mainViewModel.isSubscribed()) { isSubscribed ->
            isSubscribed ?: return@observe
            if (Config.AD_ENABLED != true) {
                adapterPager.list.forEach { if (it is Image) it.status = 2 }
                adapterPager.notifyDataSetChanged()
                binding.viewpager.setCurrentItem(0, true)
            }
        }

        // Each non-empty emission of the shared list starts a new load of the double images.
        observe(mainViewModel.itemList) { list ->
            if (list.isNullOrEmpty()) return@observe
            viewModel.getDoubleImages()
        }

        observe(viewModel.doubleImages) { list ->
            binding.loading.setGone()
            // A null result counts as empty, so every emission hides the loading view and then
            // shows either the empty view or the pager.
            val data = list ?: mutableListOf()
            if (data.isEmpty()) {
                binding.empty.setVisible()
            } else {
                binding.viewpager.setVisible()
                adapterPager.setList(data)
            }
        }
    }

    /**
     * Unlocks the tapped item from inside the rewarded-ad callback. It gets status 2, is appended
     * to the cached watched list, and only its own page is redrawn.
     */
    fun showRewardedAd(item: Image, position: Int) {
        AdHelpers.rewardedShow {
            item.status = 2
            // If the cached value is not an ArrayList, the as? cast gives null, nothing is added,
            // and null is assigned back to the cache.
            val watchedItems = CacheSource.watchedItems as? ArrayList<Image>
            watchedItems?.add(item)
            CacheSource.watchedItems = watchedItems
            adapterPager.notifyItemChanged(position)
        }
    }

    fun setWallpaper(item: Image) {
        val imageUrl = item.imageUrl
        val lockImageUrl = item.lockImageUrl
        // The home and lock screens are always set together, so both URLs are needed; with either
        // one missing the method returns without showing a dialog.
        if (imageUrl.isNullOrEmpty() || lockImageUrl.isNullOrEmpty()) return
        context?.showDialog(true, true) {
            setTitle(getString(R.string.wallpaper_set_double))
            positiveButton(getString(R.string.ok)) {
                // The toast appears as soon as OK is pressed, before either download starts.
                Toast.makeText(context, getString(R.string.wallpaper_set), Toast.LENGTH_LONG).show()
                // Downloads run off the main thread because Android rejects network I/O there.
                thread {
                    try {
                        val wallpaperManager = WallpaperManager.getInstance(context)
                        URL(imageUrl).openStream().use {
                            // setStream gets no crop hint and allows backup; FLAG_SYSTEM limits
                            // this call to the home screen, and FLAG_LOCK below limits the next
                            // call to the lock screen.
                            wallpaperManager.setStream(it, null, true, WallpaperManager.FLAG_SYSTEM)
                        }
                        // The lock image is fetched only after the home image is set. If this step
                        // fails, the new home wallpaper stays in place and the error toast is
                        // shown.
                        URL(lockImageUrl).openStream().use {
                            wallpaperManager.setStream(it, null, true, WallpaperManager.FLAG_LOCK)
                        }
                        // The confirmation or the error is posted back to the UI thread. It is
                        // skipped if the fragment has no activity by then.
                        activity?.runOnUiThread(SetWallpaperRunnable(context, this@DoublesFragment, item))
                    } catch (e: Exception) {
                        activity?.runOnUiThread {
                            Toast.makeText(context, getString(R.string.wallpaper_set_error), Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
            negativeButton(getString(R.string.cancel))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
