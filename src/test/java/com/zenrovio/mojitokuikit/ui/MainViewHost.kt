package com.zenrovio.mojitokuikit.ui

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alremex.zenrovio.kt.CoreJobsTest
import com.zenrovio.mojitokcore.MJTConnectivityManager
import com.zenrovio.mojitokcore.Zenrovio
import com.zenrovio.mojitokuikit.R
import com.zenrovio.mojitokuikit.ui.base.presentation.BaseFragment
import com.zenrovio.mojitokuikit.ui.store.StoreWebViewBottomSheetFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import java.util.concurrent.TimeUnit
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities

private val opened = mutableListOf<ActivityController<FragmentActivity>>()

/** A started activity, stopped by [closeActivities] so that its screens stop collecting the SDK's shared flows. */
fun newActivity(): FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java).also { opened += it }.setup().get()

fun closeActivities() {
    opened.forEach { it.pause().stop().destroy() }
    opened.clear()
}

/** BaseFragment in an activity after the user's login, once its tab bar shows [tabs] tabs. */
fun mainView(user: String, tabs: Int = 8): FragmentActivity {
    CoreJobsTest.startSdk()
    runBlocking(Dispatchers.IO) { Zenrovio.login(CoreJobsTest.APP_TOKEN, user, {}) }
    val activity = newActivity()
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, BaseFragment()).commitNow()
    idleUntil("$tabs tabs") { tabBar(activity).adapter?.itemCount == tabs }
    return activity
}

fun tabBar(activity: FragmentActivity): RecyclerView = activity.findViewById(R.id.mjt_bottom_tab_recycler_view)

internal fun storeSheet(activity: FragmentActivity) =
    activity.supportFragmentManager.fragments.filterIsInstance<StoreWebViewBottomSheetFragment>().singleOrNull()

/** The open store sheet's web view. */
fun storeWebView(activity: FragmentActivity): WebView {
    val container = { storeSheet(activity)?.view?.findViewById<ViewGroup>(R.id.mjtStoreWebViewContainer) }
    idleUntil("store web view") { container()?.childCount == 1 }
    return container()!!.getChildAt(0) as WebView
}

/** Runs the main looper, its clock too (main-dispatcher delays run on it), until [condition] holds. */
fun idleUntil(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!condition()) {
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        Thread.sleep(20)
    }
}

/** The platform reports the network as available (with internet) or lost to MJTConnectivityManager. */
fun network(online: Boolean) {
    val app = RuntimeEnvironment.getApplication()
    MJTConnectivityManager.setup(app)
    val connectivity = app.getSystemService(ConnectivityManager::class.java)
    val network = connectivity.activeNetwork!!
    connectivity.allNetworks.forEach {
        shadowOf(connectivity).setNetworkCapabilities(it, ShadowNetworkCapabilities.newInstance().also { c ->
            if (online) shadowOf(c).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(c).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        })
    }
    shadowOf(connectivity).networkCallbacks.forEach { if (online) it.onAvailable(network) else it.onLost(network) }
    ShadowLooper.idleMainLooper()
}

/** Recreates an activity of [newActivity] or [mainView] as a rotation does; returns the new activity. */
fun recreate(activity: FragmentActivity): FragmentActivity = opened.single { it.get() === activity }.recreate().get()
