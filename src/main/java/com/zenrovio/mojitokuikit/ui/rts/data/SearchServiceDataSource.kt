/*
 * Implements the sticker search source on the search service, forwarding text and language to its
 * text2Stickers call and returning that response as is.
 */
package com.zenrovio.mojitokuikit.ui.rts.data

import com.zenrovio.mojitokcore.MJTSearchService
import com.zenrovio.mojitokcore.service.response.MJTSticker
import com.zenrovio.mojitokcore.service.response.ResponseBody

class SearchServiceDataSource(private val service: MJTSearchService): StickerSearchDataSource {
    override suspend fun searchStickers(text: String, lang: String): ResponseBody<List<MJTSticker>> {
        return service.text2Stickers(text, lang)
    }
}
