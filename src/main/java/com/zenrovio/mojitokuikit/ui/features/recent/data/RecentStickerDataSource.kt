/*
 * Contract for recent-sticker storage: a stream of stored recent-sticker entities, plus a suspend
 * call that records a sticker as recently used.
 */
package com.zenrovio.mojitokuikit.ui.features.recent.data

import com.zenrovio.mojitokcore.schema.room.entity.MJTRecentStickerEntity
import com.zenrovio.mojitokcore.service.response.MJTSticker
import kotlinx.coroutines.flow.Flow

internal interface RecentStickerDataSource {
    val recentStickers: Flow<List<MJTRecentStickerEntity>>

    suspend fun addRecentSticker(mjtSticker: MJTSticker)
}
