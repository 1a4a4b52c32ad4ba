package com.zenrovio.mojitokcore.service

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Returns the raw Response, so callers can check the HTTP status. The body is not read.
 */
interface MJTAnalyticsApi {
    @POST("analytics/events")
    suspend fun sendEvents(
        @Header("Zenrovio-User-Access-Token") zenrovioUserAccessToken: String,
        @Body events: MJTAnalyticsEvents
    ): Response<Unit>
}

/**
 * Request body of sendEvents: the events in the order they happened.
 */
data class MJTAnalyticsEvents(
    val events: List<MJTAnalyticsEvent>
)

/**
 * One event: eventType is "VIEW" (stickers shown) or "CHOOSE" (a sticker chosen), viewType the
 * list it happened in (for example "TRENDING" or "RTS"), stickerIds the stickers concerned and
 * createdAt the time it happened, in epoch milliseconds.
 */
data class MJTAnalyticsEvent(
    val eventType: String,
    val viewType: String,
    val stickerIds: List<String>,
    val createdAt: Long
)
