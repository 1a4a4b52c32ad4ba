package com.zenrovio.mojitokcore

import com.zenrovio.mojitokcore.service.request.MJTShoppingOrderIdentifier

/**
 * Validates shopping orders with the server. Failures are thrown as MJTException.
 */
interface MJTShoppingService {
    suspend fun validate(requstShoppingOrderIdentifier: MJTShoppingOrderIdentifier): Boolean
}
