package com.zenrovio.mojitokcore.service

import com.zenrovio.mojitokcore.service.response.MJTOwnership
import com.zenrovio.mojitokcore.service.response.MJTStickerPack
import com.zenrovio.mojitokcore.service.response.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header

/**
 * Returns the raw Response, so callers can check the HTTP status before reading the body.
 */
interface MJTInventoryApi {
    /**
     * The packs of the user the token was issued for.
     */
    @GET("inventory")
    suspend fun getInventory(
        @Header("Zenrovio-User-Access-Token") zenrovioUserAccessToken: String
    ): Response<ResponseBody<MJTInventory>>
}

/**
 * A user's packs: plStickerPacks are the packs the application preloads for every user, and
 * ownerships the packs this user owns. Both come with their stickers.
 */
data class MJTInventory(
    val plStickerPacks: List<MJTStickerPack>,
    val ownerships: List<MJTOwnership>
)
