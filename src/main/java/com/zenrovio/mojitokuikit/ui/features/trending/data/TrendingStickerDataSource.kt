/*
 * Raw fetch contract that TrendingStickerRepository depends on, so another source can be swapped
 * in.
 */
package com.zenrovio.mojitokuikit.ui.features.trending.data

import com.zenrovio.mojitokcore.service.response.MJTSticker
import com.zenrovio.mojitokcore.service.response.ResponseBody

interface TrendingStickerDataSource {
    suspend fun fetchTrendingStickers(): ResponseBody<List<MJTSticker>>
}
