/*
 * Supplies keyword tags by delegating straight to MJTSearchService. It passes the language code
 * unchanged and returns the response body without mapping.
 */
package com.zenrovio.mojitokuikit.ui.features.search.data

import com.zenrovio.mojitokcore.MJTSearchService
import com.zenrovio.mojitokcore.service.response.ResponseBody

class KeywordTagsRemoteDataSource(
    private val service: MJTSearchService
) : KeywordTagsDataSource {

    override suspend fun fetchKeywordTags(lang: String): ResponseBody<List<String>> {
        return service.getKeywordTags(lang)
    }
}
