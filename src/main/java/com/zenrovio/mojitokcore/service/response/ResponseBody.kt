package com.zenrovio.mojitokcore.service.response

/**
 * Envelope of every platform server answer: the payload in data and the result code in meta.
 * Gson fills it without calling the constructor, so data may still be null at run time when the
 * server leaves it out.
 */
data class ResponseBody<T>(
    val data: T,
    val meta: Meta
)
