/*
 * Implements the local data source by handing each call straight to the downloaded pack DAO, with
 * no logic of its own.
 */
package com.zenrovio.mojitokuikit.ui.base.data

import com.zenrovio.mojitokcore.schema.room.MJTDownloadedPackDAO
import com.zenrovio.mojitokcore.schema.room.entity.MJTDownloadedPackEntity

class DownloadedPackLocalDataSourceImpl(private val dao: MJTDownloadedPackDAO) :
    DownloadedPackLocalDataSource {

    companion object {
        private const val TAG = "MJTDownloadedPacksLocalDataSourceImpl"
    }

    override suspend fun selectAll(): List<MJTDownloadedPackEntity> {
        return dao.selectAll()
    }

    /**
     * Unlike the other two methods, count does not suspend, so the DAO call runs on the caller's
     * thread.
     */
    override fun count(): Int {
        return dao.count()
    }

    override suspend fun replaceAll(list: List<MJTDownloadedPackEntity>) {
        dao.replaceAll(list)
    }
}
