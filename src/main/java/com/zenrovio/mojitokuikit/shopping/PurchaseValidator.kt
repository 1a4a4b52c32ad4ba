/*
 * Keeps shopping orders in a local repository and confirms their purchase tokens with a remote
 * validator. validatePurchase reports each outcome as a ShoppingEvent sent into a buffered
 * channel, which observers read through observeOrders. hasPendingValidation instead takes the
 * first stored order that is purchased but not validated, checks it, and marks it validated
 * without sending any event. In both paths, error codes 8001 and 8002 delete the local order,
 * while 8003 and every other failure leave it stored.
 */
package com.zenrovio.mojitokuikit.shopping

import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokcore.MJTException
import com.zenrovio.mojitokcore.schema.room.entity.MJTShoppingOrderEntity
import com.zenrovio.mojitokcore.service.request.MJTShoppingOrderIdentifier
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class PurchaseValidator(
    private val localDataSource: ShoppingOrderRepository,
    private val remoteDataSource: OrderValidator
) : PurchaseOrderSource {
    /**
     * Shared by validatePurchase and observeOrders; send suspends only when the buffer is full and
     * nobody is collecting.
     */
    private val resultChannel = Channel<ShoppingEvent>(Channel.BUFFERED)
    /**
     * Built once, so every caller gets the same flow; with receiveAsFlow, each event reaches a
     * single collector, so several collectors split the events instead of each receiving all of
     * them.
     */
    private val resultFlow = resultChannel.receiveAsFlow()

    override fun observeOrders(): Flow<ShoppingEvent> {
        return resultFlow
    }

    /**
     * Returns true only when the first pending order passes remote validation and has been marked
     * validated. It returns false for an empty list, for a rejection, or after any exception.
     */
    override suspend fun hasPendingValidation(): Boolean {
        DLog.d("$TAG: validateAllPurchased called")

        val pendingValidationOrders = localDataSource.getAllPurchasedNotValidated()

        if (pendingValidationOrders.isEmpty()) {
            return false
        }
        // Only the first pending order is validated per call.
        val first = pendingValidationOrders.first()
        try {
            // A null token throws NullPointerException here; the catch below logs it as an unknown
            // error and returns false.
            val token = first.purchaseToken!!

            // The stored identifier is copied with the saved token, so the remote check sees the
            // token recorded by updateWithPurchased.
            if (remoteDataSource.validate(first.identifier.copy(purchaseToken = token))) {
                localDataSource.updateValidated(first)
                return true
            }
            return false
        } catch (e: Exception) {
            DLog.e("$TAG:validateAllPurchased error  ${e.message}")
            if (e is MJTException) {
                when (e.code) {
                    // Deleting the order drops it from later pending lists. Orders that fail with
                    // 8003 or other codes stay stored and are checked again on the next call.
                    8001, 8002 -> {
                        DLog.e("$TAG: validateAllPurchased delete canceled shopping order=[${first.id}]")
                        localDataSource.delete(first)
                    }
                    8003 -> DLog.e("$TAG:  validateAllPurchased Failed to validate shopping because of server error=[${first.id}]")
                    else -> {
                        DLog.e("$TAG:  validatePurchased Failed to validate shopping zenrovio error =[${first.id}]")
                    }
                }
            } else {
                DLog.e("$TAG:  validateAllPurchased Failed to validate shopping unknown error=[${first.id}]")
            }

            return false
        }
    }

    override suspend fun getLastNotPurchased(): MJTShoppingOrderEntity? {
        return localDataSource.getLastNotPurchased()
    }

    override suspend fun updateWithPurchased(
        shoppingOrder: MJTShoppingOrderEntity,
        purchaseToken: String,
        orderId: String,
        purchaseTime: Long?
    ) {
        localDataSource.updateWithPurchased(shoppingOrder, purchaseToken, orderId, purchaseTime)
    }

    override suspend fun insertNew(shoppingOrderIdentifier: MJTShoppingOrderIdentifier) {
        // Orders older than 14 days are purged before inserting the new one.
        val time = System.currentTimeMillis() - (14 * 24 * 60 * 60 * 1000)
        localDataSource.deleteExpired(time)
        localDataSource.insertNew(shoppingOrderIdentifier)
    }

    /**
     * Returns the remote result. A success also emits a "0000" event; a plain rejection returns
     * false and emits nothing.
     */
    override suspend fun validatePurchase(
        shoppingOrderEntity: MJTShoppingOrderEntity,
        purchaseToken: String
    ): Boolean {
        DLog.d("$TAG: validatePurchased called")
        try {
            val shoppingOrderIdentifier = shoppingOrderEntity.identifier.copy(
                purchaseToken = purchaseToken
            )
            val success = remoteDataSource.validate(shoppingOrderIdentifier)

            if (success) {
                resultChannel.send(
                    ShoppingEvent(
                        "0000",
                        "success",
                    )
                )
            }

            return success
        } catch (e: Exception) {
            DLog.e("$TAG:validateAllPurchased error  ${e.message}")
            if (e is MJTException) {
                // Each known code is sent back unchanged as the event code. When the exception has
                // no message, a fixed text is used instead.
                when (e.code) {
                    8001 -> {
                        DLog.e("$TAG: validatePurchased delete canceled shopping order=[${shoppingOrderEntity.id}]")
                        localDataSource.delete(shoppingOrderEntity)
                        resultChannel.send(
                            ShoppingEvent(
                                "8001",
                                e.message ?: "Failed to connect server",
                            )
                        )
                    }
                    8002 -> {
                        DLog.e("$TAG: validatePurchased delete canceled shopping order=[${shoppingOrderEntity.id}]")
                        localDataSource.delete(shoppingOrderEntity)
                        resultChannel.send(
                            ShoppingEvent(
                                "8002",
                                e.message ?: "Failed to shop because of duplication",
                            )
                        )
                    }
                    8003 -> {
                        DLog.e("$TAG:  validatePurchased Failed to validate shopping because of server error=[${shoppingOrderEntity.id}]")
                        resultChannel.send(
                            ShoppingEvent(
                                "8003",
                                e.message ?: "Failed to shop because of server error",
                            )
                        )
                    }
                    else -> {
                        // Unrecognised MJTException codes are reported as "8000", the same code
                        // used for non-MJT errors below.
                        DLog.e("$TAG:  validatePurchased Failed to validate shopping zenrovio error =[${shoppingOrderEntity.id}]")
                        resultChannel.send(
                            ShoppingEvent(
                                "8000",
                                e.message ?: "Failed to validate shopping unknown error",
                            )
                        )
                    }
                }
            } else {
                // The order is kept, so hasPendingValidation can retry it later if it is marked
                // purchased.
                DLog.e("$TAG:  validatePurchased Failed to validate shopping unknown error =[${shoppingOrderEntity.id}]")
                resultChannel.send(
                    ShoppingEvent(
                        "8000",
                        e.message ?: "Failed to validate shopping unknown error",
                    )
                )
            }

            return false
        }
    }

    companion object {
        /**
         * Prefixes every log line from this class.
         */
        private val TAG: String = PurchaseValidator::class.java.simpleName
    }
}
