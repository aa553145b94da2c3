package com.dorlevan.baseapp

import androidx.recyclerview.widget.RecyclerView
import com.dorlevan.base.library.recyclerview.RVAdapter
import com.dorlevan.base.library.recyclerview.RVModel
import com.dorlevan.baseapp.data.model.Image
import com.dorlevan.baseapp.databinding.SplashActivityBinding
import com.dorlevan.baseapp.ui.main.MainActivity
import com.dorlevan.baseapp.ui.splash.SplashActivity
import org.junit.Test
import org.robolectric.Robolectric

/**
 * Host glue, not a test: starts the app as the system does (MyApp, then the launcher activity) and
 * prints what each screen shows. Run it with the README's start command.
 */
class AppStart : AppTest() {
    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        println("Screen: SplashActivity \"${splash.getBinding<SplashActivityBinding>().appName.text}\"")
        val main = Robolectric.buildActivity(MainActivity::class.java, nextStarted(splash)).setup().get()
        println("Screen: ${main.javaClass.simpleName}")
        val tabs = main.binding.tabs
        println("Tabs: " + (0 until tabs.tabCount).joinToString(" | ") { tabs.getTabAt(it)!!.text.toString() })
        val list = main.binding.viewPager.all(RecyclerView::class.java).first { it.isShown }
        val adapter = list.adapter as RVAdapter<*>
        waitUntil { adapter.itemCount > 1 }
        list.layOut()
        println("${tabs.getTabAt(tabs.selectedTabPosition)!!.text} (${adapter.list.size} rows), the first:")
        adapter.list.take(8).forEach { row: RVModel -> println("  " + ((row as? Image)?.let { "Image ${it.name}" } ?: row)) }
    }
}
