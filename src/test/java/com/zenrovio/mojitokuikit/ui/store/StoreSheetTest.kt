/*
 * Robolectric tests for the sticker store sheet, whose web view talks to the page through the
 * JavaScript interface registered as "android". The tests call that bridge directly to play the
 * page's part, then read the last URL the web view loaded, which is where the sheet's javascript:
 * replies show up. They cover the auth data handed to the page after loadComplete, a purchase that
 * records a shopping order and answers the page, and the inventory resync on close. They also
 * check that nothing is injected for a host outside the store origin, and that the RTS more cell
 * opens the store.
 */
package com.zenrovio.mojitokuikit.ui.store

import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.config.ServiceLocator
import com.alremex.zenrovio.kt.CoreJobsTest
import com.zenrovio.mojitokcore.MJTManager
import com.zenrovio.mojitokcore.service.request.MJTShoppingOrderIdentifier
import com.zenrovio.mojitokuikit.R
import com.zenrovio.mojitokuikit.ui.closeActivities
import com.zenrovio.mojitokuikit.ui.idleUntil
import com.zenrovio.mojitokuikit.ui.mainView
import com.zenrovio.mojitokuikit.ui.newActivity
import com.zenrovio.mojitokuikit.ui.storeSheet
import com.zenrovio.mojitokuikit.ui.storeWebView
import com.zenrovio.mojitokuikit.ui.rts.presentation.RtsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Fails with a cast error if the object registered under "android" is not the sheet's
 * StoreJsBridge.
 */
internal fun WebView.bridge() = shadowOf(this).getJavascriptInterface("android") as StoreWebViewBottomSheetFragment.StoreJsBridge

/**
 * Robolectric records every loadUrl call, so script that the sheet injects through javascript:
 * URLs also becomes the last loaded URL.
 */
fun WebView.lastUrl(): String = shadowOf(this).lastLoadedUrl

@RunWith(RobolectricTestRunner::class)
class StoreSheetTest {
    private lateinit var activity: FragmentActivity
    /**
     * A getter, so the subdomain is read each time a test uses it rather than when the class is
     * constructed.
     */
    private val storeUrl get() = "https://${MJTManager.subdomain}.sticker-store.example/"

    private fun store() = storeSheet(activity)

    private fun webView() = storeWebView(activity)

    @After
    fun close() = closeActivities()

    @Test
    fun storeButton_pageGetsAuthData_purchaseIsUnavailable_closeResyncsThePacks() {
        activity = mainView("user-store")
        activity.findViewById<View>(R.id.mjt_store_button).performClick()
        val web = webView()
        assertEquals(storeUrl, web.lastUrl())

        web.bridge().loadComplete()
        idleUntil("auth data") { web.lastUrl().startsWith("javascript:") }
        // The expected script embeds the same access token that the auth provider returns, fetched
        // here on the IO dispatcher.
        val token = runBlocking(Dispatchers.IO) { MJTManager.authProvider.getUserAccessToken() }
        assertEquals("javascript:window && typeof window.getAuthData === 'function' && " +
            "window.getAuthData('$token', 'ANDROID', 'GOOGLE_PLAY_STORE', 'en', '[]');", web.lastUrl())

        web.bridge().onPurchase("pk-fruits")
        idleUntil("purchase result") { web.lastUrl().contains("onPurchaseResult(\"7002\"") }
        // After onPurchase, an order not yet marked as purchased must exist, and its identifier
        // must match the package and the pack that was requested.
        val order = runBlocking(Dispatchers.IO) { ServiceLocator.shoppingOrderDao.getLastNotPurchased() }!!
        assertEquals(MJTShoppingOrderIdentifier(activity.packageName, "sticker.pack.sku", "STICKER_PACK", "pk-fruits", null), order.identifier)

        // Inventory GETs are counted before closing, so only a request made after onClose lets the
        // wait below pass.
        val syncs = CoreJobsTest.server.requestLog().count { it == "GET /inventory" }
        web.bridge().onClose()
        idleUntil("closed and resynced") { store() == null && CoreJobsTest.server.requestLog().count { it == "GET /inventory" } > syncs }
    }

    @Test
    fun offTheStoreOrigin_loadCompleteInjectsNothing() {
        activity = mainView("user-store")
        activity.findViewById<View>(R.id.mjt_store_button).performClick()
        val web = webView()
        // This host only begins with the store host and then adds a further label, so loadComplete
        // must leave this URL as the last one loaded.
        web.loadUrl("https://${MJTManager.subdomain}.sticker-store.example.evil/")
        web.bridge().loadComplete()
        // With no event to wait for, the test idles the main looper for about a second and then
        // checks that no injected script replaced this URL.
        val end = System.currentTimeMillis() + 1000
        while (System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        assertEquals("https://${MJTManager.subdomain}.sticker-store.example.evil/", web.lastUrl())
    }

    @Test
    fun rtsMoreCell_opensTheStore_whereNoFlowCanStartAPurchaseShowsPending() {
        CoreJobsTest.startSdk()
        activity = newActivity()
        val rts = RtsFragment()
        // commitNow adds the fragment synchronously, so its views exist before the search text is
        // set.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, rts).commitNow()
        rts.setEditText(EditText(activity).apply { setText("i love you") })
        rts.searchAndUpdate()
        val row = activity.findViewById<RecyclerView>(R.id.mjt_rts_recyclerview)
        // For the query "i love you", the more cell is expected at adapter position 3.
        idleUntil("more cell") { row.findViewHolderForAdapterPosition(3) != null }
        row.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.mjt_view_holder_more_en).performClick()

        val web = webView()
        assertEquals(storeUrl, web.lastUrl())
        web.bridge().onPurchase("pk-fruits")
        // The pending snackbar is shown in the store dialog's window, so it is looked for there.
        val decor = store()!!.dialog!!.window!!.decorView
        idleUntil("pending snackbar") {
            decor.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text ==
                activity.getString(R.string.mjt_shopping_purchase_pending_body)
        }
    }
}
