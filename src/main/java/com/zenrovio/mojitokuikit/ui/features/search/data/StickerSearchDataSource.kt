/*
 * Abstracts text-to-sticker search: given query text and a language, it returns the raw response
 * body of stickers.
 */
package com.zenrovio.mojitokuikit.ui.features.search.data

import com.zenrovio.mojitokcore.service.response.MJTSticker
import com.zenrovio.mojitokcore.service.response.ResponseBody

interface StickerSearchDataSource {
    suspend fun searchStickers(text: String, lang: String): ResponseBody<List<MJTSticker>>
}
