package com.zenrovio.mojitokcore.schema.event

import com.zenrovio.mojitokcore.MJTAnalyticsService

/**
 * What was chosen and where: the sticker, its pack, the list it was chosen in and, for the
 * search and RTS lists, the text typed at that moment (null elsewhere).
 */
data class MJTChoiceMeta(
    val stickerId: String,
    val stickerPackId: String,
    val viewType: MJTAnalyticsService.ViewType,
    val editText: String?
)
