package com.zenrovio.mojitokcore.service.request

/**
 * Identifies one shopping order for server validation: the app's package, the registered
 * in-app SKU that was bought, the product type (STICKER_PACK) and the store product id.
 * purchaseToken stays null until the store reports the purchase.
 */
data class MJTShoppingOrderIdentifier(
    val packageName: String,
    val sku: String,
    val productType: String,
    val productId: String,
    val purchaseToken: String?
)
