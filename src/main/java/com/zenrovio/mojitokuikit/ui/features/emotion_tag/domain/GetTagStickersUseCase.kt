/*
 * Forwards a language's tag-to-sticker request unchanged to the injected TagStickerRepository and
 * returns its ResultFetched, giving callers one entry point.
 */
package com.zenrovio.mojitokuikit.ui.features.emotion_tag.domain

import com.zenrovio.mojitokcore.service.response.MJTTag2Stickers
import com.zenrovio.mojitokuikit.result.ResultFetched

/**
 * 拉取表情 tag2stickers 的使用案例
 */
class GetTagStickersUseCase(private val mjtEmotionTagRepository: TagStickerRepository) {
    suspend fun fetchTagStickers(lang: String): ResultFetched<List<MJTTag2Stickers>> {
        return mjtEmotionTagRepository.fetchTagStickers(lang)
    }
}
