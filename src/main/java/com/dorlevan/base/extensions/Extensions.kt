/*
 * Small helpers shared by the apps: syncing tabs and pager, dp/px conversion with the system
 * screen density, store links that carry a UTM referrer, LiveData observing, view visibility,
 * toasts and alert dialogs. Each one wraps a single platform or library call and keeps no state.
 */
package com.dorlevan.base.extensions

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import java.net.URLEncoder

/** Keeps the pager and the tabs that the caller added in step, both ways. */
fun ViewPager.addTabLayout(tabLayout: TabLayout) {
    // Pager swipes move the tab selection; tab taps, through the next line, move the pager.
    addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
    tabLayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(this))
}

/**
 * Both conversions truncate: 10 dp at density 2.75 is 27.5, so 27 px, and 27 px back is 9.8, so 9
 * dp.
 */
val Int.dp2px: Int get() = (this * Resources.getSystem().displayMetrics.density).toInt()
val Int.px2dp: Int get() = (this / Resources.getSystem().displayMetrics.density).toInt()

/** Adds the store referrer with the UTM source, campaign and, when given, content. */
fun String.getUrlWithUTMParams(source: String, campaign: String, content: String? = null): String {
    val utm = "utm_source=$source&utm_medium=app&utm_campaign=$campaign" + (content?.let { "&utm_content=$it" } ?: "")
    // The whole UTM string is URL-encoded, so its & and = travel inside the one referrer value; a
    // url that already has a ? gets &referrer=, any other gets ?referrer=.
    return this + (if (contains("?")) "&" else "?") + "referrer=" + URLEncoder.encode(utm, "UTF-8")
}

/**
 * The extension above also compiles to a static method that takes the receiver first, which would
 * clash with this one on the JVM. Java callers use urlWithUTMParams and pass all four arguments,
 * since defaults are not exported.
 */
@JvmName("urlWithUTMParams")
fun getUrlWithUTMParams(url: String, source: String, campaign: String, content: String? = null) =
    url.getUrlWithUTMParams(source, campaign, content)

fun <T> LifecycleOwner.observe(liveData: LiveData<T>, block: (T?) -> Unit) = liveData.observe(this) { block(it) }

fun View.setVisible() {
    visibility = View.VISIBLE
}

fun View.setGone() {
    visibility = View.GONE
}

fun Context.toast(text: String, duration: Int = Toast.LENGTH_SHORT) = Toast.makeText(this, text, duration).show()

/** Builds the dialog with the block, shows it and hands it back. */
fun Context.showDialog(
    cancelable: Boolean = true,
    cancelableTouchOutside: Boolean = true,
    block: AlertDialog.Builder.() -> Unit
): AlertDialog = AlertDialog.Builder(this).apply(block).setCancelable(cancelable).create().apply {
    setCanceledOnTouchOutside(cancelableTouchOutside)
    show()
}

fun AlertDialog.Builder.positiveButton(text: String = "OK", onClick: (which: Int) -> Unit = {}) {
    setPositiveButton(text) { _, which -> onClick(which) }
}

fun AlertDialog.Builder.negativeButton(text: String = "Cancel", onClick: (which: Int) -> Unit = {}) {
    setNegativeButton(text) { _, which -> onClick(which) }
}
