/*
 * Builds the tabbed main screen. It reads the tab list from CacheSource and turns each recognised
 * entry into a tab plus a fragment page for the view pager. It also runs banner ads: the view
 * model's ad-ready flag adds the banner first, and each later resume adds it again. Subscription
 * changes come through onChangeSubscribeState, which flips Config.AD_ENABLED and notifies the
 * observer that refreshes the binding. A launch counter in CacheSource shows a rating dialog once,
 * and menu items open the store or share a link.
 */
package com.dorlevan.baseapp.ui.main

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import com.dorlevan.base.annotation.SetLayout
import com.dorlevan.base.extensions.addTabLayout
import com.dorlevan.base.extensions.getUrlWithUTMParams
import com.dorlevan.base.extensions.observe
import com.dorlevan.base.extensions.toast
import com.dorlevan.base.util.BaseUtils
import com.dorlevan.baseapp.app.MyApp
import com.dorlevan.baseapp.common.ads.AdHelpers
import com.dorlevan.baseapp.common.analytics.AnalyticsHelper
import com.dorlevan.baseapp.common.constant.Config
import com.dorlevan.baseapp.data.CacheSource
import com.dorlevan.baseapp.data.model.TabType
import com.dorlevan.baseapp.databinding.LayoutRatingDialogBinding
import com.dorlevan.baseapp.databinding.MainActivityBinding
import com.dorlevan.baseapp.ui.BaseInAppBillingActivity
import com.dorlevan.baseapp.ui.main.fragment.categories.CategoriesFragment
import com.dorlevan.baseapp.ui.main.fragment.collections.CollectionsFragment
import com.dorlevan.baseapp.ui.main.fragment.doubles.DoublesFragment
import com.dorlevan.baseapp.ui.main.fragment.favorites.FavoritesFragment
import com.dorlevan.baseapp.ui.main.fragment.home.HomeFragment
import com.dorlevan.baseapp.ui.main.fragment.market.MarketFragment
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

@SetLayout(R.layout.main_activity)
class MainActivity : BaseInAppBillingActivity() {

    /**
     * Resolved through Koin's viewModel delegate, so it is created lazily on first access and kept
     * across configuration changes.
     */
    val viewModel: MainViewModel by viewModel()

    lateinit var binding: MainActivityBinding
    /**
     * Stays true until the first onResume. On that first resume the banner is not added, because
     * the ad-ready observer set up in onCreate adds it once ads are ready.
     */
    private var isActivityInit: Boolean = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = getBinding<MainActivityBinding>()
        binding.viewModel = viewModel
        // The comparison with true makes the binding flag false for any value other than true. It
        // is recomputed after a subscription change.
        binding.adEnabled = Config.AD_ENABLED == true
        binding.noAds.setOnClickListener {
            subscribe()
        }
        observe(viewModel.itemList) { }

        // tint the toolbar overflow icon
        binding.toolbar.overflowIcon?.let {
            // The icon is wrapped and then mutated so that the tint applies only to this instance,
            // not to drawables sharing the same state.
            val wrapDrawable = DrawableCompat.wrap(it)
            val color = ContextCompat.getColor(this, R.color.colorContent)
            DrawableCompat.setTint(wrapDrawable.mutate(), color)
            binding.toolbar.overflowIcon = wrapDrawable
        }

        // AdHelpers
        AdHelpers.setup(this) {
            // postValue can be called from any thread; the observer below then adds the banner.
            viewModel.isAdReady().postValue(true)
        }
        observe(viewModel.isAdReady()) {
            // Only true adds the banner; false or null does nothing.
            when (it) {
                true -> {
                    AdHelpers.bannerAddTo(binding.banner)
                }
                else -> {}
            }
        }
        AdHelpers.run {
            consent()?.checkConsentStatus(this@MainActivity)
        }
        // Tabs and fragments are appended in the same order, so tab i always matches page i in
        // MainVPA.
        val fragmentList = arrayListOf<Fragment>()
        val tabs = CacheSource.currentApp?.tabs
        // Strings matching no branch add neither a tab nor a page. A DOUBLE entry adds one only
        // while doubles are enabled.
        tabs?.forEach { tab ->
            when (tab) {
                TabType.LATEST.toString() -> {
                    binding.tabs.addTab(binding.tabs.newTab().apply {
                        text = getString(R.string.latest)
                    })
                    fragmentList.add(HomeFragment.newInstance())
                }
                TabType.CATEGORY.toString() -> {
                    binding.tabs.addTab(binding.tabs.newTab().apply {
                        text = getString(R.string.categories)
                    })
                    fragmentList.add(CategoriesFragment.newInstance())
                }
                TabType.COLLECTION.toString() -> {
                    binding.tabs.addTab(binding.tabs.newTab().apply {
                        text = getString(R.string.collections)
                    })
                    fragmentList.add(CollectionsFragment.newInstance())
                }
                TabType.RECOMMENDED.toString() -> {
                    binding.tabs.addTab(binding.tabs.newTab().apply {
                        text = getString(R.string.recomended)
                    })
                    fragmentList.add(MarketFragment.newInstance())
                }
                TabType.FAVORITE.toString() -> {
                    binding.tabs.addTab(binding.tabs.newTab().apply {
                        text = getString(R.string.favorites)
                    })
                    fragmentList.add(FavoritesFragment.newInstance())
                }
                TabType.DOUBLE.toString() -> {
                    if (Config.appDoubleEnabled()) {
                        binding.tabs.addTab(binding.tabs.newTab().apply {
                            text = getString(R.string.doubles)
                        })
                        fragmentList.add(DoublesFragment.newInstance())
                    }
                }
            }
        } ?: run {
            binding.tabs.addTab(binding.tabs.newTab().apply {
                text = getString(R.string.latest)
            })
            fragmentList.add(HomeFragment.newInstance())
            binding.tabs.addTab(binding.tabs.newTab().apply {
                text = getString(R.string.favorites)
            })
            fragmentList.add(FavoritesFragment.newInstance())
        }
        if (!BaseUtils.getNetwork().isConnectingToNetwork(MyApp.context)) {
            toast("No internet connection!", Toast.LENGTH_LONG)
        }

