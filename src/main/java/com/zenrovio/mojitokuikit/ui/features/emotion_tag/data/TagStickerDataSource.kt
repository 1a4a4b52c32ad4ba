/*
 * Abstracts where the tag-to-sticker lists for a language come from, so the repository can take
 * any source.
 */
package com.zenrovio.mojitokuikit.ui.features.emotion_tag.data

import com.zenrovio.mojitokcore.service.response.MJTTag2Stickers
import com.zenrovio.mojitokcore.service.response.ResponseBody

interface TagStickerDataSource {
    suspend fun fetchTagStickers(
        lang: String
    ): ResponseBody<List<MJTTag2Stickers>>
}
