package com.zenrovio.mojitokcore.service.response

/**
 * User access token issued by the auth server. It is sent in the Zenrovio-User-Access-Token
 * header and stays valid until expiresAt, in epoch milliseconds.
 */
data class MJTUserToken(
    val zenrovioUserAccessToken: String,
    val expiresAt: Long
)
