package com.zenrovio.mojitokcore

import com.zenrovio.mojitokcore.service.response.MJTUserToken

import kotlinx.coroutines.flow.SharedFlow

/**
 * Supplies the app token state and a valid user token.
 */
interface MJTUserTokenProvider {
    val appTokenStateFlow: SharedFlow<MJTAuthProvider.MJTAppTokenState>

    /**
     * Errors thrown here reach MJTShoppingServiceImpl.validate, which maps them to MJTException.
     */
    suspend fun getValidUserToken(): MJTUserToken
}
