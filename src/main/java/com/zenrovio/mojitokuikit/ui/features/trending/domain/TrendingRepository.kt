/*
 * Domain-side contract for trending stickers, returning ResultFetched rather than the data layer's
 * ResponseBody.
 */
package com.zenrovio.mojitokuikit.ui.features.trending.domain

import com.zenrovio.mojitokcore.service.response.MJTSticker
import com.zenrovio.mojitokuikit.result.ResultFetched

interface TrendingRepository {
    suspend fun fetchTrendingStickers(): ResultFetched<List<MJTSticker>>
}
