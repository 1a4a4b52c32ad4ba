/*
 * Thin domain layer over MJTRecentRepository that returns its recent-sticker stream unchanged and
 * forwards each sticker insertion as a suspend call.
 */
package com.zenrovio.mojitokuikit.ui.features.recent.domain

import com.zenrovio.mojitokcore.service.response.MJTSticker

class MJTRecentInteractor constructor(private val mjtRecentRepository: MJTRecentRepository) {


    fun observeRecentStickers() = mjtRecentRepository.getRecentStickers()

    suspend fun insertRecentSticker(mjtSticker: MJTSticker) {
        mjtRecentRepository.addRecentSticker(mjtSticker)
    }
}
