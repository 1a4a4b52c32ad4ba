package com.zenrovio.mojitokcore.service

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * Downloads an image from an absolute URL. The body comes back raw, without a converter; a
 * non-2xx status throws retrofit2.HttpException.
 */
interface MJTImageApi {
    @GET
    suspend fun downloadFileWithUrl(
        @Url fileUrl: String
    ): ResponseBody
}
