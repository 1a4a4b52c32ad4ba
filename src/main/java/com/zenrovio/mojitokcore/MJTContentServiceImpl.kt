/*
 * Fetches sticker content from the contents API for the current user and turns every outcome into
 * either the parsed response body or an MJTException. Both methods take the same path. They get a
 * valid user token from the token provider, call the API with its access token, and return the
 * body on success. Otherwise they map the HTTP status or the thrown exception to an error code:
 * 4101 for 4xx, 5000 for 5xx, 9000 for any other status or unexpected error, and 4008 for
 * connection failures. Coroutine cancellations pass through unchanged.
 */
package com.zenrovio.mojitokcore

import android.accounts.NetworkErrorException
import com.zenrovio.mojitokcore.service.MJTContentsApi
import com.zenrovio.mojitokcore.service.response.MJTSticker
import com.zenrovio.mojitokcore.service.response.MJTTag2Stickers
import com.zenrovio.mojitokcore.service.response.MJTUserToken
import com.zenrovio.mojitokcore.service.response.ResponseBody
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException

class MJTContentServiceImpl(
    private val contentsApiCached: MJTContentsApi,
    private val userTokenProvider: MJTUserTokenProvider
):MJTContentService {

    companion object {
        private const val TAG = "MJTContentService"
    }


    override suspend fun getEmotionTag2Stickers(lang:String)
    : ResponseBody<List<MJTTag2Stickers>> {
        DLog.d("$TAG: getEmotionTag2Stickers start")
        try {
            // The token is fetched inside the try, so a failure in the provider is also handled by
            // the catch below: an MJTException from it is rethrown as is, and a connection error
            // becomes 4008.
            val userToken: MJTUserToken = userTokenProvider.getValidUserToken()
            val response = contentsApiCached.getEmotionTag2Stickers(
                userToken.zenrovioUserAccessToken, lang
            )
            // isSuccessful is true only for status codes 200 to 299; every other code goes to the
            // status mapping.
            return if (response.isSuccessful) {

                DLog.d("$TAG: getEmotionTag2Stickers success")
                // If a successful response has no body, the !! throws a NullPointerException,
                // which the catch maps to code 9000.
                response.body()!!
            } else {
                DLog.e("$TAG: getEmotionTag2Stickers failed ${response.message()}")
                // For example, a 404 gives MJTException(4101), a 503 gives 5000, and a code
                // outside 400..599, such as 302, gives 9000.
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
            DLog.e("$TAG: getEmotionTag2Stickers error, ${e.cause}, ${e.message}")
            // MJTExceptions thrown inside the try land in this catch too, so they are rethrown
            // unchanged instead of being wrapped again, as is a cancellation. The four connection
            // failures become 4008.
            when (e) {
                is MJTException, is CancellationException -> throw e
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

    /**
     * Uses the same token lookup, success check and error mapping as getEmotionTag2Stickers, but
     * the request takes no language argument.
     */
    override suspend fun getTrendingStickers()
    :ResponseBody<List<MJTSticker>> {
        DLog.d("$TAG: getTrendingStickers start")
        try {
            val userToken: MJTUserToken =
                userTokenProvider.getValidUserToken()
            val response = contentsApiCached.getTrendingStickers(
                userToken.zenrovioUserAccessToken
            )
            return if (response.isSuccessful) {

                DLog.d("$TAG: getTrendingStickers success")
                response.body()!!
            } else {
                DLog.e("$TAG: getTrendingStickers failed ${response.message()}")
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
            DLog.e("$TAG: getTop20KeywordTags error, ${e.cause}, ${e.message}")
            // A CancellationException has to be rethrown as it is so that the calling coroutine
            // still stops; wrapping it in an MJTException would turn a cancel into an ordinary
            // error.
            when (e) {
                is MJTException, is CancellationException -> throw e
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
