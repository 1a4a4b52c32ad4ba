/*
 * Hosts a web-based sticker store in a full-height bottom sheet and connects it to in-app billing
 * through a BillingViewModel shared with the host activity. onViewCreated builds a WebView,
 * exposes a JavaScript bridge and loads the store URL. When the page reports loadComplete, the
 * fragment answers through window.getAuthData with an access token, platform, store name, UI
 * language and SKU prices. Purchase requests from the page go to launchBillingFlow, and events
 * collected from the shopping and billing flows are passed back through window.onPurchaseResult.
 * onDestroyView tears down the WebView, and dismissal removes the bridge and queries purchases
 * again.
 */
package com.zenrovio.mojitokuikit.ui.store

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.activityViewModels
import androidx.webkit.WebViewClientCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokcore.MJTManager
import com.zenrovio.mojitokuikit.R
import com.zenrovio.mojitokuikit.billing.presentaion.BillingViewModel
import com.zenrovio.mojitokuikit.billing.presentaion.BillingViewModelFactory
import com.zenrovio.mojitokuikit.databinding.StoreWebViewBottomSheetBinding
import com.zenrovio.mojitokuikit.extensions.FlowObserver
import com.zenrovio.mojitokuikit.util.tint
import app.config.ServiceLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.onEach
import org.json.JSONObject

