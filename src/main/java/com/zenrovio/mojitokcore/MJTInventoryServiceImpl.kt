/*
 * Fetches the current user's sticker packs: it asks the token provider for a valid user token,
 * calls the inventory API with that token's access string and returns the response body. Any
 * failure is logged and rethrown through toMJTException, so callers get an MJTException or a
 * cancellation.
 */
package com.zenrovio.mojitokcore

import com.zenrovio.mojitokcore.service.MJTInventory
import com.zenrovio.mojitokcore.service.MJTInventoryApi
import com.zenrovio.mojitokcore.service.response.MJTUserToken
import com.zenrovio.mojitokcore.service.response.ResponseBody

class MJTInventoryServiceImpl(
    private val inventoryApi: MJTInventoryApi,
    private val userTokenProvider: MJTUserTokenProvider
) : MJTInventoryService {

    companion object {
        private const val TAG = "MJTInventoryService"
    }

    override suspend fun getInventory(): ResponseBody<MJTInventory> {
        DLog.d("$TAG: getInventory start")
        try {
            val userToken: MJTUserToken = userTokenProvider.getValidUserToken()
            val response = inventoryApi.getInventory(
                userToken.zenrovioUserAccessToken
            )
            // Only 2xx responses count as success. A null body makes the !! throw, which becomes
            // code 9000.
            return response.bodyOrThrow()!!.also { DLog.d("$TAG: getInventory success") }
        } catch (e: Exception) {
            DLog.e("$TAG: getInventory error, ${e.cause}, ${e.message}")
            // A cancellation passes through unchanged, so a cancelled caller is not reported as
            // error 9000.
            throw e.toMJTException()
        }
    }
}
