package com.zenrovio.mojitokuikit.shopping

/**
 * The result of validating a purchased order: "0000" on success, else the validation error code
 * (8000–8003).
 */
data class ShoppingEvent(
    val code: String,
    val message: String
)
