/*
 * Shows a three-column grid of images for one tag, read from Intent extras written by start.
 * onCreate gives the tag and the database flag to the view model, attaches the injected adapter to
 * the grid and the state view, and sends image taps to DetailActivity. When a result comes back
 * with RESULT_OK and request code 1997, updateItems copies the favorite and watched state from
 * CacheSource onto the Image objects already in the adapter's list.
 */
package com.dorlevan.baseapp.ui.imagelist

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.dorlevan.base.annotation.SetLayout
import com.dorlevan.base.base.BaseActivity
import com.dorlevan.base.extensions.setVisible
import com.dorlevan.base.library.recyclerview.RVListener
import com.dorlevan.base.library.recyclerview.RVModel
import com.dorlevan.base.library.recyclerview.setVerticalGridLayoutManager
import com.dorlevan.base.util.BaseUtils
import com.dorlevan.baseapp.common.ads.AdHelpers
import com.dorlevan.baseapp.common.analytics.AnalyticsHelper
import com.dorlevan.baseapp.common.constant.Config
import com.dorlevan.baseapp.data.CacheSource
import com.dorlevan.baseapp.data.model.AdAdmob
import com.dorlevan.baseapp.data.model.AdMopub
import com.dorlevan.baseapp.data.model.FStatusImage
import com.dorlevan.baseapp.data.model.Image
import com.dorlevan.baseapp.databinding.ImagelistActivityBinding
import com.dorlevan.baseapp.ui.detail.DetailActivity
import com.dorlevan.baseapp.ui.main.ItemRVA
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

@SetLayout(R.layout.imagelist_activity)
class ImageListActivity : BaseActivity() {
    private lateinit var binding: ImagelistActivityBinding
    /**
     * Read lazily on first access; it is null when the extra is absent.
     */
    val tagName by lazy {
        intent.getStringExtra("key_tag")
    }
    val tagPackageName by lazy {
        intent.getStringExtra("key_package_name")
    }
    /**
     * Defaults to false when the extra is missing.
     */
    val isDataFromDB by lazy {
        intent.getBooleanExtra("key_db_data", false)
    }
    val viewModel:ImageListViewModel by viewModel()
    val adapter:ItemRVA by inject()

    companion object{
        // Nothing is launched when tag is null or empty, or when context is null; a null
        // packageName keeps the market button hidden.
        fun start(context: Context?, tag:String?, packageName: String? = null, isDataFromDB:Boolean=false){
            if(tag.isNullOrEmpty())
                return
            if (context != null) {
                val intent = Intent(context, ImageListActivity::class.java).apply {
                    putExtra("key_tag", tag)
                    putExtra("key_package_name", packageName)
                    putExtra("key_db_data", isDataFromDB)
                }
                // Both branches start the same Intent; on API 16 and above the Bundle overload is
                // called with no options.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    context.startActivity(intent, null)
                } else {
                    context.startActivity(intent)
                }
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding=getBinding()
        viewModel.setDataFromDB(isDataFromDB)
        // A missing tag extra becomes an empty string here and in the toolbar title.
        viewModel.tagName= tagName ?: ""
        // Ad rows span the full width of the 3-column grid
        binding.content.recyclerview.setVerticalGridLayoutManager(3) { p ->
            if (!adapter.isLoadingRow(p) && (adapter.getItem(p) is AdAdmob || adapter.getItem(p)  is AdMopub)) 3 else 1
        }
        binding.content.recyclerview.adapter=adapter
        binding.content.stateview.start(viewModel)

        binding.toolbarTitle.text =tagName ?: ""
        binding.imgBack.setOnClickListener { onBackPressed() }

        // The button stays hidden unless a non-empty package name was passed, and the !! below
        // relies on this check.
        if (!tagPackageName.isNullOrEmpty()) {
            binding.market.setVisible()
            binding.market.setOnClickListener {
                AnalyticsHelper.analytics.sendEvent("open_market_from_category") {
                    putString("package_name", tagPackageName)
                }
                BaseUtils.getSocial().openMarketWithUTM(
                    this@ImageListActivity,
                    tagPackageName!!, "pitbull", "collection", tagPackageName
                )
            }
        }
        // Only Image rows open the detail screen, and taps on ads do nothing. The whole list is
        // passed along with the tapped image's name.
        adapter.listener= object : RVListener {
            override fun onListInteraction(list: List<RVModel>, position: Int) {
                if (list[position] is Image) {
                    val item = (list[position] as? Image)
                    DetailActivity.startForResult(this@ImageListActivity, list, item?.name)
                }
            }
        }
        // The state view's refresh action is wired to viewModel.refresh only when
        // Config.IS_SHUFFLE_ENABLED is true.
        if(Config.IS_SHUFFLE_ENABLED){
            binding.content.stateview.refresh { viewModel.refresh() }
        }
    }
    override fun onResume() {
        super.onResume()
        // The banner is added on every resume, not only when the activity is created.
        AdHelpers.bannerAddTo(binding.banner)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed result leaves the list untouched.
        if(resultCode!= RESULT_OK) return
            if(requestCode== 1997){
            updateItems()
        }
    }

    /**
     * Changes the Image objects in the adapter's current list in place, matching them against
     * cached items with equals. It then hands the same list back to the adapter only when a flag
     * changed or a watched item matched.
     */
    fun updateItems() {
        var isDataChange = false
        var isWatched=false
        val favoriteItems = CacheSource.favorites
        val list = adapter.list
        for (i in list.indices) {
            // An Image that equals any favorite gets favorited = true, and one that equals none
            // gets false. For example, when favorites is null, every Image whose favorited is true
            // or null is set to false and marks the data as changed.
            var isHasFavorite = false
            if (favoriteItems != null)
                for (favorite in favoriteItems) {
                    if (list[i] is Image && list[i] == favorite) {
                        if ((list[i] as Image).favorited != true) {
                            isDataChange = true
                            (list[i] as Image).favorited = true
                        }
                        isHasFavorite = true
                    }
                }
            if (!isHasFavorite && list[i] is Image && (list[i] as Image).favorited!=false ) {
                isDataChange = true
                (list[i] as Image).favorited = false
            }
        }
        val watchedItems = CacheSource.watchedItems
        for (i in list.indices) {
            if (watchedItems != null) {
                for (watched in watchedItems) {
                    if (list[i] is Image && list[i] == watched) {
                        // This is set on any match, even when the status was already DEFAULT, so a
                        // match alone causes the list to be handed back.
                        isWatched=true
                        (list[i] as Image).status = FStatusImage.DEFAULT
                    }
                }
            }
        }
        if (isDataChange || isWatched) {
            // Assigning the list is the only way these changes are passed to the adapter here.
            adapter.list = list
        }
    }
}
