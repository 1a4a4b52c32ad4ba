/*
 * Backs recent stickers with a Room DAO. Reads come from the DAO's distinct-until-changed flow,
 * moved onto the IO dispatcher. Adding a sticker writes an entity keyed by the sticker id and
 * stamped with the current time, then asks the DAO to limit its rows.
 */
package com.zenrovio.mojitokuikit.ui.features.recent.data

import com.zenrovio.mojitokcore.schema.room.MJTRecentStickerDAO
import com.zenrovio.mojitokcore.schema.room.entity.MJTRecentStickerEntity
import com.zenrovio.mojitokcore.service.response.MJTSticker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import java.util.Date

internal class RecentStickerLocalDataSource(private val dao: MJTRecentStickerDAO) : RecentStickerDataSource {

    override val recentStickers: Flow<List<MJTRecentStickerEntity>>
        get() = dao.flowDistinctUntilChanged
            .flowOn(Dispatchers.IO)

    override suspend fun addRecentSticker(mjtSticker: MJTSticker) {
        insertRecentSticker(mjtSticker)
    }

    /**
     * The insert and the trim run one after the other on the caller's thread. The trim comes
     * second, so it sees the new row.
     */
    private fun insertRecentSticker(mjtSticker: MJTSticker) {
        val recentSticker = MJTRecentStickerEntity(mjtSticker.id, mjtSticker, Date())
        dao.insertOrUpdate(recentSticker)
        dao.limitMaxRows()
    }
}
