/*
 * Contract for the local store of downloaded pack entities: read all, count, and replace the whole
 * set.
 */
package com.zenrovio.mojitokuikit.ui.base.data

import com.zenrovio.mojitokcore.schema.room.entity.MJTDownloadedPackEntity

interface DownloadedPackLocalDataSource {
    suspend fun selectAll(): List<MJTDownloadedPackEntity>

    fun count(): Int
    suspend fun replaceAll(list: List<MJTDownloadedPackEntity>)
}
