package com.zenrovio.mojitokcore

import android.accounts.NetworkErrorException
import com.zenrovio.mojitokcore.service.MJTInventory
import com.zenrovio.mojitokcore.service.MJTInventoryApi
import com.zenrovio.mojitokcore.service.response.MJTUserToken
import com.zenrovio.mojitokcore.service.response.ResponseBody
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class MJTInventoryServiceImpl(
    private val inventoryApi: MJTInventoryApi,
    private val userTokenProvider: MJTUserTokenProvider
) : MJTInventoryService {

    companion object {
        private const val TAG = "MJTInventoryService"
    }

    /**
     * A token is fetched for every request, and any failure while fetching it goes through the
     * same error mapping as the request.
     */
    override suspend fun getInventory(): ResponseBody<MJTInventory> {
        DLog.d("$TAG: getInventory start")
        try {
            val zenrovioUserAccessToken: MJTUserToken = userTokenProvider.getValidUserToken()
            val response = inventoryApi.getInventory(
                zenrovioUserAccessToken.zenrovioUserAccessToken
            )
            // Only 2xx responses count as success. A null body makes the !! throw, which the catch
            // below turns into code 9000.
            return if (response.isSuccessful) {
                DLog.d("$TAG: getInventory success")
                response.body()!!
            } else {
                DLog.e("$TAG: getInventory failed ${response.message()}")
                // Codes 400–499 map to 4101 and 500–599 to 5000. Anything else that is not
                // successful, such as a 3xx, maps to 9000.
                when (response.code()) {
                    in 400..499 -> throw MJTException(
                        4101,
                        response.message().toString()
                    )
                    in 500..599 -> throw MJTException(
                        5000,
                        response.message().toString()
                    )
                    else -> throw MJTException(
                        9000,
                        response.message().toString()
                    )
                }
            }
        } catch (e: Exception) {
            DLog.e("$TAG: getInventory error, ${e.cause}, ${e.message}")
            // MJTExceptions thrown inside the try are rethrown unchanged. The four connection
            // failures become 4008 and anything else 9000.
            when (e) {
                is MJTException -> throw e
                is ConnectException,
                is NetworkErrorException,
                is UnknownHostException,
                is SocketTimeoutException -> throw MJTException(
                    4008,
                    "Network connection failed. : ${e.message}"
                )
                else -> throw MJTException(
                    9000,
                    e.message
                )
            }
        }
    }
}
