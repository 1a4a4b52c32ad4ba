/*
 * Declares a purchase-order source that offers a Flow of ShoppingEvent values, a check for pending
 * validation, token-based purchase validation, and reads, updates and inserts of stored shopping
 * order entities.
 */
package com.zenrovio.mojitokuikit.shopping

import com.zenrovio.mojitokcore.schema.room.entity.MJTShoppingOrderEntity
import com.zenrovio.mojitokcore.service.request.MJTShoppingOrderIdentifier
import kotlinx.coroutines.flow.Flow

interface PurchaseOrderSource {
    fun observeOrders(): Flow<ShoppingEvent>
    suspend fun hasPendingValidation(): Boolean
    suspend fun validatePurchase(shoppingOrderEntity: MJTShoppingOrderEntity, purchaseToken: String): Boolean
    /**
     * The nullable return lets an implementation report that no such order exists.
     */
    suspend fun getLastNotPurchased(): MJTShoppingOrderEntity?
    suspend fun updateWithPurchased(shoppingOrder: MJTShoppingOrderEntity, purchaseToken: String, orderId: String,
                            purchaseTime: Long?)
    suspend fun insertNew(shoppingOrderIdentifier: MJTShoppingOrderIdentifier)
}
