/*
 * Repository that forwards both reading and recording recent stickers to one data source
 * unchanged. Threading and row limits therefore come from the data source.
 */
package com.zenrovio.mojitokuikit.ui.features.recent.data

import com.zenrovio.mojitokcore.schema.room.entity.MJTRecentStickerEntity
import com.zenrovio.mojitokcore.service.response.MJTSticker
import com.zenrovio.mojitokuikit.ui.features.recent.domain.MJTRecentRepository
import kotlinx.coroutines.flow.Flow

internal class RecentStickerRepositoryImpl(private val dataSource: RecentStickerDataSource) :
    MJTRecentRepository {

    /**
     * Each call reads the data source property again, which in the local source builds a new
     * flowOn wrapper.
     */
    override fun getRecentStickers(): Flow<List<MJTRecentStickerEntity>>
        = dataSource.recentStickers

    override suspend fun addRecentSticker(mjtSticker: MJTSticker) {
        dataSource.addRecentSticker(mjtSticker)
    }
}
