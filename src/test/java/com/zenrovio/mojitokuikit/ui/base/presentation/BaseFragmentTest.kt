/*
 * Tests BaseFragment, the main sticker view, inside a bare FragmentActivity. It checks which state
 * fragment shows after a good login, a refused token, an unreachable server and an unsupported
 * device, and also exercises the pager and tab adapters on their own. State and page are looked up
 * in the fragment's child manager by the tags "STATE_FRAGMENT" and "TAB_FRAGMENT". Login runs on
 * IO before show(). Tests that break the login or the server restore them in finally blocks, so
 * later tests find a logged-in SDK and a running server.
 */
package com.zenrovio.mojitokuikit.ui.base.presentation

import android.os.Build
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alremex.zenrovio.kt.CoreJobsTest
import com.zenrovio.mojitokcore.MJTAuthProvider.MJTAppTokenState
import com.zenrovio.mojitokcore.MJTManager
import com.zenrovio.mojitokcore.Zenrovio
import com.zenrovio.mojitokcore.service.response.MJTStickerPack
import com.zenrovio.mojitokcore.service.response.sticker.MJTImage
import com.zenrovio.mojitokuikit.util.isDeviceSupported
import com.zenrovio.mojitokuikit.R
import com.zenrovio.mojitokuikit.ui.closeActivities
import com.zenrovio.mojitokuikit.ui.idleUntil
import com.zenrovio.mojitokuikit.ui.newActivity
import com.zenrovio.mojitokuikit.ui.features.recent.presentation.MJTRecentStickerFragment
import com.zenrovio.mojitokuikit.ui.features.sticeker_pack.presentation.StickerPackFragment
import com.zenrovio.mojitokuikit.ui.features.trending.presentation.TrendingStickerFragment
import com.zenrovio.mojitokuikit.ui.state.AuthFailStateFragment
import com.zenrovio.mojitokuikit.ui.state.AuthLoadingStateFragment
import com.zenrovio.mojitokuikit.ui.state.DeviceSupportFailStateFragment
import com.zenrovio.mojitokuikit.ui.state.NetworkFailStateFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BaseFragmentTest {
    private lateinit var base: BaseFragment

    /**
     * Returns the auth provider's token state right after login, so a test can assert the outcome
     * before building the view. The cast requires appTokenStateFlow to be a StateFlow.
     */
    private fun login(token: String = CoreJobsTest.APP_TOKEN): MJTAppTokenState {
        CoreJobsTest.startSdk()
        runBlocking(Dispatchers.IO) { Zenrovio.login(token, "user-tabs", {}) }
        return (MJTManager.authProvider.appTokenStateFlow as StateFlow).value
    }

    /**
     * Stops every activity opened through newActivity, so no view keeps collecting the SDK's flows
     * into the next test.
     */
    @After
    fun close() = closeActivities()

    /**
     * The fragment is added with commitNow and the looper is drained once, so the first state
     * fragment is already in place when show returns.
     */
    private fun show() {
        val activity = newActivity()
        base = BaseFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, base).commitNow()
        ShadowLooper.idleMainLooper()
    }

    private fun state(): Fragment? = base.childFragmentManager.findFragmentByTag("STATE_FRAGMENT")
    private fun page(): Fragment? = base.childFragmentManager.findFragmentByTag("TAB_FRAGMENT")
    private fun tabs() = base.requireView().findViewById<RecyclerView>(R.id.mjt_bottom_tab_recycler_view)

    /**
     * Eight tabs and no state fragment together mean the loading state has been replaced by the
     * tabs.
     */
    private fun awaitTabs() = idleUntil("the tabs") { tabs().adapter?.itemCount == 8 && state() == null }

    @Test
    fun mainView_showsLoading_thenTheTabsAndTheFirstPack_andATappedTabShowsItsPage() {
        assertEquals(MJTAppTokenState.SUCCESS, login())
        show()
        // Right after show, the loading state is up and the tabs have not arrived yet.
        assertTrue(state() is AuthLoadingStateFragment)
        awaitTabs()
        // Recent, the three packs, Trending, Emotion, Search and Settings; page 1 is the first pack.
        val first = page() as StickerPackFragment
        // The first pack sits at tab 1 but gets pack index 0, because Recent takes tab 0.
        assertEquals(0, first.requireArguments().getInt(StickerPackFragment.ARG_PACK_INDEX))
        idleUntil("the first pack's stickers") {
            (first.requireView().findViewById<RecyclerView>(R.id.mjt_recycler_view).adapter?.itemCount ?: 0) > 0
        }

        // In the eight-tab layout, position 4 is Trending and position 0 is Recent.
        tabs().findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        idleUntil("the trending page") { page() is TrendingStickerFragment }
        tabs().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idleUntil("the recent page") { page() is MJTRecentStickerFragment }
    }

    @Test
    fun refusedAppToken_showsTheAuthFailState() {
        // The finally block logs in again with the valid token, so the refused token does not
        // carry into later tests. Asserting SUCCESS there confirms the recovery.
        try {
            assertEquals(MJTAppTokenState.FAIL, login("wrong-token"))
            show()
            idleUntil("the auth fail state") { state() is AuthFailStateFragment }
        } finally {
            assertEquals(MJTAppTokenState.SUCCESS, login())
        }
    }

    @Test
    fun stoppedServer_showsTheNetworkFailState_whoseRetryReconnectsAndShowsTheTabs() {
        // With the server stopped, login returns FAIL_NETWORK. The server starts again before the
        // retry tap, so the retry reaches it and the tabs appear.
        CoreJobsTest.server.stop()
        try {
            assertEquals(MJTAppTokenState.FAIL_NETWORK, login())
            show()
            idleUntil("the network fail state") { state() is NetworkFailStateFragment }
        } finally {
            CoreJobsTest.server.start()
        }
        state()!!.requireView().findViewById<View>(R.id.mjtNetworkRefresh).performClick()
        awaitTabs()
        assertTrue(page() is StickerPackFragment)
    }

    /**
     * Fakes the device by setting the manufacturer through ShadowBuild and overwriting
     * Build.VERSION.SDK_INT by reflection. SDK_INT is restored in finally even when the block
     * throws.
     */
    private fun <T> onDevice(sdk: Int, manufacturer: String, block: () -> T): T {
        val real = Build.VERSION.SDK_INT
        ShadowBuild.setManufacturer(manufacturer)
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        try {
            return block()
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", real)
        }
    }

    @Test
    fun unsupportedDevice_showsTheDeviceSupportFailState() {
        CoreJobsTest.startSdk()
        // API 21 with this manufacturer string is refused, so the view shows the device-support
        // fail state instead of logging in.
        onDevice(21, "samsung") {
            show()
            idleUntil("the device support fail state") { state() is DeviceSupportFailStateFragment }
        }
    }

    @Test
    fun deviceSupport_refusesBelowLollipop_andSamsungOnlyOnLollipop() {
        // Cases: API 20 is refused for any manufacturer, API 21 is accepted for another one, and
        // the manufacturer of the previous test is accepted from API 22.
        assertFalse(onDevice(20, "google") { isDeviceSupported() })
        assertTrue(onDevice(21, "google") { isDeviceSupported() })
        assertTrue(onDevice(22, "samsung") { isDeviceSupported() })
    }

    /**
     * A pack carrying only its id, with empty lists and null fields.
     */
    private fun pack(id: String) = MJTStickerPack(id, emptyList(), null, emptyList(), null)

    @Test
    fun pagerAdapter_keysAndPageIndexes_putThePacksBetweenRecentAndTheFixedTabs() {
        // Worked layout for two packs: recent at 0, the packs at 1 and 2, then trending,
        // emotiontag and search. findPageIndex inverts getFragmentKey, and index 6 is past the
        // end, so it has no key.
        val pager = BaseFragmentPagerAdapter(Fragment())
        pager.updatePacks(listOf(pack("a"), pack("b")))
        val keys = listOf("recent", "a", "b", "trending", "emotiontag", "search")
        assertEquals(keys, (0 until pager.getCount()).map { pager.getFragmentKey(it) })
        assertEquals(keys.indices.toList(), keys.map { pager.findPageIndex(it) })
        assertNull(pager.getFragmentKey(6))
        // Page 2 holds the second pack, so its fragment gets pack index 1, while page 3 is
        // Trending.
        assertEquals(1, pager.createFragment(2).requireArguments().getInt(StickerPackFragment.ARG_PACK_INDEX))
        assertTrue(pager.createFragment(3) is TrendingStickerFragment)

        // With null packs only the four fixed pages remain, and a pack key no longer finds a page.
        pager.updatePacks(null)
        assertEquals(listOf("recent", "trending", "emotiontag", "search"), (0 until pager.getCount()).map { pager.getFragmentKey(it) })
        assertNull(pager.findPageIndex("a"))
    }

    @Test
    fun tabAdapter_viewTypes_andSelectionOfEveryTabButSettings() {
        val tabs = StickerPackTabAdapter(Fragment(), listOf(pack("a"), pack("b")))
        // View types are 0 for Recent, 1 for each pack, then 2 to 5 for the fixed tabs, Settings
        // being 5. That gives seven items for two packs and five with no packs.
        assertEquals(listOf(0, 1, 1, 2, 3, 4, 5), (0 until tabs.itemCount).map { tabs.getItemViewType(it) })
        val none = StickerPackTabAdapter(Fragment(), null)
        assertEquals(listOf(0, 2, 3, 4, 5), (0 until none.itemCount).map { none.getItemViewType(it) })

        val shown = mutableListOf<Int>()
        var settings = 0
        tabs.listener = object : ItemActionListener {
            override fun onItemClick(holder: TabViewHolder?, itemView: View, position: Int) { settings++ }
            override fun onItemLongClick(holder: TabViewHolder?, itemView: View, position: Int) { shown += position }
        }
        val list = RecyclerView(RuntimeEnvironment.getApplication()).also { it.adapter = tabs }
        val view = View(list.context)
        // Three taps. The two taps on tab 2 report position 2 to onItemLongClick only once. The
        // tap on Settings at 6 reaches the listener's onItemClick and leaves the selection at 2.
        listOf(2, 2, 6).forEach { tabs.onItemClick(null, view, it) }
        assertEquals(listOf(2), shown)
        assertEquals(1, settings)
        assertEquals(2, tabs.selectedPosition)
        // With the RecyclerView disabled, the adapter ignores the tap on 1 and the selection stays
        // at 2.
        list.isEnabled = false
        tabs.onItemClick(null, view, 1)
        assertEquals(2, tabs.selectedPosition)
    }

    @Test
    fun mainViewRemovedRightAfterItsTabsShow_endsWithoutAnError() {
        // Removes the main view as soon as its tabs show. A handler on this thread collects
        // anything thrown by work still pending, and one idle second lets that work run.
        login()
        show()
        idleUntil("the tabs") { tabs().adapter?.itemCount == 8 }
        val errors = mutableListOf<Throwable>()
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        thread.setUncaughtExceptionHandler { _, e -> errors += e }
        try {
            base.parentFragmentManager.beginTransaction().remove(base).commitNow()
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        } finally {
            // The previous handler is put back even if idling throws, so later tests keep the
            // default behaviour.
            thread.uncaughtExceptionHandler = handler
        }
        assertEquals(emptyList<Throwable>(), errors)
    }

    @Test
    fun tabRowReboundDuringItsThumbnailLookup_keepsItsNewIcon() {
        // Binds a pack row whose thumbnail lookup starts on the main looper, then rebinds the same
        // row to Recent before that lookup ends. The Recent icon must survive the lookup's late
        // result.
        val activity = newActivity()
        val host = Fragment(R.layout.m_j_t_view_holder_item_tab)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        // Not a CDN address: the lookup finds no path, and the row would show the not-loading icon.
        val pack = MJTStickerPack("a", emptyList(), null, listOf(MJTImage("w250", "webp", "http://elsewhere.example/a.webp")), null)
        val tabs = StickerPackTabAdapter(host, listOf(pack))
        // A row of the PACK view type, created inside a FrameLayout of the activity.
        val row = tabs.onCreateViewHolder(FrameLayout(activity), StickerPackTabAdapter.TabType.PACK.value) as TabViewHolder
        ShadowLooper.idleMainLooper()
        tabs.onBindViewHolder(row, 1)
        shadowOf(Looper.getMainLooper()).runOneTask() // the bind's coroutine starts its lookup
        // The sleep gives the started lookup time to run before the row is rebound to position 0.
        Thread.sleep(200)
        tabs.onBindViewHolder(row, 0)
        ShadowLooper.idleMainLooper()
        // createdFromResId on the shadow drawable tells which resource the image view ended up
        // with.
        assertEquals(R.drawable.mjt_ic_recent, shadowOf(row.imageView.drawable).createdFromResId)
    }
}
