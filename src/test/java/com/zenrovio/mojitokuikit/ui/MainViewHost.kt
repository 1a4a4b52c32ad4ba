package com.zenrovio.mojitokuikit.ui

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alremex.zenrovio.kt.CoreJobsTest
import com.zenrovio.mojitokcore.Zenrovio
import com.zenrovio.mojitokuikit.R
import com.zenrovio.mojitokuikit.ui.base.presentation.BaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper

/** BaseFragment in an activity after the user's login, once its tab bar shows [tabs] tabs. */
fun mainView(user: String, tabs: Int = 8): FragmentActivity {
    CoreJobsTest.startSdk()
    runBlocking(Dispatchers.IO) { Zenrovio.login(CoreJobsTest.APP_TOKEN, user, {}) }
    val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, BaseFragment()).commitNow()
    idleUntil("$tabs tabs") { tabBar(activity).adapter?.itemCount == tabs }
    return activity
}

fun tabBar(activity: FragmentActivity): RecyclerView = activity.findViewById(R.id.mjt_bottom_tab_recycler_view)

/** Runs the main looper until [condition] holds. */
fun idleUntil(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!condition()) {
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
}
