package com.zenrovio.mojitokcore.service.response

/**
 * The stickers matched to one tag (an emotion tag or an emoji tag).
 */
data class MJTTag2Stickers(
    val tag: String,
    val stickers: List<MJTSticker>
)
