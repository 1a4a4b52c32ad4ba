package com.zenrovio.mojitokuikit.billing

/**
 * One result of the billing flow, as the store page receives it: code "7000" is a pending
 * purchase; PlayStoreProvider lists the other codes.
 */
data class BillingUpdate(
    val code: String,
    val message: String
)
