/*
 * Gives callers two ways to get downloaded packs: the cached list passed straight from the
 * repository, or a remote load that first queries the purchase-order source.
 */
package com.zenrovio.mojitokuikit.ui.base.domain

import com.zenrovio.mojitokcore.schema.room.entity.MJTDownloadedPackEntity
import com.zenrovio.mojitokuikit.result.ResultFetched
import com.zenrovio.mojitokuikit.shopping.PurchaseOrderSource

class DownloadedPacksInteractor(
    private val downloadedPacksRepository: DownloadedPacksRepository,
    private val shoppingRepository: PurchaseOrderSource
) {

    suspend fun getCachedPacks(): ResultFetched<List<MJTDownloadedPackEntity>> = downloadedPacksRepository.getCachedPacks()

    suspend fun loadAllPacks(): ResultFetched<List<MJTDownloadedPackEntity>> {
        // Runs before the remote fetch; its return value is not used.
        shoppingRepository.hasPendingValidation()
        return downloadedPacksRepository.getRemotePacks()
    }
}
