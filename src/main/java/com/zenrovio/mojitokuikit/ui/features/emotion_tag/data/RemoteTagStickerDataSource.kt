/*
 * Fetches the tag-to-sticker lists for a language by passing the call straight to the injected
 * MJTContentService and returning its ResponseBody unchanged.
 */
package com.zenrovio.mojitokuikit.ui.features.emotion_tag.data

import com.zenrovio.mojitokcore.MJTContentService
import com.zenrovio.mojitokcore.service.response.MJTTag2Stickers
import com.zenrovio.mojitokcore.service.response.ResponseBody

class RemoteTagStickerDataSource(
        private val service: MJTContentService
) : TagStickerDataSource {

    override suspend fun fetchTagStickers(lang: String): ResponseBody<List<MJTTag2Stickers>> {
        return service.getEmotionTag2Stickers(lang)
    }

}
