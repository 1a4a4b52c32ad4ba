package com.zenrovio.mojitokcore.schema.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zenrovio.mojitokcore.schema.room.entity.MJTRecentStickerEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Most recent stickers the user may keep; older rows are dropped by limitMaxRows.
 */
private const val MAX_RECENT_STICKER_ROWS = 40

/**
 * Recently chosen stickers. The insert and the trim are blocking; call them off the main thread.
 */
@Dao
abstract class MJTRecentStickerDAO {

    /**
     * Oldest first; a new list is emitted whenever the table changes.
     */
    @Query("SELECT * FROM mjt_recent_sticker ORDER BY date ASC")
    abstract fun selectAllOrderByDate(): Flow<List<MJTRecentStickerEntity>>

    /**
     * selectAllOrderByDate without repeats: a table change that leaves the list equal emits
     * nothing.
     */
    val flowDistinctUntilChanged: Flow<List<MJTRecentStickerEntity>>
        get() = selectAllOrderByDate().distinctUntilChanged()

    /**
     * A sticker already in the table is replaced, so it moves to the newest date.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertOrUpdate(entity: MJTRecentStickerEntity)

    /**
     * Deletes every row but the newest maxRows ones.
     */
    @Query("DELETE FROM mjt_recent_sticker WHERE id NOT IN (SELECT id FROM mjt_recent_sticker ORDER BY date DESC LIMIT :maxRows)")
    abstract fun deleteAllButNewest(maxRows: Int)

    fun limitMaxRows() {
        deleteAllButNewest(MAX_RECENT_STICKER_ROWS)
    }
}
