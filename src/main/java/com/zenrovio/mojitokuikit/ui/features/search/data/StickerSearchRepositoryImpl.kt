/*
 * Implements the domain StickerSearchRepository over a StickerSearchDataSource. Each search runs
 * inside callApi, so the raw response body reaches callers only as a ResultFetched.
 */
package com.zenrovio.mojitokuikit.ui.features.search.data

import com.zenrovio.mojitokcore.service.response.MJTSticker
import com.zenrovio.mojitokuikit.result.ResultFetched
import com.zenrovio.mojitokuikit.result.callApi
import com.zenrovio.mojitokuikit.ui.features.search.domain.StickerSearchRepository

class StickerSearchRepositoryImpl(
    private val dataSource: StickerSearchDataSource
) : StickerSearchRepository {

    override suspend fun searchStickers(text: String, lang: String): ResultFetched<List<MJTSticker>> {
        return callApi {
            dataSource.searchStickers(text, lang)
        }
    }
}
