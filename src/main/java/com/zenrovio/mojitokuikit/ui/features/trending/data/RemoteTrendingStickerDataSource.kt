/*
 * Supplies trending stickers straight from the injected MJTContentService and returns its
 * ResponseBody as is, so the repository layer decides how to turn it into a result.
 */
package com.zenrovio.mojitokuikit.ui.features.trending.data

import com.zenrovio.mojitokcore.MJTContentService
import com.zenrovio.mojitokcore.service.response.MJTSticker
import com.zenrovio.mojitokcore.service.response.ResponseBody

class RemoteTrendingStickerDataSource(private val service: MJTContentService): TrendingStickerDataSource {
    override suspend fun fetchTrendingStickers(): ResponseBody<List<MJTSticker>> {
        return service.getTrendingStickers()
    }
}
