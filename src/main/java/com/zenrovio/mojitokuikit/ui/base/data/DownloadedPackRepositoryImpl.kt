/*
 * Joins the local and remote pack sources behind the repository interface and wraps each operation
 * in callApi to produce a ResultFetched. A cached read falls back to a remote refresh when the
 * local store is empty. Every remote refresh overwrites the local store before it returns. The two
 * paths return different orders: a refresh returns the fetched list reversed, while a cached read
 * returns the list as selectAll yields it.
 */
package com.zenrovio.mojitokuikit.ui.base.data

import com.zenrovio.mojitokcore.schema.room.entity.MJTDownloadedPackEntity
import com.zenrovio.mojitokcore.service.response.Meta
import com.zenrovio.mojitokcore.service.response.ResponseBody
import com.zenrovio.mojitokuikit.result.ResultFetched
import com.zenrovio.mojitokuikit.result.callApi
import com.zenrovio.mojitokuikit.ui.base.domain.DownloadedPacksRepository

class DownloadedPackRepositoryImpl(
    private val localDataSource: DownloadedPackLocalDataSource,
    private val remoteDataSource: DownloadedPackRemoteDataSource
) : DownloadedPacksRepository {

    companion object {
        private const val TAG = "MJTDownloadedPacksRepositoryImpl"
    }

    override suspend fun getCachedPacks(): ResultFetched<List<MJTDownloadedPackEntity>> {
        return callApi(
            //Two case
            //1. cached packs is empty
            //2. cached packs is not empty
            { loadCachedOrRemote() }
        )
    }

    override suspend fun getRemotePacks(): ResultFetched<List<MJTDownloadedPackEntity>> {
        return callApi(
            {
                refreshFromRemote()
            }
        )
    }

    /**
     * Returns cached packs if available, otherwise fetches from remote.
     */
    suspend fun loadCachedOrRemote(): ResponseBody<List<MJTDownloadedPackEntity>> {
        // A count of zero triggers a full remote refresh, which also fills the cache for later
        // reads.
        if (localDataSource.count() == 0) {
            return refreshFromRemote()
        }
        val packs = localDataSource.selectAll()
        return ResponseBody(packs, Meta(""))
    }

    /**
     * Fetches packs from remote and updates the local cache.
     */
    suspend fun refreshFromRemote(): ResponseBody<List<MJTDownloadedPackEntity>> {
        val packs = remoteDataSource.fetchPacks()
        // The cache keeps the fetched order and only the returned list is reversed, so the entity
        // with the highest order comes first.
        localDataSource.replaceAll(packs)
        return ResponseBody(packs.asReversed(), Meta(""))
    }
}
