/*
 * Declares suspending storage operations for shopping order entities: inserts, lookups by purchase
 * and validation state, marking orders purchased or validated, and deletions.
 */
package com.zenrovio.mojitokuikit.shopping

import com.zenrovio.mojitokcore.schema.room.entity.MJTShoppingOrderEntity
import com.zenrovio.mojitokcore.service.request.MJTShoppingOrderIdentifier

interface ShoppingOrderRepository {

    suspend fun getLastNotPurchased(): MJTShoppingOrderEntity?
    suspend fun updateValidated(shoppingOrder: MJTShoppingOrderEntity)
    suspend fun insert(entity: MJTShoppingOrderEntity)
    suspend fun getAllPurchasedNotValidated(): List<MJTShoppingOrderEntity>
    /**
     * purchaseTime is nullable, so a purchase may be recorded without a time.
     */
    suspend fun updateWithPurchased(shoppingOrder: MJTShoppingOrderEntity, purchaseToken: String, orderId: String,
                            purchaseTime: Long?)
    suspend fun deleteAllNotPurchased()
    suspend fun delete(entity: MJTShoppingOrderEntity)
    /**
     * Takes an identifier rather than a full entity, unlike insert.
     */
    suspend fun insertNew(entity: MJTShoppingOrderIdentifier)
    /**
     * purchasedTimeLimit is a Long cutoff whose comparison the implementation decides.
     */
    suspend fun deleteExpired(purchasedTimeLimit: Long)
}
