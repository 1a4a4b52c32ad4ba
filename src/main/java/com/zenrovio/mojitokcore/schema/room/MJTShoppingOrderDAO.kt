package com.zenrovio.mojitokcore.schema.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.zenrovio.mojitokcore.schema.room.entity.MJTShoppingOrderEntity
import com.zenrovio.mojitokcore.service.request.MJTShoppingOrderIdentifier

/**
 * Shopping orders. An order is "not purchased" while it has no purchase token, and "purchased, not
 * validated" once it has one but the server has not accepted it yet.
 */
@Dao
abstract class MJTShoppingOrderDAO {

    @Query("SELECT * FROM mjt_shopping_order WHERE purchaseToken IS NULL ORDER BY createdTime DESC, id DESC LIMIT 1")
    abstract suspend fun getLastNotPurchased(): MJTShoppingOrderEntity?

    /**
     * Oldest first.
     */
    @Query("SELECT * FROM mjt_shopping_order WHERE purchaseToken IS NOT NULL AND isValidated = 0 ORDER BY createdTime ASC, id ASC")
    abstract suspend fun getAllPurchasedNotValidated(): List<MJTShoppingOrderEntity>

    @Insert
    abstract suspend fun insert(entity: MJTShoppingOrderEntity)

    @Delete
    abstract suspend fun delete(entity: MJTShoppingOrderEntity)

    @Query("DELETE FROM mjt_shopping_order WHERE purchaseToken IS NULL")
    abstract suspend fun deleteAllNotPurchased()

    /**
     * Deletes the orders started before purchasedTimeLimit (epoch milliseconds) that the server
     * has not validated.
     */
    @Query("DELETE FROM mjt_shopping_order WHERE createdTime < :purchasedTimeLimit AND isValidated = 0")
    abstract suspend fun deleteExpiredAndNotValid(purchasedTimeLimit: Long)

    @Query("UPDATE mjt_shopping_order SET isValidated = 1 WHERE id = :id")
    abstract suspend fun setValidated(id: Long)

    @Query("UPDATE mjt_shopping_order SET purchaseToken = :purchaseToken, orderId = :orderId, purchaseTime = :purchaseTime WHERE id = :id")
    abstract suspend fun setPurchased(id: Long, purchaseToken: String, orderId: String?, purchaseTime: Long?)

    /**
     * Stores a new, not yet purchased order for shoppingOrderIdentifier, started now.
     */
    suspend fun insertNew(shoppingOrderIdentifier: MJTShoppingOrderIdentifier) {
        insert(
            MJTShoppingOrderEntity(
                id = 0,
                identifier = shoppingOrderIdentifier,
                purchaseToken = null,
                orderId = null,
                purchaseTime = null,
                isValidated = false,
                createdTime = System.currentTimeMillis()
            )
        )
    }

    suspend fun updateValidated(shoppingOrder: MJTShoppingOrderEntity) {
        setValidated(shoppingOrder.id)
    }

    suspend fun updateWithPurchased(
        shoppingOrder: MJTShoppingOrderEntity,
        purchaseToken: String,
        orderId: String?,
        purchaseTime: Long?
    ) {
        setPurchased(shoppingOrder.id, purchaseToken, orderId, purchaseTime)
    }
}
