package com.zenrovio.mojitokcore

import com.zenrovio.mojitokcore.service.response.MJTSticker
import com.zenrovio.mojitokcore.service.response.MJTTag2Stickers
import com.zenrovio.mojitokcore.service.response.ResponseBody

/**
 * Sticker contents shown in the trending and emotion tabs. Failures are thrown as MJTException.
 */
interface MJTContentService {
    suspend fun getEmotionTag2Stickers(lang: String): ResponseBody<List<MJTTag2Stickers>>

    suspend fun getTrendingStickers(): ResponseBody<List<MJTSticker>>
}
