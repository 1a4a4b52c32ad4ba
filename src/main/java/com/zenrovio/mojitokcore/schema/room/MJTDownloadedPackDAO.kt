package com.zenrovio.mojitokcore.schema.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.zenrovio.mojitokcore.schema.room.entity.MJTDownloadedPackEntity

/**
 * The cached inventory. Packs are read back in the order the remote fetch hands them out: highest
 * order first.
 */
@Dao
abstract class MJTDownloadedPackDAO {

    @Query("SELECT * FROM mjt_downloaded_pack ORDER BY pack_order DESC")
    abstract suspend fun selectAll(): List<MJTDownloadedPackEntity>

    /**
     * Blocking; call it off the main thread.
     */
    @Query("SELECT COUNT(*) FROM mjt_downloaded_pack")
    abstract fun count(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertAll(list: List<MJTDownloadedPackEntity>)

    @Query("DELETE FROM mjt_downloaded_pack")
    abstract suspend fun deleteAll()

    /**
     * Drops every cached pack and stores list instead, in one transaction, so a reader never sees
     * an empty or half-written cache.
     */
    @Transaction
    open suspend fun replaceAll(list: List<MJTDownloadedPackEntity>) {
        deleteAll()
        insertAll(list)
    }
}
