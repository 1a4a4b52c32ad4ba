/*
 * Contract for fetching downloaded pack entities from a remote source.
 */
package com.zenrovio.mojitokuikit.ui.base.data

import com.zenrovio.mojitokcore.schema.room.entity.MJTDownloadedPackEntity

interface DownloadedPackRemoteDataSource {
    suspend fun fetchPacks(): List<MJTDownloadedPackEntity>
}
