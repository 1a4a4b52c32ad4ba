package com.zenrovio.mojitokuikit.ui.rts.domain

import com.zenrovio.mojitokcore.service.response.MJTSticker
import com.zenrovio.mojitokuikit.result.ResultFetched
import com.zenrovio.mojitokuikit.result.callApi

class SearchStickersUsecase internal constructor(
    private val mjtRTSRepository: RtsRepository
) {
    /**
     * 텍스트로부터 스티커를 검색한다.
     */
    suspend fun search(text: String, lang: String): ResultFetched<out List<MJTSticker>> {
        // Wraps the repository call in callApi, so callers get a ResultFetched instead
        // of a ResponseBody.
        return callApi {
            mjtRTSRepository.searchStickers(text, lang)
        }
    }
}
