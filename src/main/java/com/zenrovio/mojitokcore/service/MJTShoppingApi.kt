package com.zenrovio.mojitokcore.service

import com.zenrovio.mojitokcore.service.request.MJTShoppingOrderIdentifier
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Returns the raw Response, so callers can read the HTTP status: 2xx for a valid order, 400 for
 * an invalid one, 409 for an order already used, anything else for a failure worth retrying.
 * The body is not read.
 */
interface MJTShoppingApi {
    @POST("shopping/validate")
    suspend fun validate(
        @Header("Zenrovio-User-Access-Token") zenrovioUserAccessToken: String,
        @Body shoppingOrderIdentifier: MJTShoppingOrderIdentifier
    ): Response<Unit>
}
