/*
 * Holds the SKU list, token, order id and purchase time of one billing purchase, printed with a
 * fixed label by toString.
 */
package com.zenrovio.mojitokcore.billing

/*
데이터 구조 정의.
 */
data class PurchaseInfo(
    val skus: List<String>,
    val purchaseToken: String,
    val orderId: String,
    val purchaseTime: Long
) {
    /**
     * Prints every field, purchaseToken included.
     */
    override fun toString(): String =
        "MJTPurchasedInfo(" +
                "skus=$skus, " +
                "purchaseToken=$purchaseToken, " +
                "orderId=$orderId, " +
                "purchaseTime=$purchaseTime)"
}
