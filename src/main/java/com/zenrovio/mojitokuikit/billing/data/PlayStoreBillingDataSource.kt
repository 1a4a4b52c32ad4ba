/*
 * Backs BillingDataSource with PlayStoreProvider, mapping each stream onto one provider call.
 * isPurchased and canPurchase supply the per-sku flags, isConnected the connection state,
 * getNewPurchases the events, getBillingUpdates the purchases and getSkuDetails the details.
 */
package com.zenrovio.mojitokuikit.billing.data

import com.android.billingclient.api.SkuDetails
import com.zenrovio.mojitokcore.billing.PlayStoreProvider
import com.zenrovio.mojitokcore.billing.PurchaseInfo
import com.zenrovio.mojitokuikit.billing.BillingUpdate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

class PlayStoreBillingDataSource(
    private val playStoreProvider: PlayStoreProvider
    ) : BillingDataSource {

    override fun observeSkuPurchased(sku: String): Flow<Boolean> {
        return playStoreProvider.isPurchased(sku)
    }

    override fun observeSkuAvailable(sku: String): Flow<Boolean> {
        return playStoreProvider.canPurchase(sku)
    }

    override fun observeConnected(): Flow<Boolean> {
        return playStoreProvider.isConnected()
    }

    /**
     * This SharedFlow from getNewPurchases is the stream BillingUsecase collects in its init block
     * to complete sticker pack orders.
     */
    override fun observeEvents(): SharedFlow<PurchaseInfo> {
        return playStoreProvider.getNewPurchases()
    }

    override fun observePurchases(): Flow<BillingUpdate> {
        return playStoreProvider.getBillingUpdates()
    }

    override fun observeSkuDetails(): StateFlow<List<SkuDetails>> {
        return playStoreProvider.getSkuDetails()
    }
}
