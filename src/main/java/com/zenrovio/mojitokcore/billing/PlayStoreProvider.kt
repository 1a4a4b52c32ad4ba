package com.zenrovio.mojitokcore.billing

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokuikit.billing.BillingUpdate
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * In-app product billing over Google Play Billing (SkuDetails API).
 *
 * The provider is the BillingClient's PurchasesUpdatedListener, so every purchase result, whether
 * it comes from the Play purchase screen or is handed to onPurchasesUpdated directly, goes through
 * the same processing. Without Play Store the client answers BILLING_UNAVAILABLE or
 * SERVICE_UNAVAILABLE: no SKU details arrive, every purchase attempt is reported as unavailable
 * and no SKU ever becomes purchased.
 */
class PlayStoreProvider : PurchasesUpdatedListener, DefaultLifecycleObserver {
    companion object {
        private const val TAG = "MJTPlayStoreProvider"

        private const val RECONNECT_TIMER_START_MILLISECONDS = 1000L
        private const val RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 1000L * 60L * 15L
        private const val SKU_DETAILS_REQUERY_TIME = 1000L * 60L * 60L * 4L

        /**
         * Codes of the BillingUpdate values sent to the store page. "7000" is the pending purchase
         * the store sheet answers with its snackbar.
         */
        private const val CODE_PURCHASE_PENDING = "7000"
        private const val CODE_USER_CANCELED = "7001"
        private const val CODE_BILLING_UNAVAILABLE = "7002"
        private const val CODE_ITEM_ALREADY_OWNED = "7003"
        private const val CODE_ITEM_UNAVAILABLE = "7004"
        private const val CODE_BILLING_ERROR = "7005"
    }

    /**
     * UNPURCHASED: nothing of the SKU is held, a new shopping can start. PENDING: paid later
     * (cash, bank), not granted yet. PURCHASED: paid, not acknowledged or consumed yet.
     * PURCHASED_AND_ACKNOWLEDGED: paid and acknowledged; a consumable SKU stays here until its
     * consumption succeeds.
     */
    private enum class SkuState {
        UNPURCHASED, PENDING, PURCHASED, PURCHASED_AND_ACKNOWLEDGED
    }

    private lateinit var billingClient: BillingClient
    private lateinit var defaultScope: CoroutineScope

    private var knownInappSkus: List<String> = emptyList()
    private var knownAutoConsumeSkus: Set<String> = emptySet()

    // Filled once in setup, before the connection starts; only read afterwards.
    private val skuStateMap: MutableMap<String, MutableStateFlow<SkuState>> = HashMap()
    private val skuDetailsMap: MutableMap<String, MutableStateFlow<SkuDetails?>> = HashMap()

    private val skuDetailsFlow = MutableStateFlow<List<SkuDetails>>(emptyList())
    private val newPurchaseFlow = MutableSharedFlow<PurchaseInfo>(extraBufferCapacity = 1)
    private val billingUpdateFlow = MutableSharedFlow<BillingUpdate>(extraBufferCapacity = 16)
    private val billingFlowInProcess = MutableStateFlow(false)

    // Purchase tokens with a consumption or acknowledgement on the way, and tokens already reported
    // as new purchases, so neither happens twice for one purchase.
    private val purchaseTokensInProcess: MutableSet<String> = ConcurrentHashMap.newKeySet()
    private val reportedPurchaseTokens: MutableSet<String> = ConcurrentHashMap.newKeySet()

    private val mainHandler = Handler(Looper.getMainLooper())
    private var reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS
    private var skuDetailsResponseTime = -SKU_DETAILS_REQUERY_TIME

    private val billingClientStateListener = object : BillingClientStateListener {
        override fun onBillingSetupFinished(billingResult: BillingResult) {
            val responseCode = billingResult.responseCode
            DLog.d("$TAG: onBillingSetupFinished: $responseCode ${billingResult.debugMessage}")
            if (responseCode == BillingResponseCode.OK) {
                reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS
                querySkuDetailsAsync()
                refreshPurchases()
            } else {
                // BILLING_UNAVAILABLE / SERVICE_UNAVAILABLE: no Play Store (or none usable). The
                // client stays unconnected; the next purchase attempt or resume tries again.
                DLog.e("$TAG: billing setup failed: $responseCode ${billingResult.debugMessage}")
            }
        }

        override fun onBillingServiceDisconnected() {
            DLog.w("$TAG: billing service disconnected")
            retryBillingServiceConnectionWithExponentialBackoff()
        }
    }

