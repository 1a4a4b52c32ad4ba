/*
 * Declares a suspending check of a shopping order identifier that can report failure by throwing
 * MJTException.
 */
package com.zenrovio.mojitokuikit.shopping

import com.zenrovio.mojitokcore.MJTException
import com.zenrovio.mojitokcore.service.request.MJTShoppingOrderIdentifier

interface OrderValidator {

    @Throws(MJTException::class)
    suspend fun validate(shoppingOrder: MJTShoppingOrderIdentifier): Boolean
}
