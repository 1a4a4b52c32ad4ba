package com.zenrovio.mojitokcore.schema.event

/**
 * The chosen sticker as handed to the host app: the URL of its image.
 */
data class MJTStickerInfo(
    val url: String
)
