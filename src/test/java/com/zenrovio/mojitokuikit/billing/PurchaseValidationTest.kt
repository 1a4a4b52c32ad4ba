/*
 * Drives the sticker-pack billing flow under Robolectric. An order is saved through billingDomain,
 * a paid purchase is fed straight into the billing provider's listener, and the validation result
 * code is read from the shopping-order flow. The server is CoreJobsTest's, and failures can be
 * switched on for a path prefix. The codes are "0000" for success, and "8001", "8002" and "8003"
 * for an unknown product, a repeated token and a server error. All orders share one SKU, whose
 * purchase state the @After step resets by reflection so the tests can run in any order.
 */
package com.zenrovio.mojitokuikit.billing

import android.view.View
import app.config.ServiceLocator
import com.alremex.zenrovio.kt.CoreJobsTest
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.zenrovio.mojitokcore.MJTManager
import com.zenrovio.mojitokcore.Zenrovio
import com.zenrovio.mojitokcore.billing.PlayStoreProvider
import com.zenrovio.mojitokcore.schema.room.entity.MJTShoppingOrderEntity
import com.zenrovio.mojitokcore.service.request.MJTShoppingOrderIdentifier
import com.zenrovio.mojitokuikit.R
import com.zenrovio.mojitokuikit.shopping.OrderValidatorImpl
import com.zenrovio.mojitokuikit.ui.closeActivities
import com.zenrovio.mojitokuikit.ui.idleUntil
import com.zenrovio.mojitokuikit.ui.mainView
import com.zenrovio.mojitokuikit.ui.store.bridge
import com.zenrovio.mojitokuikit.ui.store.lastUrl
import com.zenrovio.mojitokuikit.ui.storeWebView
import com.zenrovio.mojitokuikit.ui.tabBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A paid purchase can only come from a test: Play Billing is unavailable here. */
@RunWith(RobolectricTestRunner::class)
class PurchaseValidationTest {
    private val sku = "sticker.pack.sku"
    /**
     * A getter, so each use reads whatever DAO ServiceLocator holds at that moment.
     */
    private val dao get() = ServiceLocator.shoppingOrderDao

    /** Play's answer to a paid purchase of the registered SKU, handed to the provider's purchases listener. */
    private fun pay(token: String) = MJTManager.billingProvider.onPurchasesUpdated(
        BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(),
        mutableListOf(Purchase("""{"orderId":"GPA.$token","productId":"$sku","purchaseTime":1,"purchaseState":0,"purchaseToken":"$token"}""", "")))

    /**
     * Every order uses the same SKU and type, and only the product id varies. The SKU reset in
     * unpurchased therefore covers every test.
     */
    private fun order(productId: String) = MJTShoppingOrderIdentifier("com.alremex", sku, "STICKER_PACK", productId, null)

    /**
     * Runs the suspend block on the IO dispatcher and blocks the calling thread until it returns,
     * keeping database and network work off the main looper that idleUntil drives.
     */
    private fun <T> io(block: suspend () -> T) = runBlocking(Dispatchers.IO) { block() }

    /**
     * Saves the order before feeding the payment, so a waiting order exists when the purchase
     * arrives. It then waits up to ten seconds for the first value of observeShoppingOrders and
     * returns its code; the timeout throws if no value arrives.
     */
    private fun orderAndPay(productId: String, token: String): String = io {
        ServiceLocator.billingDomain.handleShoppingOrder(order(productId))
        pay(token)
        withTimeout(10_000) { ServiceLocator.billingDomain.observeShoppingOrders().first() }.code
    }

    /** No Play Store consumes the fed purchase, so the SKU is set back to unpurchased for the next test. */
    @After
    fun unpurchased() {
        // Activities are closed first, so their screens stop collecting the SDK's flows before the
        // server and the SKU state are reset.
        closeActivities()
        CoreJobsTest.server.clearFailures()
        // skuStateMap is a private field, so it is read by reflection. The flow's value type is an
        // enum the code does not name, so its first constant is taken through the current value's
        // class.
        val states = PlayStoreProvider::class.java.getDeclaredField("skuStateMap").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        val state = (states.get(MJTManager.billingProvider) as Map<String, MutableStateFlow<Any>>)[sku]!!
        state.value = state.value.javaClass.enumConstants!!.first()
    }

