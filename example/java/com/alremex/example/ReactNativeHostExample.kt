/*
 * Runs the app's Android side end to end under Robolectric, with no JS involved. It starts the
 * stub platform server and builds a host activity. It wraps the three listed packages in a
 * ReactHost whose view events are printed. It then initializes and logs in through RNZenrovio,
 * reports a network with internet, and creates the RTS and main views under their React tags.
 * After tapping stickers and opening the store, it drives the two payment modules' started
 * screens. Last, it stops the activity and waits for analytics events to reach the server.
 */
package com.alremex.example

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alremex.R
import com.alremex.momopay.MomoPayPackage
import com.alremex.vtcpayment.VTCPaymentPackage
import com.alremex.zenrovio.bridge.RNMJTPackage
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import com.zenrovio.stubserver.PlatformServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

/** The sticker cells shown under root, as a user sees them. */
fun stickerCells(root: View): List<View> =
    if (root.id == R.id.mjt_view_holder_sticker && root.isShown) listOf(root)
    else (root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { stickerCells(group.getChildAt(it)) } } ?: emptyList()

/**
 * The start (README): the app's Android side under Robolectric, with this class playing React
 * Native's part against the replacement platform server. Not a test; run it with
 * `mvn -B -q test -Dtest=ReactNativeHostExample -Dmessage="i love you"`.
 */
@RunWith(RobolectricTestRunner::class)
class ReactNativeHostExample {
    /** The app's activity: React Native's activity hands activity results to the modules. */
    class HostActivity : FragmentActivity() {
        /**
         * Set only after the ReactHost exists; results arriving before that reach only the
         * superclass.
         */
        var host: ReactHost? = null

        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            // Hands every result to the modules' activity listeners, which is how a payment module
            // learns what the screen it started returned.
            host?.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun say(line: String) = println("[example] $line")

    /** Lets the main thread and the background work run for a while. */
    private fun runFor(millis: Long, until: () -> Boolean = { false }) {
        // The deadline is fixed once, so time spent idling counts against it.
        val end = System.currentTimeMillis() + millis
        // until is checked before each pass, so a condition that is already true returns without
        // idling.
        while (System.currentTimeMillis() < end && !until()) {
            ShadowLooper.idleMainLooper()
            // The 20 ms pause lets background threads post work; runFor(2000) makes at most about
            // 100 passes.
            Thread.sleep(20)
        }
    }

    // Depth-first, root included; returns the first WebView found, or null when there is none.
    private fun findWebView(root: View): android.webkit.WebView? =
        root as? android.webkit.WebView ?: (root as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findWebView(g.getChildAt(it)) } }

