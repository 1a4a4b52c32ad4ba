/*
 * Serves sticker searches by passing the text and language straight to the injected data source
 * and returning its ResponseBody unchanged, with no caching, mapping or error handling.
 */
package com.zenrovio.mojitokuikit.ui.rts.data

import com.zenrovio.mojitokcore.service.response.MJTSticker
import com.zenrovio.mojitokcore.service.response.ResponseBody
import com.zenrovio.mojitokuikit.ui.rts.domain.RtsRepository

class RtsRepositoryImpl internal constructor(
    private val dataSource: StickerSearchDataSource
): RtsRepository {

    override suspend fun searchStickers(
        text: String,
        lang: String
    ): ResponseBody<List<MJTSticker>> = dataSource.searchStickers(text, lang)
}
