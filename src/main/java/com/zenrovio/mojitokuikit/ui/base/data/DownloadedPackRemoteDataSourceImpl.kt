/*
 * Fetches the inventory from the inventory service and turns it into ordered downloaded pack
 * entities. Preload sticker packs are wrapped as ownerships and placed first, followed by the
 * inventory's own ownerships; each list is reversed before they are joined. The mapper then
 * numbers the combined list from zero. Failures reach the caller as MJTException with code 9000.
 */
package com.zenrovio.mojitokuikit.ui.base.data

import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokcore.MJTException
import com.zenrovio.mojitokcore.MJTInventoryService
import com.zenrovio.mojitokcore.MJTManager
import com.zenrovio.mojitokcore.schema.room.entity.MJTDownloadedPackEntity
import com.zenrovio.mojitokcore.service.response.MJTOwnership

class DownloadedPackRemoteDataSourceImpl(private val service: MJTInventoryService) :
    DownloadedPackRemoteDataSource {

    companion object {
        private const val TAG = "MJTDownloadedPacksRemoteDataSourceImpl"
    }

    override suspend fun fetchPacks(): List<MJTDownloadedPackEntity> {
        return fetchInventory()
    }

    suspend fun fetchInventory(): List<MJTDownloadedPackEntity> {
        try {
            val inventory =
                service.getInventory().data

            val ownerships: MutableList<MJTOwnership> = OwnershipMapper.toOwnerships(
                inventory.plStickerPacks.asReversed()
            ).toMutableList()
            // With preload packs [A, B] and ownerships [X, Y, Z], the combined list is B, A, Z, Y,
            // X, so X gets order 4.
            ownerships.addAll(inventory.ownerships.asReversed())
            // An empty combined list is raised as an error rather than returned.
            if (ownerships.isEmpty()) {
                throw MJTException(9000, "ownerships is empty")
            }

            val packs = OwnershipMapper.toDownloadedPackEntities(ownerships, 0)

            DLog.d(
                "$TAG: \n display limit=[" + MJTManager.displayLimit + "], pack received=[" + packs.size + "]"
            )
            for (item in packs) {
                DLog.d(
                    TAG + ": \n " + item.order + ". [" + item.mjtOwnership.stickerPack?.name + "] [" + item.mjtOwnership.stickerPack?.creator?.nickname
                        + "] [" + item.isHide + "][" + item.packageId + "]"
                )
            }

            return packs

        } catch (e: Exception) {
            // MJTExceptions, including the empty case above, pass through unchanged; any other
            // exception is rewrapped with code 9000 and its message.
            if (e is MJTException) throw e
            else throw MJTException(9000, e.message)
        }
    }
}
