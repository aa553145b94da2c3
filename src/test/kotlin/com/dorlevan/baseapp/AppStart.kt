package com.dorlevan.baseapp

import androidx.recyclerview.widget.RecyclerView
import com.dorlevan.base.library.recyclerview.RVAdapter
import com.dorlevan.base.library.recyclerview.RVModel
import com.dorlevan.baseapp.data.model.Image
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * Host glue, not a test: starts the app as the system does and prints what each screen shows.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun start() {
        val main = startMain()
        println("Screen: ${main.javaClass.simpleName}")
        val tabs = main.binding.tabs
        println("Tabs: " + (0 until tabs.tabCount).joinToString(" | ") { tabs.getTabAt(it)!!.text.toString() })
        val list = main.binding.viewPager.all(RecyclerView::class.java).first { it.isShown }
        waitUntil { (list.adapter as RVAdapter<*>).itemCount > 1 }
        list.layOut()
        println("${tabs.getTabAt(tabs.selectedTabPosition)!!.text} (${(list.adapter as RVAdapter<*>).itemCount} rows):")
        (list.adapter as RVAdapter<*>).list.take(8).forEach { row: RVModel -> println("  " + ((row as? Image)?.let { "Image ${it.name}" } ?: row)) }
    }
}
