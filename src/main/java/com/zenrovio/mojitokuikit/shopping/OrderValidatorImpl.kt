/*
 * Validates an order by logging the call and delegating to MJTShoppingService, returning its
 * boolean unchanged; any MJTException from the service reaches the caller, since nothing here
 * catches it.
 */
package com.zenrovio.mojitokuikit.shopping

import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokcore.MJTException
import com.zenrovio.mojitokcore.MJTShoppingService
import com.zenrovio.mojitokcore.service.request.MJTShoppingOrderIdentifier

class OrderValidatorImpl(private val service: MJTShoppingService) : OrderValidator {

    companion object {
        private val TAG = OrderValidatorImpl::class.java.simpleName
    }

    @Throws(MJTException::class)
    override suspend fun validate(shoppingOrder: MJTShoppingOrderIdentifier): Boolean {
        DLog.d("$TAG: validateShopping called")
        return service.validate(shoppingOrder)
    }
}