    @Test
    fun run() {
        // Started before any module call so the requests that follow have a server to answer them;
        // it is stopped at the very end.
        val server = PlatformServer().start().also { it.useAsPlatform() }
        say("platform server at ${server.baseUrl()}")
        // setup() takes the activity through create, start and resume, so views are added to a
        // resumed activity.
        val controller = Robolectric.buildActivity(HostActivity::class.java).setup()
        val activity = controller.get()
        val screen = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        activity.setContentView(screen)

        // The packages the app lists.
        val host = ReactHost(activity, listOf(RNMJTPackage(), MomoPayPackage(), VTCPaymentPackage())) { tag, name, event ->
            say("event $name from view $tag: $event")
        }
        // Assigned after construction because ReactHost itself needs the activity.
        activity.host = host
        say("modules ${host.modules.keys}, view managers ${host.viewManagers.keys}")

        // "RNZenrovio" is the name the module's getName returns; call picks the single
        // @ReactMethod named initialize.
        host.call("RNZenrovio", "initialize", "sample-app-id", "sticker.pack.sku")
        // The device's network comes up, as the platform reports it to registered callbacks.
        val connectivity = activity.getSystemService(ConnectivityManager::class.java)
        // Gives the active network the INTERNET capability before the callbacks below are told it
        // is available.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        // Login comes after the network is reported up; the two seconds give its background
        // requests time to finish.
        host.call("RNZenrovio", "login", "sample-app-token", "example-user")
        runFor(2000)

        // The create command repeats the view's React tag, 102 here and 101 for the main view;
        // heights are 300 and 1400 pixels.
        val rts = host.createView("MJTRTSView", 102, screen, 300)
        host.command("MJTRTSView", rts, "create", 102)
        val main = host.createView("MJTMainView", 101, screen, 1400)
        host.command("MJTMainView", main, "create", 101)
        // -Dmessage on the command line overrides the default text.
        val message = System.getProperty("message", "i love you")
        host.setProp("MJTRTSView", rts, "message", message)
        say("message prop: \"$message\"")

        // Waits up to 8 s but stops early once both views show at least one sticker cell.
        runFor(8000) { stickerCells(rts).isNotEmpty() && stickerCells(main).isNotEmpty() }
        val tabs = main.findViewById<RecyclerView>(com.zenrovio.mojitokuikit.R.id.mjt_bottom_tab_recycler_view)
        // A missing tab list prints as 0 tabs rather than failing.
        say("main view: ${tabs?.adapter?.itemCount ?: 0} tabs, ${stickerCells(main).size} stickers on its page")
        say("RTS row: ${stickerCells(rts).size} stickers")

        // The user taps a sticker in each view.
        stickerCells(rts).firstOrNull()?.performClick()
        // Each tap gets a second of looper time so its work runs before the next step.
        runFor(1000)
        stickerCells(main).firstOrNull()?.performClick()
        runFor(1000)

        // The user opens the sticker store from the main view, then closes it.
        main.findViewById<View>(com.zenrovio.mojitokuikit.R.id.mjt_store_button)?.performClick()
        runFor(1000)
        // Looked up by its tag; null when the sheet did not open, and the dismiss below is then
        // skipped.
        val store = activity.supportFragmentManager.findFragmentByTag("MJTStoreWebViewBottomSheetFragment")
        say("store sheet open: ${store != null}, page ${(store?.view?.let { findWebView(it) })?.url}")
        (store as? androidx.fragment.app.DialogFragment)?.dismiss()
        runFor(500)

        // MomoPay.requestToken: the MoMo app's screen opens; its user cancels.
        host.call("MomoPay", "requestToken",
            WritableNativeMap().apply { putString("amount", "50000"); putString("description", "Sticker pack") },
            WritableNativeMap().apply { putString("merchantName", "Sticker Shop"); putString("merchantCode", "MOMO01") },
            false, object : Promise {
                // The resolved value is cast to WritableMap, so any other value type would throw
                // here.
                override fun resolve(value: Any?) = say("MomoPay.requestToken resolved ${(value as WritableMap).toHashMap()}")
                override fun reject(code: String, message: String) = say("MomoPay.requestToken rejected $code: $message")
            })
        // The intent the module started for a result; when it started none, this step is skipped.
        val momo = shadowOf(activity).nextStartedActivityForResult
        if (momo != null) {
            // The screen is built from that same intent, so it sees the request's extras.
            val momoScreen = Robolectric.buildActivity(vn.momo.momo_partner.MoMoAppActivity::class.java, momo.intent).setup().get()
            // The content root's first child holds the buttons; the last one is the one pressed
            // below.
            val buttons = (momoScreen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup)
            (buttons.getChildAt(buttons.childCount - 1) as Button).performClick()
            // Returns the screen's result code and intent to the host activity, which passes them
            // on through onActivityResult.
            shadowOf(activity).receiveResult(momo.intent, shadowOf(momoScreen).resultCode, shadowOf(momoScreen).resultIntent)
        }

        // VTCPayment.processPayment: VTC Pay's screen shows the order; the user goes back and confirms.
        val js = object : Callback {
            // One callback serves both callback arguments, and args[0] must be a WritableMap.
            override fun invoke(vararg args: Any?) = say("VTCPayment callback ${(args[0] as WritableMap).toHashMap()}")
        }
        host.call("VTCPayment", "processPayment", "ORDER-1", 20000, 1, js, js)
        // This screen is started without a request code, so nextStartedActivity is read; null
        // skips the step.
        shadowOf(activity).nextStartedActivity?.let { started ->
            val pay = Robolectric.buildActivity(com.lib.vtcpay.activity.VTCPayActivity::class.java, started).setup().get()
            // Going back raises a dialog whose positive button confirms.
            pay.onBackPressed()
            (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Idling lets the click and the finish run before isFinishing and the latest toast are
            // read.
            ShadowLooper.idleMainLooper()
            say("VTCPayment: payment screen closed=${pay.isFinishing}, toast \"${ShadowToast.getTextOfLatestToast()}\"")
        }

        runFor(1000)
        // After pause and stop, the loop below waits up to 3 s for any analytics event; the count
        // is printed either way.
        controller.pause().stop()
        runFor(3000) { server.analyticsEvents().isNotEmpty() }
        say("analytics events received by the server: ${server.analyticsEvents().size}")
        server.stop()
    }
}
