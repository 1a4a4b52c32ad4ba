package com.zenrovio.mojitokcore.service

import com.zenrovio.mojitokcore.service.response.MJTTag2Stickers
import com.zenrovio.mojitokcore.service.response.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/**
 * Both calls return the raw Response, so callers can check the HTTP status before reading the
 * body.
 */
interface MJTSearchApi {
    /**
     * The twenty most used keyword tags of a language, most used first.
     */
    @GET("tags/keywords/top20")
    suspend fun getTop20KeywordTags(
        @Header("Zenrovio-User-Access-Token") zenrovioUserAccessToken: String,
        @Query("lang") langQuery: String
    ): Response<ResponseBody<List<String>>>

    /**
     * Every emoji tag with its stickers; the tag is the emoji itself.
     */
    @GET("tag2stickers/emoji")
    suspend fun getEmojiTag2Stickers(
        @Header("Zenrovio-User-Access-Token") zenrovioUserAccessToken: String
    ): Response<ResponseBody<List<MJTTag2Stickers>>>
}
