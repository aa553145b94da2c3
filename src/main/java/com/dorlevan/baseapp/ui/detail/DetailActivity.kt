/*
 * Shows a horizontally swiped pager of images handed over by intent, starting at the one whose
 * name was passed, with that image's tags, a grid of suggested images and actions to download,
 * share, favorite or set it as wallpaper. The companion launchers keep only Image entries and send
 * them with the current name; onCreate resolves the start index and wires the views. Page changes
 * rewrite currentIndex and currentItem, and every action reads those fields. Rewarded ads update
 * CacheSource.watchedItems, and favorite toggles update CacheSource.favorites and post on
 * EventBus. A nested detail screen that returns RESULT_OK with request code 1997 makes updateItems
 * resync the suggested list with both caches.
 */
package com.dorlevan.baseapp.ui.detail

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.esafirm.rxdownloader.RxDownloader
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.dorlevan.base.annotation.SetLayout
import com.dorlevan.base.base.BaseActivity
import com.dorlevan.base.extensions.dp2px
import com.dorlevan.base.extensions.getUrlWithUTMParams
import com.dorlevan.base.extensions.observe
import com.dorlevan.base.extensions.setGone
import com.dorlevan.base.extensions.setVisible
import com.dorlevan.base.library.recyclerview.RVListener
import com.dorlevan.base.library.recyclerview.RVModel
import com.dorlevan.base.library.recyclerview.setVerticalGridLayoutManager
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R
import com.dorlevan.baseapp.common.ads.AdHelpers
import com.dorlevan.baseapp.common.analytics.AnalyticsHelper
import com.dorlevan.baseapp.common.constant.Config
import com.dorlevan.baseapp.common.eventbus.Favorites
import com.dorlevan.baseapp.data.CacheSource
import com.dorlevan.baseapp.data.model.AdAdmob
import com.dorlevan.baseapp.data.model.AdMopub
import com.dorlevan.baseapp.data.model.FStatusImage
import com.dorlevan.baseapp.data.model.Image
import com.dorlevan.baseapp.data.model.Tag
import com.dorlevan.baseapp.databinding.DetailActivityBinding
import com.dorlevan.baseapp.ui.cropper.CropperActivity
import com.dorlevan.baseapp.ui.detail.fragment.TagRVA
import com.dorlevan.baseapp.ui.main.ItemRVA
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import java.io.File
import kotlin.concurrent.thread

@SetLayout(R.layout.detail_activity)
class DetailActivity : BaseActivity() {

    companion object {
        /**
         * Does nothing when the list or the context is null. filterIsInstance drops every
         * non-Image entry, such as ad rows, before the list is packed as a parcelable extra. The
         * start page is found later by name, so removing those entries does not shift which item
         * opens.
         */
        fun start(c: Context?,
                  imagesList: List<RVModel>?,
                  currentItem: String?
        ) {
            imagesList?.run {
                val imageList = ArrayList(filterIsInstance<Image>())

                c?.let { context ->
                    val intent = Intent(context, DetailActivity::class.java).apply {
                        putParcelableArrayListExtra("item_detail_list", imageList)
                        putExtra("current_item", currentItem)
                    }
                    // From Jelly Bean on, the overload with an options Bundle is used, here with
                    // no options; older versions take the one-argument call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        context.startActivity(intent, null)
                    } else {
                        context.startActivity(intent)
                    }
                }
            }
        }

        /**
         * Works like start, but launches with request code 1997. That is the code onActivityResult
         * matches to call updateItems once the opened screen returns RESULT_OK.
         */
        fun startForResult(a: Activity?,
                           imagesList: List<RVModel>?,
                           currentItem: String?
        ) {
            imagesList?.run {
                val imageList = ArrayList(filterIsInstance<Image>())
                a?.let { activity ->
                    val intent = Intent(activity, DetailActivity::class.java).apply {
                        putParcelableArrayListExtra("item_detail_list", imageList)
                        putExtra("current_item", currentItem)
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        activity.startActivityForResult(intent, 1997, null)
                    } else {
                        activity.startActivityForResult(intent, 1997)
                    }
                }
            }
        }