    @Test
    fun paidPurchase_isValidated_thePageGetsSuccess_andTheBoughtPackBecomesATab() {
        // Opens the main view for a new user, then the store sheet. It calls the page's purchase
        // bridge for pk-fruits, which is expected to save a waiting order.
        val activity = mainView("user-buyer")
        activity.findViewById<View>(R.id.mjt_store_button).performClick()
        val web = storeWebView(activity)
        web.bridge().onPurchase("pk-fruits")
        // Waits for that order row before paying, because the payment is fed once and needs an
        // order to land on.
        idleUntil("order") { io { dao.getLastNotPurchased() } != null }

        pay("token-bought")
        // Recent, the three packs, pk-fruits, Trending, Emotion, Search and Settings.
        idleUntil("pk-fruits tab") { tabBar(activity).adapter?.itemCount == 9 }
        // The result reaches the page through its last loaded URL. That URL must carry
        // onPurchaseResult with code "0000".
        idleUntil("success on the page") { web.lastUrl().contains("onPurchaseResult(\"0000\"") }
        // No purchased-but-unvalidated row remains, so the bought order was validated.
        assertTrue(io { dao.getAllPurchasedNotValidated() }.isEmpty())
    }

    @Test
    fun theNewestWaitingOrderIsBought_andUnvalidatedOrdersOlderThanTwoWeeksArePurged() {
        CoreJobsTest.startSdk()
        io { Zenrovio.login(CoreJobsTest.APP_TOKEN, "user-orders", {}) }
        // day is in milliseconds. pk-dogs is stored fifteen days old with null purchase fields and
        // not validated, which is past the two-week limit.
        val day = 24 * 60 * 60 * 1000L
        io { dao.insert(MJTShoppingOrderEntity(0, order("pk-dogs"), null, null, null, false, System.currentTimeMillis() - 15 * day)) }
        // pk-cats waits before pk-fruits is ordered. The payment goes to the newest waiting order,
        // pk-fruits, so pk-cats is the one still waiting.
        io { ServiceLocator.billingDomain.handleShoppingOrder(order("pk-cats")) }
        assertEquals("0000", orderAndPay("pk-fruits", "token-newest"))
        val waiting = io { dao.getLastNotPurchased() }!!
        assertEquals("pk-cats", waiting.identifier.productId)
        // The two-week-old pk-dogs order went when pk-cats was saved.
        io { dao.delete(waiting) }
        assertNull(io { dao.getLastNotPurchased() })
    }

    @Test
    fun unknownProductAndRepeatedToken_dropTheOrder() {
        CoreJobsTest.startSdk()
        io { Zenrovio.login(CoreJobsTest.APP_TOKEN, "user-refused", {}) }
        // A product the server does not know gives "8001", and the order is not kept as purchased
        // and unvalidated.
        assertEquals("8001", orderAndPay("pk-unknown", "token-unknown"))
        assertTrue(io { dao.getAllPurchasedNotValidated() }.isEmpty())

        // Validates an order carrying token-twice directly first. The later purchase with that
        // same token is then refused with "8002" and dropped.
        io { OrderValidatorImpl(ServiceLocator.shoppingService).validate(order("pk-fruits").copy(purchaseToken = "token-twice")) }
        assertEquals("8002", orderAndPay("pk-fruits", "token-twice"))
        assertTrue(io { dao.getAllPurchasedNotValidated() }.isEmpty())
    }

    @Test
    fun serverError_keepsTheOrder_forValidationOnTheNextPackLoad() {
        CoreJobsTest.startSdk()
        io { Zenrovio.login(CoreJobsTest.APP_TOKEN, "user-later", {}) }
        // Every /shopping request fails. Validation returns "8003", and the order stays stored as
        // purchased but not validated.
        CoreJobsTest.server.failPathPrefix("/shopping")
        assertEquals("8003", orderAndPay("pk-fruits", "token-later"))
        assertEquals("token-later", io { dao.getAllPurchasedNotValidated() }.single().purchaseToken)

        CoreJobsTest.server.clearFailures()
        // With the server back, loading all packs validates the kept order. The returned list then
        // holds exactly one pk-fruits pack.
        val packs = io { ServiceLocator.baseDomain.loadAllPacks() }
        assertTrue(io { dao.getAllPurchasedNotValidated() }.isEmpty())
        assertNotNull(packs.data!!.singleOrNull { it.packageId == "pk-fruits" })
    }
}
