/*
 * Converts preload sticker packs into ownership records, then converts ownership records into
 * downloaded pack entities numbered by position plus an offset.
 */
package com.zenrovio.mojitokuikit.ui.base.data

import com.zenrovio.mojitokcore.schema.room.entity.MJTDownloadedPackEntity
import com.zenrovio.mojitokcore.service.response.MJTOwnership
import com.zenrovio.mojitokcore.service.response.MJTStickerPack

object OwnershipMapper {

    private fun toOwnership(stickerPack: MJTStickerPack, packId: String? = null): MJTOwnership {
        // The pack's own id is used unless packId is given; the other ownership fields are fixed
        // values.
        return MJTOwnership(packId ?: stickerPack.id, "PERM", "now", null, stickerPack)
    }

    private fun toDownloadedPackEntity(ownership: MJTOwnership, order: Int): MJTDownloadedPackEntity {
        return MJTDownloadedPackEntity(ownership.stickerPackId, ownership, order, false)
    }

    fun toOwnerships(preloadStickerPacks: List<MJTStickerPack>): List<MJTOwnership> {
        return preloadStickerPacks.map {
            toOwnership(it)
        }
    }

    fun toDownloadedPackEntities(ownerships: List<MJTOwnership>, offset: Int): List<MJTDownloadedPackEntity> {
        // With offset 0, three ownerships get orders 0, 1 and 2.
        return ownerships.mapIndexed { index, ownership ->
            toDownloadedPackEntity(ownership, index + offset)
        }
    }
}