        // A null tab list counts as having favorites, matching the default Latest and Favorites
        // pages above.
        CacheSource.isHaveFavoritesTab = tabs?.contains(TabType.FAVORITE.toString()) ?: true

        val mainViewPagerAdapter = MainVPA(supportFragmentManager, fragmentList)
        binding.viewPager.adapter = mainViewPagerAdapter
        // Using the tab count keeps every page alive instead of recreating pages when the user
        // swipes away.
        binding.viewPager.offscreenPageLimit = binding.tabs.tabCount
        binding.viewPager.addTabLayout(binding.tabs)

        // A null count stays null and never reaches 3. Otherwise the dialog appears on the launch
        // that moves the count from 2 to 3, and not again on later launches.
        CacheSource.rateCount = CacheSource.rateCount?.plus(1)
        // Any failure while building or showing the dialog is logged as a warning rather than
        // ending onCreate.
        try {
            if (CacheSource.rateCount == 3) showRateDialog()
        } catch (e: Exception) {
            Timber.w(e)
        }
        observe(viewModel.isSubscribed()) {
            // A null value is ignored. Both true and false re-add the banner and re-read
            // AD_ENABLED, which onChangeSubscribeState has already updated by the time this posted
            // value arrives.
            it ?: return@observe

            AdHelpers.bannerAddTo(binding.banner)
            binding.adEnabled = Config.AD_ENABLED == true
        }
    }

    fun moveToDoublePage() {
        // The index counts the known entries of the configured tab list, as only those produced a
        // page. Returns -1 for a null list or no DOUBLE entry, and then nothing happens; nor when
        // doubles are disabled, as the DOUBLE entry then has no page.
        val doubleIndex = CacheSource.currentApp?.tabs?.filter { tab -> TabType.values().any { it.name == tab } }?.indexOfFirst {
            it == TabType.DOUBLE.name
        } ?: -1
        if (doubleIndex != -1 && Config.appDoubleEnabled()) {
            binding.viewPager.setCurrentItem(doubleIndex, true)
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside taps, so the user leaves only through OK.
     * The rating is sent as an analytics event, then a rating above 3 opens the store page and any
     * lower one shows a thank-you toast.
     */
    fun showRateDialog() {
        val dialogBinding = LayoutRatingDialogBinding.inflate(LayoutInflater.from(this))

        val builder = AlertDialog.Builder(this)
        builder.setView(dialogBinding.root)
        builder.setCancelable(false)
        builder.setTitle("Rate this app")
        builder.setMessage("if you like this app please rate it.")
        builder.setPositiveButton("OK") { _, _ ->
            val rating = dialogBinding.smileRating.rating
            AnalyticsHelper.analytics.sendEvent("app_rated") {
                putInt("rating", rating)
            }
            if (rating > 3) {
                BaseUtils.getSocial().openMarket(
                    this,
                    "com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd"
                )
            } else {
                toast("Thank you for feedback!")
            }
        }
        val dialog = builder.create()
        // The dialog is not shown while the activity is finishing, since its window would be going
        // away.
        if (isFinishing) return
        dialog.show()
        // AlertDialog creates its buttons during show(), so OK can only be looked up and disabled
        // after this call.
        val okBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        okBtn.isEnabled = false
        // the OK button becomes usable once a rating is picked
        dialogBinding.smileRating.setOnRatingSelectedListener { _, _ ->
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = true
        }
    }

    override fun onResume() {
        super.onResume()
        // On every resume after the first, the banner is added again.
        if (!isActivityInit) {
            AdHelpers.bannerAddTo(binding.banner)
        } else {
            isActivityInit = false
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.top_menu, menu)
        return true
    }

    /**
     * Both handled items still fall through to the superclass, and its result is returned for
     * every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.rate_app -> {
                BaseUtils.getSocial().openMarketWithUTM(
                    this,
                    "com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd",
                    "pitbull",
                    "rate_app"
                )
            }
            R.id.share_app -> {
                // The store link gets UTM parameters so that shares can be told apart from the
                // rate_app source used above.
                val shareUrl = getUrlWithUTMParams(
                    "https://play.google.com/store/apps/details?id=com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd",
                    "pitbull",
                    "share_app"
                )
                BaseUtils.getSocial().share(
                    this,
                    getString(R.string.app_name),
                    getString(R.string.app_name) + "\n\nDownload Now!\n\n" + shareUrl
                )
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onChangeSubscribeState(subscribe: Boolean) {
        // A notification is posted only when the state really changes. For example, AD_ENABLED
        // true with subscribe true posts true; AD_ENABLED false with subscribe true posts nothing.
        // Either way, ads end up enabled exactly when not subscribed.
        if (Config.AD_ENABLED == subscribe) {
            viewModel.isSubscribed().postValue(subscribe)
        }
        Config.AD_ENABLED = !subscribe
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    companion object {
        /**
         * A null context returns silently. Both branches start the same intent; the overload with
         * an options bundle needs API 16 or higher.
         */
        fun start(context: Context?) {
            context ?: return
            val intentTo = Intent(context, MainActivity::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                context.startActivity(intentTo, null)
            } else {
                context.startActivity(intentTo)
            }
        }
    }
}
