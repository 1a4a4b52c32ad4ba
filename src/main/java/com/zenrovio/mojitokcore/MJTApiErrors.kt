package com.zenrovio.mojitokcore

import android.accounts.NetworkErrorException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException
import retrofit2.Response

/**
 * The platform API's error mapping, as MJTContentServiceImpl spells it out for each call, shared by
 * the inventory and analytics services: a failed status gives 4101 (4xx), 5000 (5xx) or 9000.
 */
internal fun <T> Response<T>.bodyOrThrow(): T? {
    if (isSuccessful) return body()
    throw MJTException(
        when (code()) {
            in 400..499 -> 4101
            in 500..599 -> 5000
            else -> 9000
        },
        message()
    )
}

/**
 * An MJTException or a cancellation stays as it is; the four connection failures become 4008 and
 * anything else 9000.
 */
internal fun Exception.toMJTException(): Exception = when (this) {
    is MJTException, is CancellationException -> this
    is ConnectException,
    is NetworkErrorException,
    is UnknownHostException,
    is SocketTimeoutException -> MJTException(4008, "Network connection failed. : $message")
    else -> MJTException(9000, message)
}
