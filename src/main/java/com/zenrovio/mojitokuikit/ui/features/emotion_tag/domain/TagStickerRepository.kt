package com.zenrovio.mojitokuikit.ui.features.emotion_tag.domain

import com.zenrovio.mojitokcore.service.response.MJTTag2Stickers
import com.zenrovio.mojitokuikit.result.ResultFetched

/**
 * 表情標籤貼圖倉庫介面
 */
interface TagStickerRepository {
    /**
     * 拉取 tag2stickers
     */
    suspend fun fetchTagStickers(lang: String): ResultFetched<List<MJTTag2Stickers>>
}
