/*
 * Single entry point for loading trending stickers; execute forwards to the injected repository
 * and returns its ResultFetched unchanged.
 */
package com.zenrovio.mojitokuikit.ui.features.trending.domain

import com.zenrovio.mojitokcore.service.response.MJTSticker
import com.zenrovio.mojitokuikit.result.ResultFetched

class GetTrendingStickersUseCase(mjtTrendingRepository: TrendingRepository) {

    private val repository: TrendingRepository = mjtTrendingRepository

    suspend fun execute(): ResultFetched<List<MJTSticker>> {
        return repository.fetchTrendingStickers()
    }
}
