/*
 * Checks that starting the app through the splash screen opens MainActivity with tabs titled after
 * the config's tab ids, in config order.
 */
package com.dorlevan.baseapp

import org.junit.Assert.assertEquals
import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun splashOpensMainWithTheConfigTabs() {
        giveConfig { tabs = listOf("LATEST", "COLLECTION", "FAVORITE") }
        val tabs = startMain().binding.tabs
        assertEquals(listOf("Latest", "Collections", "Favorites"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
    }
}
