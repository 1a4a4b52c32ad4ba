/*
 * Implements BillingRepository by returning the BillingDataSource streams unchanged. Each method
 * is a single delegation with no state of its own, so the emission, replay and completion behavior
 * of every flow is whatever the data source provides.
 */
package com.zenrovio.mojitokuikit.billing.data

import com.android.billingclient.api.SkuDetails
import com.zenrovio.mojitokcore.billing.PurchaseInfo
import com.zenrovio.mojitokuikit.billing.BillingUpdate
import com.zenrovio.mojitokuikit.billing.domain.BillingRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

class BillingRepositoryImpl(
    private val billingDataSource: BillingDataSource
) : BillingRepository {
    companion object {
        const val TAG = "MJTBillingRepository"
    }

    override fun observeSkuPurchased(sku: String): Flow<Boolean> {
        return billingDataSource.observeSkuPurchased(sku)
    }

    override fun observeSkuAvailable(sku: String): Flow<Boolean> {
        return billingDataSource.observeSkuAvailable(sku)
    }

    override fun observeConnected(): Flow<Boolean> {
        return billingDataSource.observeConnected()
    }

    /**
     * Collectors of this SharedFlow share its emissions; BillingUsecase collects it to match
     * purchases against pending shopping orders.
     */
    override fun observeEvents(): SharedFlow<PurchaseInfo> {
        return billingDataSource.observeEvents()
    }

    override fun observePurchases(): Flow<BillingUpdate> {
        return billingDataSource.observePurchases()
    }

    /**
     * A StateFlow always holds a current value, so callers can read the latest sku list without
     * collecting.
     */
    override fun observeSkuDetails(): StateFlow<List<SkuDetails>> {
        return billingDataSource.observeSkuDetails()
    }
}
