package com.zenrovio.mojitokcore.service.response.sticker

/**
 * One rendition of a sticker or pack image. spec names the size (for example "w180", "w180_lte"
 * or "w250") and fmt the file format (for example "webp").
 */
data class MJTImage(
    val spec: String,
    val fmt: String,
    val url: String
)
