/*
 * Links billing events to locally stored shopping orders. On construction it starts a GlobalScope
 * coroutine on the IO dispatcher that runs only when a sku is registered for STICKER_PACK. That
 * coroutine matches each purchase event to the last unpurchased order, records and validates the
 * purchase, and on success puts a BillingStatus into a buffered channel read through
 * observePurchaseEvents. New orders enter through handleShoppingOrder, and the other methods pass
 * repository streams through unchanged.
 */
package com.zenrovio.mojitokuikit.billing.domain

import com.android.billingclient.api.SkuDetails
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokcore.MJTManager
import com.zenrovio.mojitokcore.service.request.MJTShoppingOrderIdentifier
import com.zenrovio.mojitokuikit.billing.BillingStatus
import com.zenrovio.mojitokuikit.billing.BillingUpdate
import com.zenrovio.mojitokuikit.shopping.PurchaseOrderSource
import com.zenrovio.mojitokuikit.shopping.ShoppingEvent
import com.zenrovio.mojitokuikit.util.DefaultDispatcherProvider
import com.zenrovio.mojitokuikit.util.DispatcherProvider
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class BillingUsecase(
    private val billingRepository: BillingRepository,
    private val shoppingRepository: PurchaseOrderSource,
    private val dispatchers: DispatcherProvider = DefaultDispatcherProvider()
) {
    companion object {
        private const val TAG = "MJTBillingUsecase"
    }

    /**
     * A buffered channel with the default capacity lets notifyPurchaseSuccess send without
     * suspending until that buffer fills.
     */
    private val purchaseEvents : Channel<BillingStatus> = Channel(Channel.BUFFERED)

    init {
        // GlobalScope is not cancelled with this object; the collection lasts until the flow
        // completes or a throwable ends it.
        GlobalScope.launch(dispatchers.getIO()) {
            try {
                val product = MJTManager.InAppProduct.STICKER_PACK
                val registeredSku = MJTManager.getRegisteredSku(product)
                // With no registered sku the coroutine ends at once and no purchase events are
                // processed.
                if (registeredSku != null) {
                    // When getLastNotPurchased returns null, that event is skipped and collection
                    // continues with the next one.
                    billingRepository.observeEvents().collect { purchase ->
                        val order = shoppingRepository.getLastNotPurchased() ?: return@collect
                        // Every matching sku updates and validates the order; the last validation decides
                        var isValidated = false
                        for (sku in purchase.skus) {
                            if (sku == registeredSku) {
                                DLog.d("MJTBillingUsecase: sticker pack purchased event received [${sku}]")
                                shoppingRepository.updateWithPurchased(
                                    order,
                                    purchaseToken = purchase.purchaseToken,
                                    orderId = purchase.orderId,
                                    purchaseTime = purchase.purchaseTime
                                )
                                isValidated = shoppingRepository.validatePurchase(order, purchase.purchaseToken)
                            }
                        }
                        // Only a true validation reaches purchaseEvents; a failed one sends
                        // nothing.
                        if (isValidated) {
                            notifyPurchaseSuccess()
                        }
                    }
                }
            } catch(e: Throwable) {
                // Any throwable, including cancellation, ends the collection and is only logged;
                // nothing restarts it.
                DLog.d("MJTBillingUsecase: MJTBillingUsecase newPurchases Collection complete")
            }
            DLog.d("MJTBillingUsecase: MJTBillingUsecase newPurchases Collection Coroutine Scope Exited")
        }
    }

    fun observePurchaseEvents(): Flow<BillingStatus> {
        // receiveAsFlow reads the one channel, so each BillingStatus reaches a single collector,
        // and several collectors split the events between them.
        return purchaseEvents.receiveAsFlow()
    }

    fun observeShoppingOrders(): Flow<ShoppingEvent> {
        return shoppingRepository.observeOrders()
    }

    fun observeSkuDetails(): StateFlow<List<SkuDetails>> {
        return billingRepository.observeSkuDetails()
    }

    fun observeSkuPurchased(sku: String): Flow<Boolean> {
        return billingRepository.observeSkuPurchased(sku)
    }

    fun observeConnected(): Flow<Boolean> {
        return billingRepository.observeConnected()
    }

    fun observePurchases(): Flow<BillingUpdate> {
        return billingRepository.observePurchases()
    }

    fun observeSkuAvailable(sku: String): Flow<Boolean> {
        return billingRepository.observeSkuAvailable(sku)
    }

    suspend fun handleShoppingOrder(shoppingOrder: MJTShoppingOrderIdentifier) {
        // The order is inserted through PurchaseOrderSource; the init collector later looks for
        // orders via getLastNotPurchased.
        shoppingRepository.insertNew(shoppingOrder)
    }

    suspend fun notifyPurchaseSuccess() {
        // Sends code "0000" with "success"; this suspends only when the channel buffer is full.
        purchaseEvents.send(BillingStatus("0000", "success"))
    }
}