        /**
         * Launching through the Fragment sends the result to that fragment's onActivityResult.
         * Nothing starts while the fragment has no context, for example when it is not attached.
         */
        fun startForResult(f: Fragment?,
                           imagesList: List<RVModel>?,
                           currentItem: String?
        ) {
            imagesList?.run {
                val imageList = ArrayList(filterIsInstance<Image>())
                f?.run {
                    if (context != null) {
                        val intent = Intent(context!!, DetailActivity::class.java).apply {
                            putParcelableArrayListExtra("item_detail_list", imageList)
                            putExtra("current_item", currentItem)
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            startActivityForResult(intent, 1997, null)
                        } else {
                            startActivityForResult(intent, 1997)
                        }
                    }
                }
            }
        }
    }


    lateinit var binding: DetailActivityBinding
    val viewModel: DetailViewModel by viewModel()
    /**
     * Injected by Koin. Its list is the one updateItems rewrites from the favorites and watched
     * caches.
     */
    val adapterSuggested: ItemRVA by inject()
    val adapterPager = DetailRVA()

    /**
     * The same list backs the pager, so a pager position can be used directly as an index here.
     */
    var imageList: List<Image>? = null
    /**
     * Index of the page shown. Kept equal to the pager position by the page callback and read by
     * showRewardedAd.
     */
    var currentIndex = 0
    /**
     * The image every action (download, share, set, favorite, analytics) works on; replaced
     * whenever another page is selected.
     */
    var currentItem: Image? = null
    /** The share download; disposed at destroy, so no chooser starts from a closed screen. */
    private var shareDisposable: Disposable? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        imageList = intent.getParcelableArrayListExtra("item_detail_list")
        val currentItemName = intent.getStringExtra("current_item")
        // indexOfFirst returns -1 when no name matches, and that case is reset to 0 below. With a
        // null list the index is already 0 and currentItem stays null.
        currentIndex = imageList?.indexOfFirst { it.name == currentItemName } ?: 0
        if (currentIndex == -1) {
            currentIndex = 0
        }

        this.currentItem = imageList?.get(currentIndex)

        // Runs before binding is assigned. The subscriber that touches binding is observed on the
        // main thread, so it runs only after this onCreate call has returned and binding is set.
        updateCurrentImage(this.currentItem)


        binding = getBinding<DetailActivityBinding>().apply {
            viewModel = this@DetailActivity.viewModel
        }
        // Turning off nested scrolling on both lists lets the enclosing scrolling parent handle
        // their scroll.
        ViewCompat.setNestedScrollingEnabled(binding.recyclerviewTags, false)
        ViewCompat.setNestedScrollingEnabled(binding.recyclerviewSuggested, false)

        binding.imgBack.setOnClickListener {
            onBackPressed()
        }

        binding.tvDownload.setOnClickListener {
            onDownloadClick()
        }
        binding.tvShare.setOnClickListener {
            onShareClick()
        }
        binding.tvSet.setOnClickListener {
            openCropperActivity()
        }

        // The favorite button exists only when the app has a favorites tab. Otherwise it is
        // removed from layout with setGone.
        if (CacheSource.isHaveFavoritesTab) {
            binding.tvFavorites.setVisible()
            binding.tvFavorites.setOnClickListener {
                onFavoritesClick(this.currentItem)
            }
        } else {
            binding.tvFavorites.setGone()
        }

        //flexboxlayoutmanager configuration
        val flexboxLayoutManager = FlexboxLayoutManager(this)
        // Row direction with wrapping places tags left to right and moves them to a new line when
        // a row is full.
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        flexboxLayoutManager.alignItems = AlignItems.FLEX_START


        //tag recyclerview
        val adapterTag = TagRVA()
        val tags = arrayListOf<Tag>()

        this.currentItem?.tags?.forEach {
            // The tag "demo" is never shown as a tag chip. The page-change callback applies the
            // same filter.
            if (it != "demo")
                tags.add(Tag(it))
        }

        binding.recyclerviewTags.layoutManager = flexboxLayoutManager
        binding.recyclerviewTags.adapter = adapterTag
        adapterTag.replace(tags)


        //viewpager settings
        adapterPager.list = imageList
        // A tap on a pager item always goes to the rewarded-ad flow for that position.
        adapterPager.setListener(object : RVListener {
            override fun onListInteraction(list: MutableList<out RVModel>, adapterPosition: Int) {
                showRewardedAd(list, adapterPosition)
            }
        })
        binding.viewpager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        binding.viewpager.adapter = adapterPager
        // Keeps two pages on each side laid out, so the neighbours moved by the page transformer
        // below have views to draw.
        binding.viewpager.offscreenPageLimit = 2

        // Margin and offset used to shift the neighbouring pages into view
        val pageMargin = 28.dp2px
        val pageOffset = 28.dp2px

        // Translate each page so that the previous and next pages stay partly visible
        binding.viewpager.setPageTransformer { page, position ->
            val offset = position * -(2 * pageOffset + pageMargin)
            // Example with 28 dp for both values: the offset is position × −84 dp. The next page
            // (position 1) is moved 84 dp back toward the centre, and the previous page (−1) is
            // moved 84 dp forward. In right-to-left layouts the sign is flipped to match the
            // mirrored page order.
            if (binding.viewpager.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
                if (ViewCompat.getLayoutDirection(binding.viewpager) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                    page.translationX = -offset
                } else {
                    page.translationX = offset
                }
            } else {
                page.translationY = offset
            }
        }

        // Jumps to the start page with no animation. This happens before the callback is
        // registered, so it does not count as a change.
        binding.viewpager.setCurrentItem(currentIndex, false)
        binding.viewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // A selection of the page that is already current is ignored, so the interstitial
                // call, the image refresh and the tag rebuild run once per real change.
                if (currentIndex != position) {
                    currentIndex = position
                    currentItem = imageList?.get(position)
                    // status 1 marks an item that is unlocked by a rewarded ad. The download and
                    // set actions go to showRewardedAd instead while it holds.
                    binding.icAdVideo.visibility = if (currentItem?.status == 1) View.VISIBLE else View.GONE
                    updateCurrentImage(currentItem)
                    AdHelpers.interstitialShow()
                    val tags = arrayListOf<Tag>()

                    currentItem?.tags?.forEach {
                        if (it != "demo")
                            tags.add(Tag(it))
                    }
                    adapterTag.replace(tags)
                }
            }
        })

        // Sets the ad badge for the first page, which the page callback does not handle.
        binding.icAdVideo.visibility = if (currentItem?.status == 1) View.VISIBLE else View.GONE
        AdHelpers.interstitialShow()


        // The grid has 3 spans. A loading row or any non-ad item takes 1 span, and an AdAdmob or
        // AdMopub item takes all 3 (a full-width row). Because && binds tighter than ||, a loading
        // row is always 1 span, whatever item it holds.
        binding.recyclerviewSuggested.setVerticalGridLayoutManager(
            3,
            { position ->
                if (adapterSuggested.isLoadingRow(position) || adapterSuggested.getItem(position) !is AdAdmob && adapterSuggested.getItem(
                        position
                    ) !is AdMopub
                ) 1 else 3
            }
        )
        binding.recyclerviewSuggested.adapter = adapterSuggested
        adapterSuggested.setListener(object : RVListener {
            // The full suggested list, ads included, is passed on. The launcher filters it and
            // finds the tapped image by name.
            override fun onListInteraction(list: MutableList<out RVModel>, adapterPosition: Int) {
                val model = list[adapterPosition]
                if (model is Image) {
                    // Opens a new detail screen over the suggested list, on the tapped item.
                    startForResult(this@DetailActivity, list, model.name)
                }
            }
        })

        setSuggestionList()


        AnalyticsHelper.analytics.sendEvent("image_viewed", {
            put("item_name", currentItem?.name)
        })

        // When the bottom sheet settles collapsed, an interstitial is requested immediately
        // through interstitialShowNow.
        val bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheet)
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED -> AdHelpers.interstitialShowNow()
                    else -> {}
                }
            }
        })


    }

    /**
     * Marks the image, off the main thread, from the caches. A match in watchedItems resets status
     * to FStatusImage.DEFAULT, otherwise status is kept. favorited becomes true only when
     * CacheSource.favorites holds an equal item. The favorite icon and ad badge are then refreshed
     * on the main thread. Items are matched with ==, so the equals of Image decides what counts as
     * the same image.
     */
    fun updateCurrentImage(image: Image?) {
        if (image == null)
            return

        Observable.just(image)
            .subscribeOn(Schedulers.io())
            .map {
                val watchedList = CacheSource.watchedItems?.filter { item ->
                    item == it
                }
                it.status = if (watchedList?.isNotEmpty() == true) FStatusImage.DEFAULT else it.status

                val favorites = CacheSource.favorites?.filter { item ->
                    item == it
                }
                it.favorited = favorites?.isNotEmpty() == true

                it
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { item ->
                updateDrawable(item.favorited == true)
                binding.icAdVideo.visibility = if (item.status == 1) View.VISIBLE else View.GONE
            }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the banner is attached again each time the screen comes back to
        // the front.
        AdHelpers.bannerAddTo(binding.bannerUp)
    }

    /**
     * Uses the pager's own list and position, so the current page is the one unlocked.
     */
    fun showRewardedAd() {
        showRewardedAd(adapterPager.list, binding.viewpager.currentItem)
    }

    fun showRewardedAd(list: List<RVModel>, adapterPosition: Int) {
        val model = list[adapterPosition]
        if (model is Image) {
            // When the reward arrives, the item's status is reset and it is appended to the
            // watched cache. Its badge and pager cell are then refreshed. The cache is written
            // only when it is an ArrayList; otherwise the cast gives null, and null is what gets
            // stored.
            AdHelpers.rewardedShow {
                // odul verildi
                model.status = FStatusImage.DEFAULT
                CacheSource.watchedItems = (CacheSource.watchedItems as? ArrayList<Image>)?.apply {
                    add(model)
                }
                binding.icAdVideo.visibility = if (model.status == 1) View.VISIBLE else View.GONE
                adapterPager.notifyItemChanged(adapterPosition)
            }
        }
    }

    /**
     * Brings the favorited flag and status of each Image in the suggested list in line with
     * CacheSource, for changes made on screens opened from here. Items in favorites get favorited
     * = true, and every other Image gets false. Items in watchedItems get the default status.
     * Non-Image rows are left alone. The list is handed back to the adapter only if something was
     * set.
     */
    fun updateItems() {
        var isDirtyFavorites = false
        var isDirtyWatched = false
        val favorites = CacheSource.favorites
        val list = adapterSuggested.list
        list.forEach { item ->
            var isFavorited = false
            favorites?.forEach { favItem ->
                if (item is Image && item == favItem) {
                    if (item.favorited != true) {
                        item.favorited = true
                        isDirtyFavorites = true
                    }
                    isFavorited = true
                }
            }
            if (!isFavorited && item is Image) {
                if (item.favorited != false) {
                    item.favorited = false
                    isDirtyFavorites = true
                }
            }
        }

        val watchedList = CacheSource.watchedItems
        list.forEach { item ->
            watchedList?.forEach { watchedItem ->
                if (item is Image && item == watchedItem) {
                    item.status = FStatusImage.DEFAULT
                    // Set on every watched match, even when the status was already the default, so
                    // any watched item in the list leads to a reassignment.
                    isDirtyWatched = true
                }
            }
        }
        if (isDirtyFavorites || isDirtyWatched) {
            adapterSuggested.list = list
        }
    }

    override fun onDestroy() {
        // Disposed before super, so a share download that finishes later cannot open a chooser
        // from a destroyed activity.
        shareDisposable?.dispose()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Every back press reports RESULT_OK, so a DetailActivity that started this one with code
        // 1997 always reruns updateItems.
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    /**
     * Toggles on the item's favorited flag, not on list membership. When removing, the item is
     * deleted only if the list contains it. When adding, it is appended with no duplicate check.
     * In both cases the updated list and the item are posted as a Favorites event, so other
     * screens can follow. A cached list that is null or not an ArrayList becomes null, and null is
     * stored and posted.
     */
    fun onFavoritesClick(item: Image?) {
        item ?: return
        if (item.favorited == true) {
            item.favorited = false
            val favList = (CacheSource.favorites as? ArrayList<Image>)?.apply {
                item.run {
                    if (contains(this)) {
                        remove(this)
                    }
                }
            }
            CacheSource.favorites = favList
            EventBus.getDefault().post(Favorites(favList, item))
            updateDrawable(false)
            // The event uses currentItem's name. The click listener always passes currentItem as
            // item, so both refer to the same image.
            AnalyticsHelper.analytics.sendEvent("image_favorite_removed", {
                put("item_name", currentItem?.name)
            })
        } else {
            item.favorited = true
            val favList = (CacheSource.favorites as? ArrayList<Image>)?.apply {
                item.run {
                    add(this)
                }
            }
            CacheSource.favorites = favList
            EventBus.getDefault().post(Favorites(favList, item))
            updateDrawable(true)
            AnalyticsHelper.analytics.sendEvent("image_favorite_added", {
                put("item_name", currentItem?.name)
            })
        }

    }

    fun updateDrawable(isFavorited: Boolean) {
        binding.tvFavorites.setImageResource(if (isFavorited) R.drawable.ic_favorite_white else R.drawable.ic_favorite_border_white)
    }


    fun setSuggestionList() {
        // Falls back to "noValue" when the image has no tags or no name. Only the first tag is
        // used for the suggestion query.
        val tag = currentItem?.tags?.firstOrNull() ?: "noValue"
        val itemName = currentItem?.name ?: "noValue"
        viewModel.loadSuggestedImages(tag, itemName)
        // The observer replaces the whole grid each time the view model emits a new suggested
        // list.
        observe(viewModel.suggestedImageList) { list ->
            adapterSuggested.replace(list)
        }
    }


    /**
     * A status-1 item shows the rewarded ad instead of opening the cropper or setting the
     * wallpaper. With editing disabled in Config, the wallpaper chooser is shown directly for the
     * image URL.
     */
    fun openCropperActivity() {
        if (currentItem?.status == 1) {
            showRewardedAd()
            return
        }

        if (Config.IMAGE_EDIT_ENABLED) {
            currentItem?.apply {
                CropperActivity.startForResult(this@DetailActivity, this)
            }
        } else {
            setWallpaper(currentItem?.imageUrl)
        }
    }


    /**
     * A status-1 item shows the rewarded ad instead of downloading. Both storage permissions must
     * be granted, and nothing is requested when the image has no URL.
     */
    fun onDownloadClick() {
        if (currentItem?.status == 1) {
            showRewardedAd()
            return
        }

        RxPermissions(this)
            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe { granted ->
                if (!granted) return@subscribe
                if (currentItem?.imageUrl == null) return@subscribe

                Toast.makeText(this, getString(R.string.downloading), Toast.LENGTH_SHORT).show()

                val request = DownloadManager.Request(Uri.parse(currentItem?.imageUrl))
                // When an access token is cached, it is sent as a Bearer Authorization header with
                // the download request.
                CacheSource.accessToken?.let {
                    request.addRequestHeader("Authorization", "Bearer $it")
                }
                val dest = getDownloadPath()
                request.setDescription(getString(R.string.downloading))
                request.setMimeType("image/jpg")
                // The file is saved under the public Downloads folder at the relative path from
                // getDownloadPath.
                request.setDestinationInExternalPublicDir(dest.first, dest.second)
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

                // The download subscription is not kept. Its success callback only logs the
                // download event, and errors go to Timber.
                RxDownloader(this@DetailActivity).download(request)
                    .subscribe({
                        AnalyticsHelper.analytics.sendEvent("image_downloaded", {
                            put("item_name", currentItem?.name)
                        })
                    }, { t -> Timber.e(t) })
            }
    }

    /**
     * Installs a VM policy built with no detections, which replaces any checks set earlier. After
     * that, the share intent passes a Uri parsed straight from the downloaded path.
     */
    fun onShareClick() {
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())

        RxPermissions(this)
            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe { granted ->
                if (granted) {
                    Toast.makeText(this, getString(R.string.sharing), Toast.LENGTH_SHORT).show()

                    val request = DownloadManager.Request(Uri.parse(currentItem?.imageUrl))
                    CacheSource.accessToken?.let {
                        request.addRequestHeader("Authorization", "Bearer $it")
                    }
                    val dest = getDownloadPath()
                    request.setDescription(getString(R.string.downloading))
                    request.setMimeType("image/jpg")
                    request.setDestinationInExternalPublicDir(dest.first, dest.second)
                    // The download notification is hidden because the file only feeds the share
                    // chooser.
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)

                    // The chooser opens only after the download succeeds. The share text holds the
                    // app name and a store link tagged with UTM values that include the image
                    // name.
                    shareDisposable = RxDownloader(this@DetailActivity).download(request)
                        .subscribe({ path ->
                            val url = "https://play.google.com/store/apps/details?id=com.example.app".getUrlWithUTMParams(
                                "pitbull",
                                "share_image",
                                currentItem?.name
                            )
                            val sendIntent: Intent = Intent().apply {
                                action = Intent.ACTION_SEND
                                putExtra(
                                    Intent.EXTRA_TEXT,
                                    "${getString(R.string.app_name)}\n\nDownload Now!\n\n$url"
                                )
                                putExtra(Intent.EXTRA_STREAM, Uri.parse(path))
                                type = "image/jpg"
                                // This is to grant temporary permissions to the receiving app to read from your storage
                                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            }
                            val shareIntent = Intent.createChooser(sendIntent, getString(R.string.send))
                            startActivity(shareIntent)

                            AnalyticsHelper.analytics.sendEvent("image_shared", {
                                put("item_name", currentItem?.name)
                            })
                        }, { t -> Timber.e(t) })
                }
            }
    }

    /**
     * Returns at once for a null or empty URL. From Android N on, the dialog offers home, lock, or
     * both. Earlier versions offer only home, so which is always 0 and the single-argument
     * setBitmap covers the only choice.
     */
    fun setWallpaper(imageUrl: String?) {
        if (imageUrl.isNullOrEmpty()) return

        val values: Array<CharSequence>
        values = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            arrayOf(getString(R.string.home_screen), getString(R.string.lock_screen), getString(R.string.home_and_lock_screen))
        } else {
            arrayOf(getString(R.string.home_screen))
        }

        val builder = AlertDialog.Builder(this)
        builder.setItems(
            values
        ) { _, which ->
            Toast.makeText(
                this,
                getString(R.string.wallpaper_set),
                Toast.LENGTH_LONG
            ).show()
            // The outer catch only covers starting the thread. Failures while loading or setting
            // the bitmap are logged and shown as the error toast on the main thread.
            try {
                // Glide's submit().get() blocks until the bitmap is loaded, so the load and
                // setBitmap run on a separate thread. Toasts and the interstitial are posted back
                // to the UI thread.
                thread {
                    // Load the image and apply it to the chosen screen(s)
                    try {
                        val bitmap = Glide.with(this).asBitmap().load(imageUrl).submit().get()

                        val wallpaperManager = WallpaperManager.getInstance(this)
                        // Steps of 1 on both axes leave one position per axis, so the wallpaper is
                        // not scrolled across launcher pages.
                        wallpaperManager.setWallpaperOffsetSteps(1f, 1f)

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // The dialog index selects the target: 0 is the home screen
                            // (FLAG_SYSTEM), 1 is the lock screen (FLAG_LOCK), and 2 is both,
                            // through the overload with no flag.
                            when (which) {
                                0 -> wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM)
                                1 -> wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK)
                                2 -> wallpaperManager.setBitmap(bitmap, null, true)
                            }
                        } else {
                            wallpaperManager.setBitmap(bitmap)
                        }

                        runOnUiThread {
                            Toast.makeText(this, getString(R.string.wallpaper_set_done), Toast.LENGTH_SHORT).show()
                            AdHelpers.interstitialShowNow()

                            AnalyticsHelper.analytics.sendEvent("image_set_wallpaper", {
                                put("item_name", currentItem?.name)
                            })
                        }
                    } catch (e: Exception) {
                        Timber.e(e)
                        runOnUiThread {
                            Toast.makeText(this, getString(R.string.wallpaper_set_error), Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            } catch (e: Exception) {
                Toast.makeText(
                    this,
                    getString(R.string.wallpaper_set_error),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        builder.create().show()
    }


    /**
     * Returns the public directory name and a relative path of the form appKey/name. For example,
     * appKey "pit" and name "a.jpg" give "pit/a.jpg", and missing values fall back to "wallpaper"
     * and "image.jpg". download and share both use this path, so sharing an image already
     * downloaded targets the same file.
     */
    fun getDownloadPath(): Pair<String, String> {
        val path = StringBuilder(currentItem?.appKey ?: "wallpaper")
            .append(File.separator)
            .append(currentItem?.name ?: "image.jpg")
            .toString()
        return Pair(Environment.DIRECTORY_DOWNLOADS, path)
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK for request code 1997 is handled. Every other result is left to super.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1997 -> {
                    updateItems()
                }
            }
        }
    }
}
