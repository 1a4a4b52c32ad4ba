package com.zenrovio.mojitokcore.service.response

/**
 * The stickers matched to one tag (an emotion tag or an emoji tag); tagEmoji is the tag's emoji,
 * shown beside an emotion tag's name.
 */
data class MJTTag2Stickers(
    val tag: String,
    val stickers: List<MJTSticker>,
    val tagEmoji: String
)
