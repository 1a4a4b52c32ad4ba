package com.zenrovio.mojitokcore.service.response

/**
 * Result code of a server answer, "0000" for success.
 */
data class Meta(
    val code: String
)
