/*
 * Implements ShoppingOrderRepository by forwarding each call straight to MJTShoppingOrderDAO, with
 * no caching, transformation or extra error handling. Results, nulls and exceptions are therefore
 * whatever the DAO produces. The constructor-supplied DAO is the only state.
 */
package com.zenrovio.mojitokuikit.shopping

import com.zenrovio.mojitokcore.schema.room.MJTShoppingOrderDAO
import com.zenrovio.mojitokcore.schema.room.entity.MJTShoppingOrderEntity
import com.zenrovio.mojitokcore.service.request.MJTShoppingOrderIdentifier

class ShoppingOrderRepositoryImpl(private val dao: MJTShoppingOrderDAO) : ShoppingOrderRepository {

    companion object {
        private val TAG: String = ShoppingOrderRepositoryImpl::class.java.simpleName
    }

    override suspend fun getLastNotPurchased(): MJTShoppingOrderEntity?
            = dao.getLastNotPurchased()

    override suspend fun updateValidated(shoppingOrder: MJTShoppingOrderEntity)
            = dao.updateValidated(shoppingOrder)

    override suspend fun insert(entity: MJTShoppingOrderEntity) = dao.insert(entity)

    override suspend fun getAllPurchasedNotValidated(): List<MJTShoppingOrderEntity>
            = dao.getAllPurchasedNotValidated()

    /**
     * A null purchaseTime is passed to the DAO as is, with no default filled in.
     */
    override suspend fun updateWithPurchased(shoppingOrder: MJTShoppingOrderEntity, purchaseToken: String, orderId: String,
                                             purchaseTime: Long?)
            = dao.updateWithPurchased(shoppingOrder, purchaseToken, orderId, purchaseTime)

    override suspend fun deleteAllNotPurchased()
            = dao.deleteAllNotPurchased()

    override suspend fun delete(entity: MJTShoppingOrderEntity)
            = dao.delete(entity)

    /**
     * Forwards the identifier unchanged; no entity is built in this class.
     */
    override suspend fun insertNew(entity: MJTShoppingOrderIdentifier)
            = dao.insertNew(entity)

    /**
     * Unlike the other methods, this forwards to a DAO method with a different name,
     * deleteExpiredAndNotValid, passing purchasedTimeLimit through unchanged.
     */
    override suspend fun deleteExpired(purchasedTimeLimit: Long) =
            dao.deleteExpiredAndNotValid(
                    purchasedTimeLimit
            )

}