internal class StoreWebViewBottomSheetFragment : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "MJTStoreWebViewBottomSheetFragment"
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is only valid while the view exists.
     */
    private var binding: StoreWebViewBottomSheetBinding? = null
    /**
     * Scoped to the activity, so billing state and flows outlive this sheet and are shared with
     * the activity.
     */
    private val viewModel by activityViewModels<BillingViewModel> {
        BillingViewModelFactory(ServiceLocator.billingDomain)
    }

    private lateinit var mjtStoreWebViewContainer: FrameLayout
    private var webView: ObservableWebView? = null
    private lateinit var webViewProgressBar: ProgressBar
    /**
     * Last vertical scroll offset reported by the web view. The sheet callback reads it to decide
     * whether a drag may move the sheet.
     */
    private var scrollY: Int = 0

    private val jsInterfaceName = "android"
    /**
     * Built once per fragment instance from MJTManager.subdomain. It is also the reference origin
     * for isStoreOrigin.
     */
    private val storeUrl = "https://${MJTManager.subdomain}.sticker-store.example/"
    private lateinit var uiLanguage: String
    private val platform = "ANDROID"
    private val storeName = "GOOGLE_PLAY_STORE"

    /**
     * Created on the first show of the dialog, so any show() call made before then does nothing.
     */
    private var pendingSnackbar: Snackbar? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        DLog.v("$TAG: onCreateDialog")

        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        // The back key walks the web view history before it reaches the dialog
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, event ->
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                // Only ACTION_UP is consumed, and only while the page has history; every other
                // case returns false and leaves the key to the dialog's default handling.
                webView?.let { webView ->
                    if (event.action == KeyEvent.ACTION_UP) {
                        if (webView.canGoBack()) {
                            webView.goBack()
                            return@OnKeyListener true
                        }
                    }
                }
            }
            return@OnKeyListener false
        })

        dialog.setOnShowListener {
            val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let {
                val layoutParams = it.layoutParams
                // MATCH_PARENT makes the sheet fill the window instead of wrapping the web view's
                // height.
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                it.layoutParams = layoutParams
                if (pendingSnackbar == null) {
                    // Anchored to the dialog's own decor view so the snackbar appears above the
                    // sheet rather than behind it.
                    pendingSnackbar = Snackbar.make(dialog.window!!.decorView, getString(R.string.mjt_shopping_purchase_pending_body), Snackbar.LENGTH_SHORT)
                }
                BottomSheetBehavior.from(it).run {
                    // Skipping the collapsed state and starting expanded opens the sheet at full
                    // height in one step.
                    this.skipCollapsed = true
                    this.state = BottomSheetBehavior.STATE_EXPANDED
                    this.isDraggable = false
                    this.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
                        override fun onStateChanged(bottomSheet: View, newState: Int) {
                            // While the page is scrolled down, dragging must not collapse the sheet
                            if (newState == BottomSheetBehavior.STATE_DRAGGING && scrollY > 0) {
                                this@run.state = BottomSheetBehavior.STATE_EXPANDED
                            } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                                // A hidden sheet also dismisses the fragment, so it does not stay
                                // attached while invisible.
                                dismiss()
                            }
                        }
                    })
                }
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        DLog.v("$TAG: cv")
        // Not attached here, because the dialog places the root view itself.
        binding = StoreWebViewBottomSheetBinding.inflate(inflater, container, false)
        val view = binding!!.root
        // Read from resources, so it follows the device locale. processLoadComplete needs this
        // lateinit to be set first.
        uiLanguage = getString(R.string.mjt_ui_language)
        mjtStoreWebViewContainer = binding!!.webViewContainer
        webViewProgressBar = binding!!.progressBar
        webViewProgressBar.tint()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DLog.v("$TAG: vc")
        // Built with the application context, then added to the container and configured. The
        // JavaScript bridge is therefore in place before loadUrl issues the first request.
        webView = ObservableWebView(MJTManager.applicationContext).also {
            mjtStoreWebViewContainer.addView(it)
        }.also {
            it.settings.run {
                domStorageEnabled = true
                javaScriptEnabled = true
                setJavaScriptCanOpenWindowsAutomatically(true)
            }
            it.setOnScrollChangedCallback { x, y, oldx, oldy -> scrollY = y }
            it.webViewClient = object : WebViewClientCompat() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    webViewProgressBar.visibility = View.GONE
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    webViewProgressBar.visibility = View.VISIBLE
                }
            }
            // The page reaches the bridge methods as window.android.loadComplete(), onClose() and
            // onPurchase(id).
            it.addJavascriptInterface(StoreJsBridge(), jsInterfaceName)
        }.also {
            it.loadUrl(storeUrl)
        }
        viewModel.getShoppingFlow()
            .onEach { event ->
                DLog.v("$TAG: shoppingEvent received [${event.code}], [${event.message}]")
                // Code "0000" is only logged; every event, whatever its code, is still forwarded
                // to the page.
                if (event.code == "0000") {
                    DLog.d("$TAG: shoppingEvent 0000 received")
                }
                sendPurchaseResult(event.code, event.message)
            }
            .let { FlowObserver(viewLifecycleOwner, it) {} }
        viewModel.getPurchaseUpdates()
            .onEach { event ->
                DLog.v("$TAG: billingEvent received [${event.code}], [${event.message}]")
                // A pending purchase (code "7000") shows the snackbar in addition to being
                // forwarded to the page.
                if (event.code == "7000") {
                    DLog.d("$TAG: billingEvent purchase pending received")
                    pendingSnackbar?.show()
                }
                sendPurchaseResult(event.code, event.message)
            }
            .let { FlowObserver(viewLifecycleOwner, it) {} }
    }

    override fun onDestroyView() {
        // The WebView is detached from its container before it is cleared and destroyed below.
        mjtStoreWebViewContainer.removeAllViews()
        super.onDestroyView()
        DLog.v("$TAG: dv")
        // A failure during cleanup is only logged; the references are still set to null
        // afterwards.
        try {
            webView?.run {
                clearCache(false)
                clearFormData()
                clearHistory()
                destroy()
            }
        } catch (e: Exception) {
            DLog.e("$TAG: WebView Clear Exception, ${e.message}")
        }
        webView = null
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        DLog.v("$TAG: dismiss")
        // Removing the bridge stops the page from calling back after the sheet closes.
        // queryPurchases then refreshes purchase state in the shared view model.
        webView?.removeJavascriptInterface(jsInterfaceName)
        viewModel.queryPurchases()
    }

    /**
     * WebView calls these methods on a background thread, not the main thread. The work they
     * trigger therefore switches to Dispatchers.Main where it touches the WebView.
     */
    inner class StoreJsBridge {

        @JavascriptInterface
        fun loadComplete() {
            processLoadComplete()
        }

        // Events sent by the page are ignored
        @Suppress("UNUSED_PARAMETER")
        @JavascriptInterface
        fun onEvent(code: Int, message: String) {
        }

        @JavascriptInterface
        fun onClose() {
            processOnClose()
        }

        @JavascriptInterface
        fun onPurchase(productId: String) {
            startPurchase(productId)
        }

    }

    private fun processLoadComplete() {

        DLog.v("$TAG: processLoadComplete")
        // This scope is not tied to the fragment's lifecycle, so the isAdded check guards against
        // running after detachment.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                if (isAdded.not()) return@launch
                val skuType = MJTManager.InAppProduct.STICKER_PACK.type
                val productPrices = mutableListOf<ProductPrice>()
                // Uses the flow's current value; with no SKUs loaded, the page receives the JSON
                // array [].
                for (skuDetail in viewModel.getSkuDetailsFlow().value) {
                    // Every entry carries the sticker-pack type, whatever the SKU.
                    val productPrice = ProductPrice(skuType, skuDetail.price)
                    DLog.v("$TAG: productType=$skuType, price=${skuDetail.price}")
                    productPrices += productPrice
                }
                DLog.v("$TAG: productPrices ${Gson().toJson(productPrices)}")
                // The token is fetched on the IO dispatcher, then execution resumes on Main to
                // touch the WebView.
                val userAccessToken = withContext(Dispatchers.IO) {
                    return@withContext MJTManager.authProvider.getUserAccessToken()
                }
                // The origin is checked after the token fetch, so if the page navigated elsewhere
                // in the meantime, no token is injected.
                if (!isStoreOrigin(webView?.url)) {
                    DLog.e("$TAG: loadComplete ignored for page outside the store")
                    return@launch
                }
                webView?.loadUrl("javascript:window && typeof window.getAuthData === 'function' && window.getAuthData('$userAccessToken', '$platform', '$storeName', '$uiLanguage', '${Gson().toJson(productPrices)}');")
            } catch (e: Exception) {
                DLog.e("$TAG: loadComplete Error: ${e.message}")
            }
        }
    }

    /**
     * Gson serializes each entry as {"productType": ..., "price": ...}; price is the SKU's price
     * string unchanged.
     */
    data class ProductPrice(
        @SerializedName("productType")
        val productType: String,
        @SerializedName("price")
        val price: String
    )

    private fun isStoreOrigin(url: String?): Boolean {
        if (url == null) return false
        val current = Uri.parse(url)
        val store = Uri.parse(storeUrl)
        return current.scheme.equals(store.scheme, ignoreCase = true) &&
            current.host != null &&
            current.host.equals(store.host, ignoreCase = true) &&
            current.port == store.port
    }

    private fun processOnClose() {
        DLog.v("$TAG: processOnClose")
        dismiss()
    }

    private fun sendPurchaseResult(code: String, message: String) {
        DLog.d("$TAG: onPurchaseResult \ncode=[$code]\nmessage=[$message]")
        CoroutineScope(Dispatchers.Main).launch {
            // JSONObject.quote wraps each value in double quotes and escapes it. For example, code
            // 7000 becomes window.onPurchaseResult("7000", "...") even if the message contains
            // quotes.
            webView?.loadUrl("javascript:window && typeof window.onPurchaseResult === 'function' && window.onPurchaseResult(${JSONObject.quote(code)}, ${JSONObject.quote(message)})")
        }
    }

    private fun startPurchase(productId: String) {
        DLog.d("$TAG: processOnPurcase  productId=[$productId]")
        val activity = requireActivity()
        // A false return shows the pending-purchase snackbar; nothing is sent to the page in that
        // case.
        viewModel.launchBillingFlow(activity, productId).also {
            if (it.not()) {
                DLog.v("$TAG: launchBillingFlow failed")
                pendingSnackbar?.show()
            }
        }
    }

}
