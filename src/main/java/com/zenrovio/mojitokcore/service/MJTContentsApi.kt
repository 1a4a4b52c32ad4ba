/*
 * Retrofit declarations for sticker content endpoints. Both are suspend calls that send the user
 * access token as a header and return the raw Response wrapping a ResponseBody list, so callers
 * check success themselves.
 */
package com.zenrovio.mojitokcore.service

import com.zenrovio.mojitokcore.service.response.MJTSticker
import com.zenrovio.mojitokcore.service.response.MJTTag2Stickers
import com.zenrovio.mojitokcore.service.response.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface MJTContentsApi {
    @GET("stickers/trending")
    suspend fun getTrendingStickers(
        @Header("Zenrovio-User-Access-Token") zenrovioUserAccessToken: String
    ): Response<ResponseBody<List<MJTSticker>>>

    /**
     * When the caller gives no language, lang is "en", and Retrofit appends it as the query
     * parameter.
     */
    @GET("tag2stickers/emotion")
    suspend fun getEmotionTag2Stickers(
        @Header("Zenrovio-User-Access-Token") zenrovioUserAccessToken: String,
        @Query("lang") langQuery: String = "en"
    ): Response<ResponseBody<List<MJTTag2Stickers>>>
}
