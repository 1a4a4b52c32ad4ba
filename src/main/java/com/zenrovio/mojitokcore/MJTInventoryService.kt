package com.zenrovio.mojitokcore

import com.zenrovio.mojitokcore.service.MJTInventory
import com.zenrovio.mojitokcore.service.response.ResponseBody

/**
 * The current user's sticker packs. Failures are thrown as MJTException.
 */
interface MJTInventoryService {
    suspend fun getInventory(): ResponseBody<MJTInventory>
}
