package com.zenrovio.mojitokcore.service.response

import com.zenrovio.mojitokcore.service.response.sticker.MJTImage

/**
 * A sticker pack. name and the creator's nickname come in several languages, one entry per
 * language. stickers is null when the server sends the pack without its stickers.
 */
data class MJTStickerPack(
    val id: String,
    val name: List<LocalizedText>,
    val creator: Creator?,
    val thumbnails: List<MJTImage>,
    val stickers: List<MJTSticker>?
) {
    data class Creator(
        val nickname: List<LocalizedText>
    )

    /**
     * language is a language code such as "en".
     */
    data class LocalizedText(
        val language: String,
        val content: String
    )
}
