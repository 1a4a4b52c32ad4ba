/*
 * Entry point for sticker search in the search feature. It passes text and language straight to
 * the repository without validation, so empty text reaches the service.
 */
package com.zenrovio.mojitokuikit.ui.features.search.domain

import com.zenrovio.mojitokcore.service.response.MJTSticker
import com.zenrovio.mojitokuikit.result.ResultFetched

class StickerSearchUseCase(
    private val mjtSearchRepository: StickerSearchRepository
) {
    suspend fun searchStickers(text: String, lang: String): ResultFetched<List<MJTSticker>> {
        return mjtSearchRepository.searchStickers(text, lang)
    }
}
