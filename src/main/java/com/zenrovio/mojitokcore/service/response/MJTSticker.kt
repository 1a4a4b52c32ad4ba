package com.zenrovio.mojitokcore.service.response

import com.zenrovio.mojitokcore.service.response.sticker.MJTImage

/**
 * A sticker and the pack it belongs to. images holds every rendition; the first one is the image
 * sent when the sticker is chosen.
 */
data class MJTSticker(
    val id: String,
    val stickerPackId: String,
    val images: List<MJTImage>
)
