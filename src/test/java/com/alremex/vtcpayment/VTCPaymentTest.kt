/*
 * Tests the VTCPayment React Native module under Robolectric: processPayment is called with an
 * order and two recording JS callbacks, then the test follows the payment activity it starts, the
 * SDK's result callbacks and the toast messages for bad input or configuration. A FragmentActivity
 * host is made the current activity in init, so starts are looked for on it unless a test clears
 * it. Results reach JS only through the callbacks processPayment hands over, so it must run before
 * the SDK's callbacks are invoked. Configuration errors are produced by writing a prepared
 * ConfigurationModel into the module's private config field.
 */
package com.alremex.vtcpayment

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.lib.vtcpay.R
import com.lib.vtcpay.activity.VTCPayActivity
import com.lib.vtcpay.sdk.PaymentModel
import com.lib.vtcpay.sdk.VTCPaySDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VTCPaymentTest {
    /**
     * Keeps the map passed as the first argument of the last call; a later call overwrites it.
     */
    class JsCallback : Callback {
        var received: Map<String, Any>? = null
        override fun invoke(vararg args: Any?) { received = (args[0] as WritableMap).toHashMap() }
    }

    private val reactContext = ReactApplicationContext(RuntimeEnvironment.getApplication())
    /**
     * The package is expected to create exactly one native module; single() throws otherwise.
     */
    private val module = VTCPaymentPackage().createNativeModules(reactContext).single() as VTCPaymentPackageModule
    private val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val success = JsCallback()
    private val error = JsCallback()

    init {
        reactContext.setCurrentActivity(host)
    }

    @Test
    fun processPayment_showsTheOrder_andBackThenOkCancels() {
        assertEquals("VTCPayment", module.name)
        // Arguments: order code, amount, payment method constant, then the success and error
        // callbacks.
        module.processPayment("ORDER-7", 20000, PaymentConstant.BANK_TRANSFER, success, error)
        val started = shadowOf(host).nextStartedActivity
        assertEquals(VTCPayActivity::class.java.name, started.component!!.className)

        val pay = Robolectric.buildActivity(VTCPayActivity::class.java, started).setup().get()
        // The first child of the fragment container is a TextView showing the order code, the
        // amount with "VND" and the word "sandbox".
        val screen = pay.findViewById<android.view.ViewGroup>(R.id.vtc_fragment_container).getChildAt(0) as TextView
        assertTrue(screen.text.contains("ORDER-7") && screen.text.contains("20000 VND") && screen.text.contains("sandbox"))

        // Back asks for confirmation in an AlertDialog; its positive button cancels the payment.
        pay.onBackPressed()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(pay.getString(R.string.ban_co_muon_huy_giao_dich), shadowOf(dialog).message)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work the click posted to the main looper, so the finish, toast and error
        // callback have happened before the checks.
        ShadowLooper.idleMainLooper()
        assertTrue(pay.isFinishing)
        assertEquals("Khách hàng đã hủy giao dịch", ShadowToast.getTextOfLatestToast())
        assertNull(success.received)
        // The cancel reports only errorMessage, and the success callback stays untouched.
        assertEquals(mapOf("errorMessage" to "Khách hàng đã hủy giao dịch"), error.received)
    }

    @Test
    fun processPayment_withNoCurrentActivity_opensThePaymentScreenFromTheApp() {
        // With no current activity the payment screen is started from the application, so the
        // start is looked for on the application's shadow.
        reactContext.setCurrentActivity(null)
        module.processPayment("ORDER-9", 10000, PaymentConstant.BANK_TRANSFER, success, error)
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(VTCPayActivity::class.java.name, started.component!!.className)
    }

    @Test
    fun reportedResults_reachTheJsCallbacks() {
        module.processPayment("ORDER-8", 15000, PaymentConstant.CREDIT_CARD, success, error)
        // The transaction ID 3,000,000,991 exceeds Int.MAX_VALUE (2,147,483,647), so it is a Long
        // literal; the success map is expected to report it as a Double.
        val paid = PaymentModel().apply { transactionID = 3_000_000_991; amount = 15000.0; accountPayment = "acc"; bankCode = "VCB" }
        // processPayment at 303 must have run so the SDK's callBackPayment forwards to these JS
        // callbacks.
        VTCPaySDK.getInstance().callBackPayment.onPaymentSuccess(paid)
        assertEquals(mapOf("transId" to 3_000_000_991.0, "amount" to 15000.0, "accountPayment" to "acc", "bankCode" to "VCB"), success.received)
        VTCPaySDK.getInstance().callBackPayment.onPaymentError(-1, "Declined", "VCB")
        // Error results carry the code as an Int, plus the message and bank code.
        assertEquals(mapOf("errorCode" to -1, "errorMessage" to "Declined", "bankCode" to "VCB"), error.received)
    }

    @Test
    fun processPayment_checksItsInputAndConfiguration() {
        // Resets toasts, optionally writes config into the module by reflection, calls
        // processPayment, asserts nothing was started, and returns the last toast text.
        fun toastFor(orderCode: String, amount: Int?, method: Int?, config: ConfigurationModel? = null): String? {
            ShadowToast.reset()
            if (config != null) VTCPaymentPackageModule::class.java.getDeclaredField("config").apply { isAccessible = true }.set(module, config)
            module.processPayment(orderCode, amount, method, success, error)
            assertNull(shadowOf(host).nextStartedActivity)
            return ShadowToast.getTextOfLatestToast()
        }
        // The order of checks: missing amount, amount 0, empty order code, missing method.
        assertEquals("Bạn chưa có số tiền thanh toán", toastFor("O", null, 1))
        assertEquals("Số tiền thanh toán của bạn không hợp lệ", toastFor("O", 0, 1))
        assertEquals("Bạn chưa có mã đơn hàng", toastFor("", 10, 1))
        assertEquals("Bạn chưa có hình thức thanh toán", toastFor("O", 10, null))
        // apply changes this same object on each later line, so each step repairs the field broken
        // before: appId 0, then appId 5 with an empty secret key, then secret key "s" with an
        // empty receiver account.
        val valid = PaymentUtils.readConfigFile(RuntimeEnvironment.getApplication().assets)
        assertEquals("Thông số App ID không hợp lệ", toastFor("O", 10, 1, valid.apply { appId = 0 }))
        assertEquals("Thông số Secret Key chưa được thiết lập", toastFor("O", 10, 1, valid.apply { appId = 5; secretKey = "" }))
        assertEquals("Thông số Receiver Account chưa được thiết lập", toastFor("O", 10, 1, valid.apply { secretKey = "s"; receiverAccount = "" }))
    }

    @Test
    fun readConfigFile_readsTheSandboxKeysOfTheShippedSettings() {
        // The configuration shipped in the assets is a sandbox one with appId 500001 and non-empty
        // keys.
        val sandbox = PaymentUtils.readConfigFile(RuntimeEnvironment.getApplication().assets)
        assertTrue(sandbox.isSandbox)
        assertEquals(500001L, sandbox.appId)
        assertTrue(sandbox.secretKey.isNotEmpty() && sandbox.receiverAccount.isNotEmpty())
    }
}
