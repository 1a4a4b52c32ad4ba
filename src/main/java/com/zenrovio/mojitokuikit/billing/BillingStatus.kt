package com.zenrovio.mojitokuikit.billing

/**
 * The end of a purchase: "0000" when the bought order was validated by the server.
 */
data class BillingStatus(
    val status: String,
    val message: String
)
