/*
 * Billing backend contract: purchase updates, per-sku purchased and available flags, sku details
 * as a StateFlow, connection state, and PurchaseInfo events as a SharedFlow.
 */
package com.zenrovio.mojitokuikit.billing.data

import com.android.billingclient.api.SkuDetails
import com.zenrovio.mojitokcore.billing.PurchaseInfo
import com.zenrovio.mojitokuikit.billing.BillingUpdate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

interface BillingDataSource {
    fun observePurchases(): Flow<BillingUpdate>
    fun observeSkuPurchased(sku: String): Flow<Boolean>
    fun observeSkuAvailable(sku: String): Flow<Boolean>
    fun observeSkuDetails(): StateFlow<List<SkuDetails>>
    fun observeConnected(): Flow<Boolean>
    fun observeEvents(): SharedFlow<PurchaseInfo>
}
