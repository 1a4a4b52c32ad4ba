/*
 * Plain data holder with a type, url, id and integer priority.
 */
package com.zenrovio.mojitokcore.service.response.sticker

data class MJTSNS(
    val type: String,
    val url: String,
    val id: String,
    val priority: Int
)