    /**
     * knownInappSkus are the in-app SKUs whose details and purchases are tracked;
     * autoConsumeSkus are consumed after purchase so they can be bought again.
     */
    fun setup(
        context: Context,
        scope: CoroutineScope,
        knownInappSkus: Array<String>,
        autoConsumeSkus: Array<String>
    ): PlayStoreProvider {
        DLog.d("$TAG: setup inapp=${knownInappSkus.toList()}, autoConsume=${autoConsumeSkus.toList()}")
        this.defaultScope = scope
        this.knownInappSkus = knownInappSkus.distinct()
        this.knownAutoConsumeSkus = autoConsumeSkus.toSet()
        for (sku in this.knownInappSkus) {
            skuStateMap[sku] = MutableStateFlow(SkuState.UNPURCHASED)
            skuDetailsMap[sku] = MutableStateFlow(null)
        }

        billingClient = BillingClient.newBuilder(context.applicationContext ?: context)
            .setListener(this)
            .enablePendingPurchases()
            .build()
        billingClient.startConnection(billingClientStateListener)
        return this
    }

    /**
     * True while nothing of the SKU is pending, paid-but-unconsumed or owned: the previous shopping
     * of the SKU is completed and a new one may start. A SKU that was never registered has no
     * shopping in progress either.
     */
    fun isPurchased(sku: String): Flow<Boolean> {
        val skuStateFlow = skuStateMap[sku]
        if (skuStateFlow == null) {
            DLog.w("$TAG: isPurchased: unknown SKU [$sku]")
            return flowOf(true)
        }
        return skuStateFlow.map { skuState -> skuState == SkuState.UNPURCHASED }.distinctUntilChanged()
    }

    /**
     * True when the SKU's details are known, so a billing flow can be launched for it, and no
     * shopping of it is in progress.
     */
    fun canPurchase(sku: String): Flow<Boolean> {
        val skuStateFlow = skuStateMap[sku]
        val skuDetails = skuDetailsMap[sku]
        if (skuStateFlow == null || skuDetails == null) {
            DLog.w("$TAG: canPurchase: unknown SKU [$sku]")
            return flowOf(false)
        }
        return skuStateFlow.combine(skuDetails) { skuState, details ->
            skuState == SkuState.UNPURCHASED && details != null
        }.distinctUntilChanged()
    }

    /**
     * Whether a billing flow is in progress: true from a successful launch until the purchase
     * result arrives in onPurchasesUpdated.
     */
    fun isConnected(): Flow<Boolean> = billingFlowInProcess.asStateFlow()

    /**
     * Paid purchases of known SKUs, each reported once. No replay: only collectors subscribed at
     * the time receive them.
     */
    fun getNewPurchases(): SharedFlow<PurchaseInfo> = newPurchaseFlow.asSharedFlow()

    /**
     * Results of purchase attempts that are not paid purchases: pending, canceled, unavailable,
     * errors.
     */
    fun getBillingUpdates(): Flow<BillingUpdate> = billingUpdateFlow.asSharedFlow()

    /**
     * Details of the known SKUs that Play returned, in registration order; empty until then.
     */
    fun getSkuDetails(): StateFlow<List<SkuDetails>> = skuDetailsFlow.asStateFlow()

    /**
     * Opens the Play purchase screen for the SKU. Must run on the main thread. Every case that
     * cannot open it is reported on getBillingUpdates.
     */
    fun launchBillingFlow(activity: Activity, sku: String) {
        DLog.d("$TAG: launchBillingFlow sku=[$sku]")
        if (!billingClient.isReady) {
            DLog.e("$TAG: launchBillingFlow: billing client is not ready")
            emitBillingUpdate(BillingUpdate(CODE_BILLING_UNAVAILABLE, "Billing service is unavailable"))
            connectIfDisconnected()
            return
        }
        val skuDetails = skuDetailsMap[sku]?.value
        if (skuDetails == null) {
            DLog.e("$TAG: launchBillingFlow: no SkuDetails for [$sku]")
            emitBillingUpdate(BillingUpdate(CODE_ITEM_UNAVAILABLE, "Product is not available"))
            querySkuDetailsAsync()
            return
        }
        val flowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails)
            .build()
        val billingResult = billingClient.launchBillingFlow(activity, flowParams)
        if (billingResult.responseCode == BillingResponseCode.OK) {
            billingFlowInProcess.value = true
        } else {
            DLog.e("$TAG: launchBillingFlow failed: ${billingResult.responseCode} ${billingResult.debugMessage}")
            emitBillingUpdate(toBillingUpdate(billingResult))
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        val responseCode = billingResult.responseCode
        DLog.d("$TAG: onPurchasesUpdated: $responseCode ${billingResult.debugMessage}")
        when (responseCode) {
            BillingResponseCode.OK -> {
                if (purchases != null) {
                    processPurchaseList(purchases, null, true)
                } else {
                    DLog.d("$TAG: onPurchasesUpdated: null purchase list with OK response")
                }
            }
            BillingResponseCode.ITEM_ALREADY_OWNED -> {
                emitBillingUpdate(toBillingUpdate(billingResult))
                // An owned consumable that was never consumed: the refresh consumes it.
                if (billingClient.isReady) {
                    refreshPurchases()
                }
            }
            else -> emitBillingUpdate(toBillingUpdate(billingResult))
        }
        billingFlowInProcess.value = false
    }

