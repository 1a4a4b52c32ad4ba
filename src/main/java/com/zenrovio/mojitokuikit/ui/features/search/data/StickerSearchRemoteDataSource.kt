/*
 * Performs sticker search by forwarding the query text and language to
 * MJTSearchService.text2Stickers. The response body is returned unchanged, with no mapping or
 * filtering here.
 */
package com.zenrovio.mojitokuikit.ui.features.search.data

import com.zenrovio.mojitokcore.MJTSearchService
import com.zenrovio.mojitokcore.service.response.MJTSticker
import com.zenrovio.mojitokcore.service.response.ResponseBody

class StickerSearchRemoteDataSource(
    private val service: MJTSearchService
) : StickerSearchDataSource {

    override suspend fun searchStickers(text: String, lang: String): ResponseBody<List<MJTSticker>> {
        return service.text2Stickers(text, lang)
    }
}
