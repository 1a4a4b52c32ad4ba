/*
 * Contract for a suspending source that turns text and a language code into a ResponseBody of
 * stickers.
 */
package com.zenrovio.mojitokuikit.ui.rts.data

import com.zenrovio.mojitokcore.service.response.MJTSticker
import com.zenrovio.mojitokcore.service.response.ResponseBody

interface StickerSearchDataSource {
    /**
     * 텍스트로 부터 스티커 recommend
     */
    suspend fun searchStickers(text:String, lang: String): ResponseBody<List<MJTSticker>>
}
