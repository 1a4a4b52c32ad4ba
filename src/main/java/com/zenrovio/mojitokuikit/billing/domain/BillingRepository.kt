/*
 * Domain-level contract for billing streams, matching BillingDataSource method for method.
 * BillingUsecase depends on this interface, and BillingRepositoryImpl forwards each call to the
 * data source.
 */
package com.zenrovio.mojitokuikit.billing.domain

import com.android.billingclient.api.SkuDetails
import com.zenrovio.mojitokcore.billing.PurchaseInfo
import com.zenrovio.mojitokuikit.billing.BillingUpdate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

interface BillingRepository {
    fun observePurchases(): Flow<BillingUpdate>
    fun observeSkuPurchased(sku: String): Flow<Boolean>
    fun observeSkuAvailable(sku: String): Flow<Boolean>
    fun observeSkuDetails(): StateFlow<List<SkuDetails>>
    fun observeConnected(): Flow<Boolean>
    fun observeEvents(): SharedFlow<PurchaseInfo>
}
