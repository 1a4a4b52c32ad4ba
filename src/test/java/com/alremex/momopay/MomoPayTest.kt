/*
 * Tests the MomoPay React Native module under Robolectric by calling requestToken with JS-style
 * maps and a recording promise. It checks the intent the module starts toward the MoMo app
 * activity, and how a result fed back through the React context's onActivityResult settles the
 * promise. The current activity must be set before a request for any intent to start; answer()
 * does that, issues a request, then delivers a result under the MoMo library's request code.
 * Outcomes are compared as strings: a resolved map through toHashMap().toString(), a rejection as
 * "code: message".
 */
package com.alremex.momopay

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import vn.momo.momo_partner.AppMoMoLib
import vn.momo.momo_partner.MoMoAppActivity

@RunWith(RobolectricTestRunner::class)
class MomoPayTest {
    /**
     * Keeps how the promise settled as one string so tests can compare it with assertEquals;
     * resolve assumes its value is a WritableMap and fails on anything else.
     */
    class JsPromise : Promise {
        var outcome: String? = null
        override fun resolve(value: Any?) { outcome = (value as WritableMap).toHashMap().toString() }
        override fun reject(code: String, message: String) { outcome = "$code: $message" }
    }

    /**
     * Its startActivityForResult throws ActivityNotFoundException, so the module behaves as on a
     * device without the MoMo app, and the exception's message becomes the rejection text.
     */
    class NoMoMoActivity : Activity() {
        override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) =
            throw ActivityNotFoundException("MoMo is not installed")
    }

    private val reactContext = ReactApplicationContext(RuntimeEnvironment.getApplication())
    /**
     * The package is expected to create exactly one native module; single() throws if it creates
     * none or several.
     */
    private val module = MomoPayPackage().createNativeModules(reactContext).single() as MomoPayPackageModule
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * merchantCode reappears as the "merchantcode" extra of the started intent.
     */
    private val config = map("merchantName" to "Sticker Shop", "merchantCode" to "MOMO01")

    private fun map(vararg pairs: Pair<String, String>) = WritableNativeMap().apply { pairs.forEach { putString(it.first, it.second) } }

    /**
     * The defaults form a valid request; passing a null map, or a map without description,
     * exercises the input checks. With false as the third argument the started intent carries
     * environment "development".
     */
    private fun request(info: WritableMap? = map("amount" to "50000", "description" to "Sticker pack"), momoConfig: WritableMap? = config): JsPromise {
        val promise = JsPromise()
        module.requestToken(info, momoConfig, false, promise)
        return promise
    }

    private fun answer(resultCode: Int, data: Intent?): String? {
        reactContext.setCurrentActivity(activity)
        val promise = request()
        // Uses the MoMo library's REQUEST_CODE_MOMO, the same code the started intent carries, so
        // the result reaches the promise the request left pending.
        reactContext.onActivityResult(activity, AppMoMoLib.getInstance().REQUEST_CODE_MOMO, resultCode, data)
        return promise.outcome
    }

    @Test
    fun requestToken_opensTheMoMoApp_whoseCancelRejects() {
        assertEquals("MomoPay", module.name)
        reactContext.setCurrentActivity(activity)
        val promise = request()
        // Takes what the host activity launched for a result, so the intent's target, request code
        // and extras can be checked.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MoMoAppActivity::class.java.name, started.intent.component!!.className)
        assertEquals(AppMoMoLib.getInstance().REQUEST_CODE_MOMO, started.requestCode)
        assertEquals("50000", started.intent.getStringExtra("amount"))
        assertEquals("MOMO01", started.intent.getStringExtra("merchantcode"))
        assertEquals("development", started.intent.getStringExtra("environment"))

        // Builds the MoMo activity from the started intent; clicking the second child of its root
        // layout is expected to finish it with RESULT_CANCELED.
        val momo = Robolectric.buildActivity(MoMoAppActivity::class.java, started.intent).setup().get()
        val root = momo.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as LinearLayout
        (root.getChildAt(1) as Button).performClick()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(momo).resultCode)
        // The test passes the MoMo activity's result back itself, as React Native's host activity
        // would.
        reactContext.onActivityResult(activity, started.requestCode, shadowOf(momo).resultCode, shadowOf(momo).resultIntent)
        assertEquals("GET_TOKEN_ERROR: Giao dịch chưa thành công", promise.outcome)
    }

    @Test
    fun requestToken_checksItsInput() {
        // With no current activity the request is rejected at once, before the maps are looked at.
        assertEquals("REQUESTTOKEN_ACTIVITY_DOES_NOT_EXIST: requestToken: Activity doesn't exist", request().outcome)
        reactContext.setCurrentActivity(activity)
        assertEquals("NO_PARAMS_OR_CONFIG: Payment params or Config not found", request(momoConfig = null).outcome)
        // This map has an amount but no description.
        assertEquals("NO_AMOUNT_OR_DESC: Params amount or description not found", request(map("amount" to "1")).outcome)
        // Swapping in NoMoMoActivity makes the launch throw, which the module turns into
        // E_FAILED_TO_REQUEST_TOKEN.
        reactContext.setCurrentActivity(Robolectric.buildActivity(NoMoMoActivity::class.java).setup().get())
        assertEquals("E_FAILED_TO_REQUEST_TOKEN: MoMo is not installed", request().outcome)
    }

    @Test
    fun momoResults_resolveTheTokenOrRejectWithTheirMessage() {
        // A result intent with an integer status and optional string extras.
        fun data(status: Int, vararg extras: Pair<String, String>) =
            Intent().putExtra("status", status).apply { extras.forEach { putExtra(it.first, it.second) } }
        // Status 0 with a token resolves: "data" becomes token, "phonenumber" becomes phoneNumber,
        // and env is "app".
        assertEquals("{token=tok-1, phoneNumber=0901234567, env=app}",
            answer(Activity.RESULT_OK, data(0, "data" to "tok-1", "phonenumber" to "0901234567")))
        // Status 0 without a token is still rejected.
        assertEquals("GET_TOKEN_ERROR: Không thực hiện được giao dịch. Vui lòng thử lại", answer(Activity.RESULT_OK, data(0)))
        assertEquals("GET_TOKEN_ERROR: Bạn phải nhập mật khẩu Momo", answer(Activity.RESULT_OK, data(1)))
        assertEquals("GET_TOKEN_ERROR: Bạn đã hủy giao dịch", answer(Activity.RESULT_OK, data(4)))
        assertEquals("GET_TOKEN_ERROR: Giao dịch chưa thành công. Mời bạn thực hiện lại", answer(Activity.RESULT_OK, data(5)))
        // An unlisted status such as 7 rejects with the message extra followed by " - Status: 7".
        assertEquals("GET_TOKEN_ERROR: Failed - Status: 7", answer(Activity.RESULT_OK, data(7, "message" to "Failed")))
        // A null result intent gets a general error message.
        assertEquals("GET_TOKEN_ERROR: Lỗi thanh toán Momo, liên hệ để được trợ giúp", answer(Activity.RESULT_OK, null))
    }
}
