package com.zenrovio.mojitokcore

/**
 * Error raised by the SDK services. code is the SDK error code (for example 4008 for a failed
 * connection, 4101 for a 4xx response, 5000 for a 5xx response, 8001–8003 for shopping
 * validation and 9000 for anything else); message is the cause as text and may be null.
 */
class MJTException(
    val code: Int,
    message: String?
) : Exception(message)
