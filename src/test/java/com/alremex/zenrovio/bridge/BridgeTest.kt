/*
 * Tests the RNMJTPackage bridge through ReactHost, which creates views by manager name and tag,
 * sends commands and props, and reports events. Each test starts the SDK and logs a user in before
 * making a FragmentActivity whose vertical LinearLayout holds the created views. Only
 * onStickerSelected events are kept, each with the tag of the view that sent it, so tests can tell
 * which view got a sticker choice. Views must be given a "create" command with their tag before
 * they show sticker cells; the activities are closed after each test.
 */
package com.alremex.zenrovio.bridge

import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.alremex.example.ReactHost
import com.alremex.example.stickerCells
import com.alremex.zenrovio.kt.CoreJobsTest
import com.zenrovio.mojitokcore.Zenrovio
import com.zenrovio.mojitokuikit.ui.idleUntil
import com.zenrovio.mojitokuikit.ui.closeActivities
import com.zenrovio.mojitokuikit.ui.newActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The React Native bridge as React Native drives it (ReactHost plays its part). */
@RunWith(RobolectricTestRunner::class)
class BridgeTest {
    /**
     * Each event's view tag with its payload, in arrival order.
     */
    private val events = mutableListOf<Pair<Int, Map<String, Any>>>()
    private lateinit var activity: FragmentActivity
    private lateinit var screen: LinearLayout
    private lateinit var host: ReactHost

    @After
    fun close() = closeActivities()

    @Before
    fun start() {
        CoreJobsTest.startSdk()
        // Logging in on the IO dispatcher before any view exists gives the views a logged-in user
        // when they load stickers.
        runBlocking(Dispatchers.IO) { Zenrovio.login(CoreJobsTest.APP_TOKEN, "user-bridge", {}) }
        activity = newActivity()
        screen = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        activity.setContentView(screen)
        host = ReactHost(activity, listOf(RNMJTPackage())) { tag, name, event -> if (name == "onStickerSelected") events += tag to event }
    }

    /**
     * Waits until the view holds at least count sticker cells, then returns all of them.
     */
    private fun awaitCells(view: View, count: Int): List<View> {
        idleUntil("$count sticker cells") { stickerCells(view).size >= count }
        return stickerCells(view)
    }

    @Test
    fun rnmjtPackage_listsTheModuleAndBothViewManagers() {
        // The package exposes one module and exactly two view managers.
        assertEquals(setOf("RNZenrovio"), host.modules.keys)
        assertEquals(setOf("MJTMainView", "MJTRTSView"), host.viewManagers.keys)
    }

    @Test
    fun stickerChosenInTheMainView_reachesJsAsOnStickerSelected() {
        // The tag given here is also passed to "create" and is the tag events are expected to
        // carry.
        val main = host.createView("MJTMainView", 101, screen, 1400)
        host.command("MJTMainView", main, "create", 101)
        awaitCells(main, 1).first().performClick()
        idleUntil("event") { events.isNotEmpty() }
        assertEquals(101, events.single().first)
        // The payload's url points at a PNG under the image store's sticker path.
        assertTrue((events.single().second["url"] as String).matches(Regex("http://cdn\\.imagestore\\.example/stickers/.+\\.png")))
    }

    @Test
    fun messageInTheRtsView_givesTheRow_andAChoiceThereAnEvent() {
        val rts = host.createView("MJTRTSView", 102, screen, 300)
        host.command("MJTRTSView", rts, "create", 102)
        host.setProp("MJTRTSView", rts, "message", "i love you")
        // "i love you" → 😍 → the server's three stickers for it.
        awaitCells(rts, 3)[1].performClick()
        idleUntil("event") { events.isNotEmpty() }
        // The second cell is basic-heart, matching the server's order for 😍: cat-love,
        // basic-heart, fruit-apple.
        assertEquals(102 to mapOf("url" to "http://cdn.imagestore.example/stickers/basic-heart.png"), events.single())

        // A message with no emoji tag hides the row.
        host.setProp("MJTRTSView", rts, "message", "what is this")
        // The row is gone once no sticker cells remain in the view.
        idleUntil("hidden row") { stickerCells(rts).isEmpty() }
    }

    @Test
    fun remountedViews_getEachChoiceOnce_andUnmountedOnesAreNoLongerLaidOut() {
        // Views with tags 101 and 102 are created and removed first, so later events tagged with
        // them would mean stale views still received choices.
        for (tag in listOf(101, 102)) {
            val old = host.createView(if (tag == 101) "MJTMainView" else "MJTRTSView", tag, screen, 300)
            host.command(if (tag == 101) "MJTMainView" else "MJTRTSView", old, "create", tag)
            screen.removeView(old)
        }
        val main = host.createView("MJTMainView", 104, screen, 1000)
        host.command("MJTMainView", main, "create", 104)
        val rts = host.createView("MJTRTSView", 105, screen, 300)
        host.command("MJTRTSView", rts, "create", 105)
        awaitCells(main, 1).first().performClick()
        idleUntil("event") { events.isNotEmpty() }
        // An extra second of main-looper time gives any duplicate delivery a chance to appear
        // before counting.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // Each manager sends the choice once, to its latest view only.
        assertEquals(listOf(104, 105), events.map { it.first }.sorted())

        screen.removeView(main)
        screen.removeView(rts)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // After both views are removed, global layouts on the screen are counted over two seconds
        // and none are expected.
        var relayouts = 0
        screen.viewTreeObserver.addOnGlobalLayoutListener { relayouts++ }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(0, relayouts)
    }

    @Test
    fun createWithoutArguments_isIgnored() {
        val main = host.createView("MJTMainView", 103, screen, 100)
        // "create" without the tag argument adds no fragment.
        host.command("MJTMainView", main, "create")
        ShadowLooper.idleMainLooper()
        assertEquals(emptyList<Any>(), activity.supportFragmentManager.fragments)
    }
}