    override fun onResume(owner: LifecycleOwner) {
        DLog.d("$TAG: onResume")
        // While the purchase screen is up, its result arrives through onPurchasesUpdated.
        if (billingFlowInProcess.value) return
        if (billingClient.isReady) {
            if (SystemClock.elapsedRealtime() - skuDetailsResponseTime > SKU_DETAILS_REQUERY_TIME) {
                querySkuDetailsAsync()
            }
            refreshPurchases()
        } else {
            connectIfDisconnected()
        }
    }

    private fun connectIfDisconnected() {
        if (billingClient.connectionState == BillingClient.ConnectionState.DISCONNECTED) {
            billingClient.startConnection(billingClientStateListener)
        }
    }

    private fun retryBillingServiceConnectionWithExponentialBackoff() {
        mainHandler.postDelayed({ connectIfDisconnected() }, reconnectMilliseconds)
        reconnectMilliseconds = minOf(reconnectMilliseconds * 2, RECONNECT_TIMER_MAX_TIME_MILLISECONDS)
    }

    private fun querySkuDetailsAsync() {
        if (knownInappSkus.isEmpty()) return
        val params = SkuDetailsParams.newBuilder()
            .setType(BillingClient.SkuType.INAPP)
            .setSkusList(knownInappSkus)
            .build()
        billingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            onSkuDetailsResponse(billingResult, skuDetailsList)
        }
    }

    private fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?) {
        val responseCode = billingResult.responseCode
        if (responseCode != BillingResponseCode.OK) {
            DLog.e("$TAG: onSkuDetailsResponse: $responseCode ${billingResult.debugMessage}")
            skuDetailsResponseTime = -SKU_DETAILS_REQUERY_TIME
            return
        }
        if (skuDetailsList.isNullOrEmpty()) {
            DLog.e("$TAG: onSkuDetailsResponse: no SkuDetails for $knownInappSkus; check the SKUs in the Play Console")
            skuDetailsResponseTime = -SKU_DETAILS_REQUERY_TIME
            return
        }
        for (skuDetails in skuDetailsList) {
            val detailsFlow = skuDetailsMap[skuDetails.sku]
            if (detailsFlow == null) {
                DLog.e("$TAG: onSkuDetailsResponse: unknown SKU [${skuDetails.sku}]")
            } else {
                detailsFlow.value = skuDetails
            }
        }
        skuDetailsFlow.value = knownInappSkus.mapNotNull { sku -> skuDetailsMap[sku]?.value }
        skuDetailsResponseTime = SystemClock.elapsedRealtime()
    }

    private fun refreshPurchases() {
        DLog.d("$TAG: refreshing purchases")
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { billingResult, purchases ->
            if (billingResult.responseCode == BillingResponseCode.OK) {
                processPurchaseList(purchases, knownInappSkus, false)
            } else {
                // An unanswered query says nothing about the purchases, so the states are kept.
                DLog.e("$TAG: queryPurchasesAsync failed: ${billingResult.responseCode} ${billingResult.debugMessage}")
            }
        }
    }

    /**
     * isNewPurchase: the list came from onPurchasesUpdated. skusToUpdate: SKUs whose purchase is
     * not in the list are set back to UNPURCHASED (a full query result).
     */
    private fun processPurchaseList(
        purchases: List<Purchase>,
        skusToUpdate: List<String>?,
        isNewPurchase: Boolean
    ) {
        val updatedSkus = HashSet<String>()
        for (purchase in purchases) {
            val knownSkus = purchase.skus.filter { sku -> skuStateMap.containsKey(sku) }
            if (knownSkus.isEmpty()) {
                DLog.e("$TAG: purchase of unknown SKUs ${purchase.skus}")
                continue
            }
            updatedSkus.addAll(knownSkus)
            setSkuStateFromPurchase(purchase, knownSkus)

            when (purchase.purchaseState) {
                Purchase.PurchaseState.PURCHASED -> handlePaidPurchase(purchase, knownSkus, isNewPurchase)
                Purchase.PurchaseState.PENDING -> {
                    DLog.d("$TAG: purchase pending ${purchase.skus}")
                    if (isNewPurchase) {
                        emitBillingUpdate(BillingUpdate(CODE_PURCHASE_PENDING, "Purchase is pending"))
                    }
                }
                else -> DLog.d("$TAG: purchase in unspecified state ${purchase.skus}")
            }
        }
        if (skusToUpdate != null) {
            for (sku in skusToUpdate) {
                if (!updatedSkus.contains(sku)) {
                    skuStateMap[sku]?.value = SkuState.UNPURCHASED
                }
            }
        }
    }

    private fun handlePaidPurchase(purchase: Purchase, knownSkus: List<String>, isNewPurchase: Boolean) {
        val purchaseToken = purchase.purchaseToken
        // A purchase straight from the purchase screen is new; one found by a query is new only
        // while nobody has acknowledged it.
        val isUnreported = isNewPurchase || !purchase.isAcknowledged
        if (isUnreported && reportedPurchaseTokens.add(purchaseToken)) {
            val purchaseInfo = PurchaseInfo(
                purchase.skus.toList(),
                purchaseToken,
                purchase.orderId ?: "",
                purchase.purchaseTime
            )
            DLog.d("$TAG: new purchase $purchaseInfo")
            defaultScope.launch {
                newPurchaseFlow.emit(purchaseInfo)
            }
        }

        val isConsumable = knownSkus.any { sku -> knownAutoConsumeSkus.contains(sku) }
        if (isConsumable) {
            consumePurchase(purchase)
        } else if (!purchase.isAcknowledged) {
            acknowledgePurchase(purchase)
        }
    }

    private fun setSkuStateFromPurchase(purchase: Purchase, knownSkus: List<String>) {
        val skuState = when (purchase.purchaseState) {
            Purchase.PurchaseState.PENDING -> SkuState.PENDING
            Purchase.PurchaseState.PURCHASED ->
                if (purchase.isAcknowledged) SkuState.PURCHASED_AND_ACKNOWLEDGED else SkuState.PURCHASED
            else -> SkuState.UNPURCHASED
        }
        for (sku in knownSkus) {
            skuStateMap[sku]?.value = skuState
        }
    }

    private fun consumePurchase(purchase: Purchase) {
        val purchaseToken = purchase.purchaseToken
        if (!purchaseTokensInProcess.add(purchaseToken)) return
        val params = ConsumeParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        billingClient.consumeAsync(params) { billingResult, _ ->
            purchaseTokensInProcess.remove(purchaseToken)
            if (billingResult.responseCode == BillingResponseCode.OK) {
                DLog.d("$TAG: consumed ${purchase.skus}")
                for (sku in purchase.skus) {
                    skuStateMap[sku]?.value = SkuState.UNPURCHASED
                }
            } else {
                // The purchase stays held; the next purchase refresh consumes it again.
                DLog.e("$TAG: consume failed: ${billingResult.responseCode} ${billingResult.debugMessage}")
            }
        }
    }

    private fun acknowledgePurchase(purchase: Purchase) {
        val purchaseToken = purchase.purchaseToken
        if (!purchaseTokensInProcess.add(purchaseToken)) return
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        billingClient.acknowledgePurchase(params) { billingResult ->
            purchaseTokensInProcess.remove(purchaseToken)
            if (billingResult.responseCode == BillingResponseCode.OK) {
                DLog.d("$TAG: acknowledged ${purchase.skus}")
                for (sku in purchase.skus) {
                    skuStateMap[sku]?.value = SkuState.PURCHASED_AND_ACKNOWLEDGED
                }
            } else {
                DLog.e("$TAG: acknowledge failed: ${billingResult.responseCode} ${billingResult.debugMessage}")
            }
        }
    }

    private fun toBillingUpdate(billingResult: BillingResult): BillingUpdate {
        val detail = billingResult.debugMessage.takeUnless { it.isNullOrEmpty() }?.let { " ($it)" } ?: ""
        return when (billingResult.responseCode) {
            BillingResponseCode.USER_CANCELED ->
                BillingUpdate(CODE_USER_CANCELED, "Purchase canceled$detail")
            BillingResponseCode.ITEM_ALREADY_OWNED ->
                BillingUpdate(CODE_ITEM_ALREADY_OWNED, "Product already owned$detail")
            BillingResponseCode.ITEM_UNAVAILABLE ->
                BillingUpdate(CODE_ITEM_UNAVAILABLE, "Product is not available$detail")
            BillingResponseCode.BILLING_UNAVAILABLE,
            BillingResponseCode.SERVICE_UNAVAILABLE,
            BillingResponseCode.SERVICE_DISCONNECTED,
            BillingResponseCode.SERVICE_TIMEOUT ->
                BillingUpdate(CODE_BILLING_UNAVAILABLE, "Billing service is unavailable$detail")
            else ->
                BillingUpdate(CODE_BILLING_ERROR, "Billing error ${billingResult.responseCode}$detail")
        }
    }

    private fun emitBillingUpdate(billingUpdate: BillingUpdate) {
        DLog.d("$TAG: billing update [${billingUpdate.code}] ${billingUpdate.message}")
        billingUpdateFlow.tryEmit(billingUpdate)
    }
}
