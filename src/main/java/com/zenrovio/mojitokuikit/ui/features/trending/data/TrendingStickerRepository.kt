/*
 * Adapts a TrendingStickerDataSource to the domain TrendingRepository contract. It runs the raw
 * fetch inside callApi, which turns the data source's ResponseBody into the ResultFetched that
 * domain callers receive.
 */
package com.zenrovio.mojitokuikit.ui.features.trending.data

import com.zenrovio.mojitokcore.service.response.MJTSticker
import com.zenrovio.mojitokuikit.result.ResultFetched
import com.zenrovio.mojitokuikit.result.callApi
import com.zenrovio.mojitokuikit.ui.features.trending.domain.TrendingRepository

class TrendingStickerRepository(
    private val dataSource: TrendingStickerDataSource
) : TrendingRepository {

    override suspend fun fetchTrendingStickers(): ResultFetched<List<MJTSticker>> {
        return callApi {
            dataSource.fetchTrendingStickers()
        }
    }
}
