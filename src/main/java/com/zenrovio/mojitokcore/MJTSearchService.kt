package com.zenrovio.mojitokcore

import com.zenrovio.mojitokcore.service.response.MJTSticker
import com.zenrovio.mojitokcore.service.response.ResponseBody

/**
 * Keyword tags for the search tab and stickers for a typed text. Failures are thrown as
 * MJTException.
 */
interface MJTSearchService {
    suspend fun getKeywordTags(lang: String): ResponseBody<List<String>>

    suspend fun text2Stickers(text: String, lang: String): ResponseBody<List<MJTSticker>>
}
