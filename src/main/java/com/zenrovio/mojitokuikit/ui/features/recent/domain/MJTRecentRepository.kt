/*
 * Contract for recent-sticker storage: a Flow of stored recent entities to observe, and a
 * suspending call that adds one sticker.
 */
package com.zenrovio.mojitokuikit.ui.features.recent.domain

import com.zenrovio.mojitokcore.schema.room.entity.MJTRecentStickerEntity
import com.zenrovio.mojitokcore.service.response.MJTSticker
import kotlinx.coroutines.flow.Flow

interface MJTRecentRepository {
    fun getRecentStickers(): Flow<List<MJTRecentStickerEntity>>

    suspend fun addRecentSticker(mjtSticker: MJTSticker)
}
