/*
 * Domain-side contract for a suspending sticker search by text and language that returns the raw
 * ResponseBody.
 */
package com.zenrovio.mojitokuikit.ui.rts.domain

import com.zenrovio.mojitokcore.service.response.MJTSticker
import com.zenrovio.mojitokcore.service.response.ResponseBody

interface RtsRepository {
    suspend fun searchStickers(text:String, lang: String): ResponseBody<List<MJTSticker>>
}
