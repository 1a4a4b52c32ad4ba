/*
 * Domain contract for searching stickers by text and language, with the outcome wrapped in
 * ResultFetched.
 */
package com.zenrovio.mojitokuikit.ui.features.search.domain

import com.zenrovio.mojitokcore.service.response.MJTSticker
import com.zenrovio.mojitokuikit.result.ResultFetched

interface StickerSearchRepository {
    suspend fun searchStickers(text: String, lang: String): ResultFetched<List<MJTSticker>>
}
