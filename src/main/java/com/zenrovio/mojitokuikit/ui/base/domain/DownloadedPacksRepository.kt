/*
 * Declares two suspending sources of downloaded-pack lists, cached and remote, each wrapped in
 * ResultFetched.
 */
package com.zenrovio.mojitokuikit.ui.base.domain

import com.zenrovio.mojitokcore.schema.room.entity.MJTDownloadedPackEntity
import com.zenrovio.mojitokuikit.result.ResultFetched

interface DownloadedPacksRepository {

    suspend fun getCachedPacks(): ResultFetched<List<MJTDownloadedPackEntity>>

    suspend fun getRemotePacks(): ResultFetched<List<MJTDownloadedPackEntity>>

}
