package com.zenrovio.mojitokcore.schema.pay

/**
 * The in-app product SKUs the host app registered with the store, one per product type.
 */
data class MJTInAppProductSkuHolder(
    val stickerPackSku: String
)
