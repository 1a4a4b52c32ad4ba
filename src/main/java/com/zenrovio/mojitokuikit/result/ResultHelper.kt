/*
 * Runs a suspending API call and turns its outcome into a ResultFetched, so thrown exceptions
 * become error results.
 */
package com.zenrovio.mojitokuikit.result

import com.zenrovio.mojitokcore.MJTException
import com.zenrovio.mojitokcore.service.response.ResponseBody

suspend fun <T> callApi(excute: suspend () -> ResponseBody<T>): ResultFetched<T> {
    return try {
        val body = excute()
        // A null data field throws here and falls into the generic catch below, giving code 9000.
        ResultFetched.success(body.data!!)
    } catch (e: MJTException) {
        ResultFetched.error(e.message ?: e.toString(), e.code)
    } catch (e: Exception) {
        // 9000: error code for failures that are not an MJTException
        ResultFetched.error(e.message ?: e.toString(), 9000)
    }
}
