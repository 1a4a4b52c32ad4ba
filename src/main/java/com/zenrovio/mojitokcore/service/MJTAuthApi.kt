package com.zenrovio.mojitokcore.service

import com.zenrovio.mojitokcore.service.response.MJTUserToken
import com.zenrovio.mojitokcore.service.response.ResponseBody
import retrofit2.Response
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Issues the tokens the other APIs need: first an app token for the application's credentials,
 * then a user token for one user of that application. Both calls return the raw Response, so
 * callers can check the HTTP status before reading the body.
 */
interface MJTAuthApi {
    /**
     * A missing or unknown application id or token is refused with a 4xx status. A null
     * applicationToken leaves its header out.
     */
    @POST("auth/app-token")
    suspend fun getAppToken(
        @Header("Zenrovio-Application-Id") applicationId: String,
        @Header("Zenrovio-Application-Token") applicationToken: String?
    ): Response<ResponseBody<MJTAppToken>>

    /**
     * The app token comes from getAppToken. A null userId leaves the query out, and the server
     * refuses the request with a 4xx status.
     */
    @POST("auth/user-token")
    suspend fun getUserToken(
        @Header("Zenrovio-App-Access-Token") zenrovioAppAccessToken: String,
        @Query("userId") userId: String?
    ): Response<ResponseBody<MJTUserToken>>
}

/**
 * App access token issued for an application. It is sent in the Zenrovio-App-Access-Token header
 * and stays valid until expiresAt, in epoch milliseconds.
 */
data class MJTAppToken(
    val zenrovioAppAccessToken: String,
    val expiresAt: Long
)
