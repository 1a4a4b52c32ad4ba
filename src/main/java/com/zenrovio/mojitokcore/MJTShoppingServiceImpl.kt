/*
 * Checks a shopping order with the shopping API for the current user and reports the outcome
 * either as true or as an MJTException carrying a numeric code. validate gets a user token from
 * the token provider and sends its access token with the order identifier. Every failure, whether
 * an HTTP status or a thrown error, is turned into a code in one place.
 */
package com.zenrovio.mojitokcore

import android.accounts.NetworkErrorException

import com.zenrovio.mojitokcore.service.MJTShoppingApi
import com.zenrovio.mojitokcore.service.request.MJTShoppingOrderIdentifier

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException

/**
 * Validates shopping orders against the shopping API using the current user token.
 */
class MJTShoppingServiceImpl(private val shoppingApi: MJTShoppingApi,
                             private val userTokenProvider: MJTUserTokenProvider
) : MJTShoppingService {

    companion object {
        private const val TAG = "MJTShoppingService"
    }

    /**
     * Returns true only for a successful response and never returns false, because every other
     * path throws. For example, a 409 response becomes MJTException(8002, message) and a 500
     * becomes 8003.
     */
    override suspend fun validate(requstShoppingOrderIdentifier: MJTShoppingOrderIdentifier): Boolean {
        return try {
            DLog.d("$TAG: validate called")
            // get user token
            val token = userTokenProvider.getValidUserToken()
            val rAuthorization = token.zenrovioUserAccessToken

            // request api
            val response = shoppingApi.validate(rAuthorization, requstShoppingOrderIdentifier)

            DLog.v("$TAG: validate\nresponse.isSucessful=${response.isSuccessful}\nresponse.code=[${response.code()}]\nresponse.message=[${response.message()}]")
            if (response.isSuccessful) {
                DLog.d("$TAG: validate success")
                true
            } else {
                DLog.e("$TAG: validate failed")
                // Only 400 and 409 get their own codes; every other unsuccessful status shares
                // 8003, with the response message as its text.
                when (response.code()) {
                    400 -> {
                        throw MJTException(8001, response.message())
                    }
                    409 -> {
                        throw MJTException(8002, response.message())
                    }
                    else -> {
                        throw MJTException(8003, response.message())
                    }
                }
            }

        } catch (e: Exception) {
            DLog.e("$TAG: validate error, " + e.cause + ", " + e.message)
            // The MJTExceptions thrown above are caught here too, so they pass through unchanged, as
            // does a cancellation. Network failures become 4008 and anything else 9000.
            when (e) {
                is MJTException, is CancellationException -> {
                    throw e
                }
                is ConnectException, is NetworkErrorException, is UnknownHostException, is SocketTimeoutException -> {
                    throw MJTException(4008, "Network connection failed. : " + e.message)
                }
                else -> {
                    throw MJTException(9000, e.message)
                }
            }
        }
    }

}
