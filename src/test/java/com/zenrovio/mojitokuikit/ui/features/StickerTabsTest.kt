/*
 * Drives BaseFragment's tab pages in a Robolectric activity against CoreJobsTest's server. It
 * covers packs, recents, trending, emotion tags, search, sticker choice with its analytics events,
 * connectivity and network-fail retries. Most tests log in, open the view with open(), switch
 * pages with tap() and read grids with grid(). All waiting goes through idleUntil, which runs the
 * main looper until a condition holds. The last test uses hold() to block an image disk cache and
 * checks how loadImage and loadUrl track a replaced load per view.
 */
package com.zenrovio.mojitokuikit.ui.features

import android.graphics.drawable.TransitionDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.ServiceLocator
import com.alremex.zenrovio.kt.CoreJobsTest
import com.google.android.material.chip.ChipGroup
import com.google.android.material.tabs.TabLayout
import com.zenrovio.mojitokcore.MJTConnectivityManager
import com.zenrovio.mojitokcore.MJTManager
import com.zenrovio.mojitokcore.Zenrovio
import com.zenrovio.mojitokcore.imagestore.ImageDiskCache
import com.zenrovio.mojitokcore.imagestore.ImageStore
import com.zenrovio.mojitokcore.imagestore.PreviewImageStore
import com.zenrovio.mojitokcore.schema.event.MJTStickerInfo
import com.zenrovio.mojitokcore.service.response.MJTSticker
import com.zenrovio.mojitokcore.service.response.MJTTag2Stickers
import com.zenrovio.mojitokuikit.R
import com.zenrovio.mojitokuikit.result.ResultFetched
import com.zenrovio.mojitokuikit.ui.base.presentation.BaseFragment
import com.zenrovio.mojitokuikit.ui.idleUntil
import com.zenrovio.mojitokuikit.ui.network
import com.zenrovio.mojitokuikit.ui.features.emotion_tag.domain.GetTagStickersUseCase
import com.zenrovio.mojitokuikit.ui.features.emotion_tag.domain.TagStickerRepository
import com.zenrovio.mojitokuikit.ui.features.emotion_tag.presentation.EmotionTagStickerFragment
import com.zenrovio.mojitokuikit.ui.features.emotion_tag.presentation.EmotionTagViewModel
import com.zenrovio.mojitokuikit.ui.features.recent.presentation.MJTRecentAdapter
import com.zenrovio.mojitokuikit.ui.features.recent.presentation.MJTRecentStickerFragment
import com.zenrovio.mojitokuikit.ui.features.search.domain.KeywordTagsRepository
import com.zenrovio.mojitokuikit.ui.features.search.domain.KeywordTagsUseCase
import com.zenrovio.mojitokuikit.ui.features.search.domain.StickerSearchRepository
import com.zenrovio.mojitokuikit.ui.features.search.domain.StickerSearchUseCase
import com.zenrovio.mojitokuikit.ui.features.search.presentation.KeywordTagViewModel
import com.zenrovio.mojitokuikit.ui.features.search.presentation.KeywordTagViewModelFactory
import com.zenrovio.mojitokuikit.ui.features.search.presentation.SearchStickerFragment
import com.zenrovio.mojitokuikit.ui.features.search.presentation.SearchViewModel
import com.zenrovio.mojitokuikit.ui.features.sticeker_pack.presentation.StickerPackFragment
import com.zenrovio.mojitokuikit.ui.features.trending.presentation.TrendingStickerFragment
import com.zenrovio.mojitokuikit.ui.state.NetworkFailStateFragment
import com.zenrovio.mojitokuikit.util.SectionType
import com.zenrovio.mojitokuikit.util.StickerPackViewHolder
import com.zenrovio.mojitokuikit.util.StickerViewHolder
import com.zenrovio.mojitokuikit.util.hasEmojiGlyph
import com.zenrovio.mojitokuikit.util.jobs
import com.zenrovio.mojitokuikit.util.loadImage
import com.zenrovio.mojitokuikit.util.loadUrl
import com.zenrovio.mojitokuikit.viewmodel.MJTStickerChoiceViewModel
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.InputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The sticker tabs of BaseFragment in an activity, against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class StickerTabsTest {
    /**
     * Set by open() or directly by a test. close() checks isInitialized because some tests never
     * build an activity.
     */
    private lateinit var controller: ActivityController<FragmentActivity>
    private lateinit var base: BaseFragment
    private val server get() = CoreJobsTest.server

    /**
     * Starts the SDK and logs in on IO, blocking, so the SDK is logged in before any view is made.
     * Tests that need empty recents append System.nanoTime() to get a user with no history.
     */
    private fun login(user: String = "user-stickers") {
        CoreJobsTest.startSdk()
        runBlocking(Dispatchers.IO) { Zenrovio.login(CoreJobsTest.APP_TOKEN, user, {}) }
    }

    /** A started BaseFragment would keep taking the SDK's purchase events in later tests. */
    @After
    fun close() {
        if (::controller.isInitialized) controller.destroy()
    }

    /**
     * setup() takes the activity to resumed. The tab bar must show its eight tabs before a test
     * taps or reads it.
     */
    private fun open(user: String = "user-stickers") {
        login(user)
        controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        base = BaseFragment()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, base).commitNow()
        idleUntil("tabs") { tabs().adapter?.itemCount == 8 }
    }

    private fun tabs() = controller.get().findViewById<RecyclerView>(R.id.mjt_bottom_tab_recycler_view)
    /**
     * The current page is whatever child sits under "TAB_FRAGMENT". The !! fails a caller that
     * asks before a page exists.
     */
    private fun page(): Fragment = base.childFragmentManager.findFragmentByTag("TAB_FRAGMENT")!!
    private fun <T : View> find(id: Int): T = page().requireView().findViewById(id)

    /** Taps a tab of the bottom bar and waits for its page. */
    private fun tap(position: Int) {
        // Scrolls first, because RecyclerView only keeps holders for laid-out rows. It then waits
        // for a different page with a view, since the old fragment stays under the tag until it is
        // replaced.
        tabs().scrollToPosition(position)
        idleUntil("tab $position") { tabs().findViewHolderForAdapterPosition(position) != null }
        val before = page()
        tabs().findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idleUntil("page $position") { page() !== before && page().view != null }
    }

    /** The page's sticker grid once it shows `count` items. */
    private fun grid(count: Int, id: Int = R.id.mjt_recycler_view): RecyclerView {
        // Also requires childCount above zero, so rows are laid out and holder() can find them,
        // not just the adapter's data.
        idleUntil("grid of $count") { find<RecyclerView>(id).adapter?.itemCount == count && find<RecyclerView>(id).childCount > 0 }
        return find(id)
    }

    private fun holder(grid: RecyclerView, position: Int): RecyclerView.ViewHolder {
        idleUntil("item $position") { grid.findViewHolderForAdapterPosition(position) != null }
        return grid.findViewHolderForAdapterPosition(position)!!
    }

    /** The events the server got after the first `from`, as "eventType viewType". */
    private fun sent(from: Int) = server.analyticsEvents().drop(from).map { it.get("eventType").asString + " " + it.get("viewType").asString }

    /**
     * Taps the sticker's image view rather than the row, then drains the looper so the choice's
     * main-thread work has run when choose returns.
     */
    private fun choose(grid: RecyclerView, position: Int) {
        (holder(grid, position) as StickerViewHolder).imageView.performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun packTab_showsThePacksStickersInFourColumns_andItsInfoRow() {
        open()
        // Tab 2 is the second pack, "Dogs" by "Joon".
        tap(2)
        assertTrue(page() is StickerPackFragment)
        // Six items in four columns; position 5, the last, is the info row and spans all four
        // columns.
        val grid = grid(6)
        assertEquals(4, (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals(4, (grid.layoutManager as GridLayoutManager).spanSizeLookup.getSpanSize(5))
        val info = holder(grid, 5) as StickerPackViewHolder
        assertEquals("Dogs" to "Joon", info.nameText.text.toString() to info.creatorName.text.toString())
        val first = holder(grid, 0) as StickerViewHolder
        idleUntil("sticker image") { first.imageView.drawable is TransitionDrawable } // Glide's cross-fade: loaded, not the error drawable
        // After the first sticker shows, its thumbnail URL must be in PreviewImageStore's cache.
        assertTrue(PreviewImageStore.isCached("http://cdn.sticker-sdk.example/stickers/dog-thumbs_w180.webp"))
    }

    @Test
    fun recentTab_isEmptyAtFirst_thenShowsTheChosenStickersNewestFirst() {
        open("user-recent-${System.nanoTime()}")
        tap(0)
        // The user is new, so the recent list starts empty and the empty text is shown.
        idleUntil("empty text") { find<TextView>(R.id.mjtRecentStickerEmptyText).visibility == View.VISIBLE }
        assertEquals(0, find<RecyclerView>(R.id.mjt_recycler_view).adapter?.itemCount ?: 0)
        val trending = runBlocking(Dispatchers.IO) { ServiceLocator.trendingDomain.execute().data!! }
        // Inserts the first two trending stickers 5 ms apart, so their saved dates differ and
        // newest-first order is fixed: the grid shows the second, then the first.
        runBlocking(Dispatchers.IO) { trending.take(2).forEach { ServiceLocator.recentDomain.insertRecentSticker(it); Thread.sleep(5) } }
        val adapter = grid(2).adapter as MJTRecentAdapter
        assertEquals(trending.take(2).map { it.id }.reversed(), adapter.getStickerIds())
        assertEquals(View.GONE, find<TextView>(R.id.mjtRecentStickerEmptyText).visibility)

        // The same page on a new view, the recents unchanged: the new grid shows them too.
        val recent = page()
        // Detach and attach destroy and rebuild the page's view while keeping the fragment. The
        // new grid must fill from the recents already loaded, without any new insert.
        base.childFragmentManager.beginTransaction().detach(recent).commitNow()
        base.childFragmentManager.beginTransaction().attach(recent).commitNow()
        assertEquals(trending.take(2).map { it.id }.reversed(), (grid(2).adapter as MJTRecentAdapter).getStickerIds())
    }

    @Test
    fun pagesWhoseViewWasNeverCreated_saveTheirState() {
        login()
        controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val fragments = controller.get().supportFragmentManager
        // Each page is held at CREATED, so its view is never created. saveFragmentInstanceState
        // must still succeed with a null view; the test passes if nothing throws.
        for (page in listOf(MJTRecentStickerFragment(), TrendingStickerFragment(), StickerPackFragment())) {
            fragments.beginTransaction().add(android.R.id.content, page).setMaxLifecycle(page, Lifecycle.State.CREATED).commitNow()
            assertNull(page.view)
            fragments.saveFragmentInstanceState(page)
        }
    }

    @Test
    fun recentRows_keepTheNewestForty() = runBlocking(Dispatchers.IO) {
        login("user-recent-limit")
        val sticker = ServiceLocator.trendingDomain.execute().data!!.first()
        // Forty-one inserts, r0 to r40, 2 ms apart. The table keeps forty, so the oldest, r0,
        // goes, and observeRecentStickers lists r1 to r40 oldest first.
        for (i in 0..40) {
            ServiceLocator.recentDomain.insertRecentSticker(sticker.copy(id = "r$i"))
            Thread.sleep(2)
        }
        val rows = ServiceLocator.recentDomain.observeRecentStickers().first().map { it.id }
        assertEquals((1..40).map { "r$it" }, rows)
    }

    @Test
    fun trendingTab_showsItsHeaderAboveTheStickers() {
        open()
        tap(4)
        assertTrue(page() is TrendingStickerFragment)
        // Nine items: the header at 0 spans all four columns, and the holder at position 1 reports
        // index 1, so sticker indexes count the header's slot.
        val grid = grid(9)
        assertEquals(SectionType.TRENDING_HEADER.value, grid.adapter!!.getItemViewType(0))
        assertEquals(4, (grid.layoutManager as GridLayoutManager).spanSizeLookup.getSpanSize(0))
        assertEquals(1, (holder(grid, 1) as StickerViewHolder).index)
    }

    @Test
    fun emotionTab_showsTheTagsAsTabs_andEachTagsStickers() {
        open()
        tap(5)
        val tags = find<TabLayout>(R.id.mjt_emotion_tag_tab_layout)
        // Five tags become five tabs. Tab 0 shows its emoji, or two spaces where the device lacks
        // the glyph, followed by the capitalised tag name.
        idleUntil("tags") { tags.tabCount == 5 }
        // The emoji shows where the device can draw it, else spaces take its place.
        assertEquals((if (hasEmojiGlyph("😍")) "😍" else "  ") + " Love", tags.getTabAt(0)!!.text.toString())
        // The first tag shows three stickers, and the tag at tab 2 shows cat-cry and dog-sleep.
        grid(3)
        tags.getTabAt(2)!!.view.performClick()
        grid(2)
        val ids = (find<RecyclerView>(R.id.mjt_recycler_view).adapter as com.zenrovio.mojitokuikit.ui.features.emotion_tag.presentation.StickerAdapter).getStickerIds()
        assertEquals(listOf("cat-cry", "dog-sleep"), ids)

        // A reload of the tags shows each tag once.
        val loaded = ViewModelProvider(controller.get())[EmotionTagViewModel::class.java].getTagStickers("en")
        // Holds the activity-scoped EmotionTagViewModel's current value, so the wait can tell when
        // the retry has posted a new one.
        val before = loaded.value
        (page() as EmotionTagStickerFragment).onRetryConnection("EMOTION_TAG_TAB")
        // Waits for a different value object that has SUCCESS status, then checks the tab count is
        // still five rather than ten.
        idleUntil("reloaded tags") { loaded.value !== before && loaded.value!!.status == ResultFetched.Status.SUCCESS }
        ShadowLooper.idleMainLooper()
        assertEquals(5, tags.tabCount)
    }

    @Test
    fun emotionTagSelection_fallsBackToTheFirstTag_whenTheSelectedOneIsGone() {
        login()
        val model = EmotionTagViewModel(ServiceLocator.emotionTagDomain)
        // A stale selection of 9, beyond the five tags, falls back to 0 after the reload, and the
        // stickers are the first tag's three.
        model.selectedPosition = 9
        model.reloadKeywordTags("en")
        idleUntil("stickers") { model.getStickers().value != null }
        assertEquals(0, model.selectedPosition)
        assertEquals(listOf("cat-love", "basic-heart", "fruit-apple"), model.getStickers().value!!.map { it.id })
        // Index 3 exists, but the name "Unknown" matches no tag, and the expected result is an
        // empty list.
        model.selectEmotionTag("en", 3, "Unknown")
        idleUntil("empty") { model.getStickers().value!!.isEmpty() }
    }

    @Test
    fun emotionTagSelection_whileTheTagsLoad_andAnEmptyTagList_showNoStickers() {
        // The repository waits on a deferred, so the tags stay LOADING until the test completes
        // it. A selection made meanwhile must give an empty list, not null.
        val tags = CompletableDeferred<ResultFetched<List<MJTTag2Stickers>>>()
        val model = EmotionTagViewModel(GetTagStickersUseCase(object : TagStickerRepository {
            override suspend fun fetchTagStickers(lang: String) = tags.await()
        }))
        assertEquals(ResultFetched.Status.LOADING, model.getTagStickers("en").value!!.status)
        model.selectEmotionTag("en", 1, "Love")
        idleUntil("no stickers") { model.getStickers().value == emptyList<MJTSticker>() }
        // Clears the value by hand, so the last assertion proves that an empty tag list sets the
        // stickers to an empty list again.
        model.getStickers().value = null
        tags.complete(ResultFetched.success(emptyList()))
        idleUntil("empty tag list") { model.getTagStickers("en").value!!.status == ResultFetched.Status.SUCCESS }
        assertEquals(emptyList<MJTSticker>(), model.getStickers().value)
    }

    @Test
    fun searchTab_showsTenKeywordChips_andAChipSearchesItsStickers() {
        open()
        tap(6)
        val chips = find<ChipGroup>(R.id.mjt_keyword_tag_chip_group)
        // Ten chips, each "# " plus the capitalised keyword. Tapping the first one searches it,
        // shows its three stickers and makes the keyword layout INVISIBLE.
        idleUntil("chips") { chips.childCount == 10 }
        assertEquals("# Love", (chips.getChildAt(0) as TextView).text.toString())
        chips.getChildAt(0).performClick()
        val grid = grid(3, R.id.mjt_search_sticker_recycler_view)
        assertEquals(View.VISIBLE, grid.visibility)
        assertEquals(View.INVISIBLE, find<View>(R.id.mjt_keyword_tag_layout).visibility)
    }

    @Test
    fun searchTab_showsFewerThanTenKeywordChips() {
        login()
        controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        // Puts a KeywordTagViewModel backed by a three-keyword repository into the activity's
        // ViewModel store before the fragment is added. The fragment is then expected to show
        // exactly those three chips, the last being "# Sad".
        ViewModelProvider(controller.get(), KeywordTagViewModelFactory(KeywordTagsUseCase(object : KeywordTagsRepository {
            override suspend fun fetchKeywordTags(lang: String) = ResultFetched.success(listOf("love", "happy", "sad"))
        })))[KeywordTagViewModel::class.java]
        val search = SearchStickerFragment()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, search).commitNow()
        val chips = search.requireView().findViewById<ChipGroup>(R.id.mjt_keyword_tag_chip_group)
        idleUntil("chips") { chips.childCount == 3 }
        assertEquals("# Sad", (chips.getChildAt(2) as TextView).text.toString())
    }

    @Test
    fun search_aClearOrANewerQuery_dropsTheEarlierRequest() {
        login()
        // With the real search facade, a search followed at once by clearSearch must end, after
        // 1.5 s of looping, with an empty success and no current query. The cleared request's
        // response must not land.
        val cleared = SearchViewModel(ServiceLocator.searchFacade)
        cleared.searchStickers("love", "en")
        ShadowLooper.idleMainLooper()
        cleared.clearSearch()
        val end = System.currentTimeMillis() + 1500
        while (System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        assertEquals(ResultFetched.success(emptyList<MJTSticker>()), cleared.getStickerResults().value)
        assertNull(cleared.getCurrentQuery())

        // The "old" request waits on a deferred while "new" succeeds at once. Completing "old"
        // afterwards with an error must not replace the current query or its SUCCESS result.
        val old = CompletableDeferred<ResultFetched<List<MJTSticker>>>()
        val model = SearchViewModel(StickerSearchUseCase(object : StickerSearchRepository {
            override suspend fun searchStickers(text: String, lang: String): ResultFetched<List<MJTSticker>> =
                if (text == "old") old.await() else ResultFetched.success(emptyList())
        }))
        model.searchStickers("old", "en")
        model.searchStickers("new", "en")
        idleUntil("new results") { model.getCurrentQuery() == "new" && model.getStickerResults().value?.status == ResultFetched.Status.SUCCESS }
        old.complete(ResultFetched.error("old", 9000))
        Thread.sleep(200)
        ShadowLooper.idleMainLooper()
        assertEquals("new", model.getCurrentQuery())
        assertEquals(ResultFetched.Status.SUCCESS, model.getStickerResults().value!!.status)
    }

    @Test
    fun search_noMatchView_emptyTermSnackbar_andTheClearIconBringsTheChipsBack() {
        open()
        tap(6)
        idleUntil("chips") { find<ChipGroup>(R.id.mjt_keyword_tag_chip_group).childCount == 10 }
        val edit = find<EditText>(R.id.mjt_search_edit_text)
        // A phrase with no matches shows state_empty and hides the result grid with GONE.
        edit.setText("what is this")
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleUntil("no match") { find<View>(R.id.state_empty).visibility == View.VISIBLE }
        assertEquals(View.GONE, find<View>(R.id.mjt_search_sticker_recycler_view).visibility)

        // Clicking the text field's end icon empties the field, hides state_empty and shows the
        // keyword chips again.
        page().requireView().findViewById<View>(com.google.android.material.R.id.text_input_end_icon).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, find<View>(R.id.mjt_keyword_tag_layout).visibility)
        assertEquals(View.GONE, find<View>(R.id.state_empty).visibility)
        assertEquals("", edit.text.toString())

        // Searching with the field empty shows a snackbar, found under the activity's decor view,
        // asking for a keyword.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val root = controller.get().window.decorView
        idleUntil("snackbar") { root.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) != null }
        assertEquals("Enter a keyword to search for stickers.",
            root.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
    }

    @Test
    fun choosingASticker_emitsItsFirstImageOnce_savesItAsRecent_andQueuesAChooseEvent() {
        open("user-choose-${System.nanoTime()}")
        network(true)
        tap(4)
        val chosen = mutableListOf<MJTStickerInfo>()
        // Observes the activity-scoped choice model with the activity as owner. Position 1 of the
        // trending grid is the first sticker after the header, and exactly one MJTStickerInfo
        // holding its image URL must arrive.
        ViewModelProvider(controller.get())[MJTStickerChoiceViewModel::class.java].mjtStickerInfo.observe(controller.get()) { chosen += it }
        choose(grid(9), 1)
        idleUntil("choice") { chosen.isNotEmpty() }
        assertEquals(listOf(MJTStickerInfo("http://cdn.imagestore.example/stickers/cat-love.png")), chosen)

        val before = server.analyticsEvents().size
        // Calls sendAnalyticsData on each poll until the server holds a "CHOOSE TRENDING" event
        // among those after the snapshot. The Recent tab then shows cat-love first.
        idleUntil("choose event") {
            ServiceLocator.analyticsService.sendAnalyticsData()
            "CHOOSE TRENDING" in sent(before)
        }
        tap(0)
        assertEquals("cat-love", (grid(1).adapter as MJTRecentAdapter).getStickerAt(0).id)
    }

    @Test
    fun viewAndChooseEvents_reachTheServerWhenTheMainViewStops_once() {
        open()
        network(true)
        // Flushes the events already queued so the counts below start from a clean server list;
        // sendAnalyticsData may return null, hence the safe join. The pack page then stays up for
        // over a second before the trending tab is opened.
        runBlocking { ServiceLocator.analyticsService.sendAnalyticsData()?.join() }
        grid(6)
        Thread.sleep(1100)
        tap(4)
        choose(grid(9), 2)
        val before = server.analyticsEvents().size
        Thread.sleep(200)
        // Stopping the activity must send both the pack view and the trending choice. After a
        // second start and stop, none of those events may reach the server again.
        controller.pause().stop()
        idleUntil("events") { sent(before).containsAll(listOf("VIEW DOWNLOADED_PACK", "CHOOSE TRENDING")) }
        val first = sent(before)
        val after = server.analyticsEvents().size
        controller.start().stop()
        Thread.sleep(300)
        assertTrue(sent(after).none { it in first })
    }

    @Test
    fun connectivity_followsTheNetwork_andGoingOnlineRefreshesTheVisibleList() {
        open()
        val grid = grid(6)
        var refreshed = 0
        // Counts onChanged calls on the visible grid's adapter. Going offline and back online must
        // flip isOnline each time and cause at least one full refresh.
        grid.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { refreshed++ }
        })
        network(false)
        assertFalse(MJTConnectivityManager.isOnline())
        network(true)
        assertTrue(MJTConnectivityManager.isOnline())
        idleUntil("refresh") { refreshed > 0 }
    }

    @Test
    fun networkFailStates_retryTheirOwnCommand() {
        open()
        // searchLang is shared SDK state, so it is saved here and restored in finally.
        val searchLang = MJTManager.searchLang
        MJTManager.searchLang = "ko" // the keyword tags come in the search language, not the UI's
        try {
            val chips = { find<ChipGroup>(R.id.mjt_keyword_tag_chip_group) }
            // Each triple holds the retry command the fail state must carry, the action that sends
            // a request, and the condition that shows the retried content. For example, SEARCH_TAB
            // expects ten chips starting with "# 사랑해", because searchLang is "ko".
            for ((command, action, ready) in listOf<Triple<String, () -> Unit, () -> Boolean>>(
                Triple("TRENDING_TAB", { tap(4) }, { find<RecyclerView>(R.id.mjt_recycler_view).adapter?.itemCount == 9 }),
                Triple("EMOTION_TAG_TAB", { tap(5) }, { find<TabLayout>(R.id.mjt_emotion_tag_tab_layout).tabCount == 5 }),
                Triple("SEARCH_TAB", { tap(6) }, { chips().childCount == 10 && (chips().getChildAt(0) as TextView).text.toString() == "# 사랑해" }),
                Triple("SEARCH_TAB_VISIBLE", {
                    find<EditText>(R.id.mjt_search_edit_text).apply { setText("love") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
                }, { chips().isShown }),
            )) {
                // The server is down only during the action. It is started again before the
                // refresh tap so the retry can succeed. The fail state is looked up in the page's
                // own child manager.
                server.stop()
                try {
                    action()
                    idleUntil("network fail $command") { page().childFragmentManager.findFragmentByTag("STATE_FRAGMENT")?.view != null }
                    val fail = page().childFragmentManager.findFragmentByTag("STATE_FRAGMENT") as NetworkFailStateFragment
                    assertEquals(command, fail.requireArguments().getString(NetworkFailStateFragment.RETRY_COMMAND_KEY))
                } finally {
                    server.start()
                }
                // The retry button belongs to the fail state inside the page, so it is found from
                // the page's view.
                page().requireView().findViewById<View>(R.id.mjtNetworkRefresh).performClick()
                idleUntil("retry $command", ready)
            }
        } finally {
            MJTManager.searchLang = searchLang
        }
    }

    /** Holds [cache]'s lock, which every path lookup through it waits for, until the latch is counted down. */
    private fun hold(cache: ImageDiskCache): CountDownLatch {
        // held tells that the putting thread has entered read(), which is inside the cache's lock.
        // gate keeps that thread there until it is counted down, and read then returns -1 as end
        // of stream.
        val gate = CountDownLatch(1)
        val held = CountDownLatch(1)
        val endless = object : InputStream() {
            override fun read(): Int = -1.also { held.countDown(); gate.await() }
        }
        // The put blocks, so it runs on its own thread, and hold returns only once read() has been
        // entered.
        Thread { runBlocking { cache.put("held", endless) } }.start()
        held.await()
        return gate
    }

    @Test
    fun aLoadReplacedDuringItsPathLookup_leavesTheNewLoadTrackedWithItsProgressShown() {
        CoreJobsTest.startSdk()
        // Each triple holds a cache, the URL prefix that cache serves, and the loader that goes
        // through it.
        val loads = listOf<Triple<ImageDiskCache, String, (ImageView, String, ProgressBar) -> Unit>>(
            Triple(ImageStore.diskCache, "http://cdn.imagestore.example/stickers/", { v, url, bar -> loadImage(v, url, bar) }),
            Triple(PreviewImageStore.diskCache, "http://cdn.sticker-sdk.example/stickers/", { v, url, bar -> loadUrl(null, v, url, bar) }),
        )
        for ((cache, host, load) in loads) {
            val view = ImageView(RuntimeEnvironment.getApplication()).apply { layoutParams = ViewGroup.LayoutParams(90, 90) }
            val bar = ProgressBar(view.context)
            val gate = hold(cache)
            try {
                // The first load blocks at its path lookup, and jobs[view] holds its job. The
                // second load replaces it. Once the old job completes, jobs[view] must still be
                // the new job and the progress bar still visible. After the gate opens, the new
                // load ends and removes its entry.
                load(view, host + "cat-cry_w180.webp", bar)
                ShadowLooper.idleMainLooper()
                val old = jobs[view]!!
                load(view, host + "cat-love_w180.webp", bar)
                val new = jobs[view]!!
                idleUntil("the old load's end") { old.isCompleted }
                assertTrue(host, jobs[view] === new)
                assertEquals(View.VISIBLE, bar.visibility)
            } finally {
                // Opening the gate in finally frees the putting thread even when an assertion
                // fails, so the cache's lock is not held into the next loop or test.
                gate.countDown()
            }
            idleUntil("the new load's end") { jobs[view] == null }
        }
    }
}
