/*
 * Robolectric tests for the settings bottom sheet, which each test opens from the main view's tab
 * at adapter position 7 and then finds by its fragment tag. openSettings must run first in every
 * test, because it sets the activity that sheet() and all the assertions read. The tests start a
 * sync from the sheet's card, from the activity-scoped DownloadedPacksViewModel, and against a
 * failing inventory path. Each checks the synchronization text as it goes from syncing to complete
 * and back to the menu text. The last test stacks two language screens, recreates the activity,
 * checks that they are restored, and closes them one by one.
 */
package com.zenrovio.mojitokuikit.ui.setting

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.alremex.zenrovio.kt.CoreJobsTest
import com.zenrovio.mojitokuikit.R
import com.zenrovio.mojitokuikit.result.ResultFetched
import com.zenrovio.mojitokuikit.ui.base.presentation.DownloadedPacksViewModel
import com.zenrovio.mojitokuikit.ui.closeActivities
import com.zenrovio.mojitokuikit.ui.idleUntil
import com.zenrovio.mojitokuikit.ui.mainView
import com.zenrovio.mojitokuikit.ui.recreate
import com.zenrovio.mojitokuikit.ui.tabBar
import com.zenrovio.mojitokuikit.util.SearchMode
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SettingsSheetTest {
    /**
     * Set by openSettings and replaced after recreate, because sheet() looks the fragment up
     * through this activity's fragment manager.
     */
    private lateinit var activity: FragmentActivity

    private fun openSettings(): View {
        activity = mainView("user-settings")
        val tabs = tabBar(activity)
        // RecyclerView has a view holder only for a position that has been laid out, so the tab is
        // scrolled into view before its holder is fetched and clicked.
        tabs.scrollToPosition(7)
        idleUntil("settings tab") { tabs.findViewHolderForAdapterPosition(7) != null }
        tabs.findViewHolderForAdapterPosition(7)!!.itemView.performClick()
        // The sheet counts as shown only once its view holds the synchronization text view, which
        // both the returned view and text() depend on.
        idleUntil("settings sheet") { sheet()?.view?.findViewById<View>(R.id.textview_synchronization) != null }
        return sheet()!!.requireView()
    }

    @After
    fun close() = closeActivities()

    /**
     * Returns null while no fragment carries the tag, including after the sheet is dismissed; a
     * fragment of another type under this tag would throw on the cast.
     */
    private fun sheet() = activity.supportFragmentManager.findFragmentByTag("MJTSettingsBottomSheetFragment") as SettingsBottomSheetFragment?

    private fun text(view: View) = view.findViewById<TextView>(R.id.textview_synchronization).text.toString()

    @Test
    fun settingsTab_syncShowsSyncingThenComplete_thenTheMenu_andCloseDismisses() {
        val view = openSettings()
        view.findViewById<View>(R.id.cardview_sync_sticker_packs).performClick()
        // Runs queued main-thread work so that the syncing text can be read right after the click.
        ShadowLooper.idleMainLooper()
        assertEquals(activity.getString(R.string.mjt_settings_syncing_body), text(view))
        idleUntil("sync complete") { text(view) == activity.getString(R.string.mjt_settings_sync_complete_body) }
        // Advances the main looper clock by one second so that the delayed switch from the
        // complete text back to the menu text can run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(activity.getString(R.string.mjt_settings_sync_sticker_packs_menu), text(view))

        view.findViewById<View>(R.id.imageview_settings_close).performClick()
        ShadowLooper.idleMainLooper()
        assertNull(sheet())
    }

    @Test
    fun failedSync_showsTheFailedSnackbar() {
        val view = openSettings()
        // The server is shared through CoreJobsTest, so the failure set here is cleared in finally
        // even if the wait fails, which keeps it out of later tests.
        CoreJobsTest.server.failPathPrefix("/inventory")
        try {
            view.findViewById<View>(R.id.cardview_sync_sticker_packs).performClick()
            // The snackbar is looked up in the sheet dialog's own window, not in the activity's
            // views.
            val decor = sheet()!!.dialog!!.window!!.decorView
            idleUntil("failed snackbar") {
                decor.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text ==
                    activity.getString(R.string.mjt_settings_sync_failed_body)
            }
        } finally {
            CoreJobsTest.server.clearFailures()
        }
        assertEquals(activity.getString(R.string.mjt_settings_sync_sticker_packs_menu), text(view))
    }

    @Test
    fun aSyncStartedElsewhere_endsWithTheCardEnabledAndItsMenuText() {
        val view = openSettings()
        // Starting the sync through the activity-scoped model rather than the card checks that the
        // sheet follows a sync it did not start itself.
        val model = ViewModelProvider(activity)[DownloadedPacksViewModel::class.java]
        model.syncDownloadedPacks()
        ShadowLooper.idleMainLooper()
        assertEquals(activity.getString(R.string.mjt_settings_syncing_body), text(view))
        idleUntil("sync result") { model.downloadedPacks.value?.status == ResultFetched.Status.SUCCESS }
        assertEquals(activity.getString(R.string.mjt_settings_sync_sticker_packs_menu), text(view))
        assertTrue(view.findViewById<View>(R.id.cardview_sync_sticker_packs).isEnabled)
    }

    @Test
    fun settingsScreens_comeBackAfterARotation_andStillClose() {
        openSettings()
        sheet()!!.addChildFragment(SettingsLanguageFragment())
        sheet()!!.addChildFragment(SettingsLanguageListFragment(SearchMode.SEARCH))
        ShadowLooper.idleMainLooper()
        // Reassigned because recreation yields a new activity, and sheet() must search that
        // activity's fragment manager for the restored sheet.
        activity = recreate(activity)
        idleUntil("restored sheet") { sheet()?.view?.findViewById<View>(R.id.textview_synchronization) != null }
        val children = sheet()!!.childFragmentManager.fragments
        // With SettingsFragment left out, the restored language screens must come back in the
        // order they were added.
        val languageScreens = children.filter { it !is SettingsFragment }
        assertEquals(listOf(SettingsLanguageFragment::class, SettingsLanguageListFragment::class), languageScreens.map { it::class })
        for (child in languageScreens) {
            // Each language screen's close button removes only that child; the sheet itself stays
            // until SettingsFragment's close button is clicked below.
            child.requireView().findViewById<View>(R.id.imageview_settings_close).performClick()
            ShadowLooper.idleMainLooper()
            assertTrue(child !in sheet()!!.childFragmentManager.fragments)
        }
        children.filterIsInstance<SettingsFragment>().first().requireView().findViewById<View>(R.id.imageview_settings_close).performClick()
        ShadowLooper.idleMainLooper()
        assertNull(sheet())
    }
}
