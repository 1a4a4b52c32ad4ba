package com.zenrovio.mojitokuikit.ui.base.presentation

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alremex.zenrovio.kt.CoreJobsTest
import com.zenrovio.mojitokcore.Zenrovio
import com.zenrovio.mojitokuikit.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class BaseFragmentTest {
    @Test
    fun mainView_showsTheTabBarOfTheInventory() {
        CoreJobsTest.startSdk()
        runBlocking(Dispatchers.IO) { Zenrovio.login(CoreJobsTest.APP_TOKEN, "user-tabs", {}) }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, BaseFragment()).commitNow()
        val tabs = activity.findViewById<RecyclerView>(R.id.mjt_bottom_tab_recycler_view)
        val end = System.currentTimeMillis() + 15_000
        while ((tabs.adapter?.itemCount ?: 0) < 8) {
            if (System.currentTimeMillis() > end) fail("no tabs: ${tabs.adapter?.itemCount}")
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        // Recent, the three packs, Trending, Emotion, Search and Settings.
        assertEquals(8, tabs.adapter!!.itemCount)
    }
}
