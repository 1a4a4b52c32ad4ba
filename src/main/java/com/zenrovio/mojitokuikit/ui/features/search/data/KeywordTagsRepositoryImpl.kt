/*
 * Adapts the data source to the domain KeywordTagsRepository. The raw response fetch runs inside
 * callApi, and the ResultFetched that callApi produces is returned as is.
 */
package com.zenrovio.mojitokuikit.ui.features.search.data

import com.zenrovio.mojitokuikit.result.ResultFetched
import com.zenrovio.mojitokuikit.result.callApi
import com.zenrovio.mojitokuikit.ui.features.search.domain.KeywordTagsRepository

class KeywordTagsRepositoryImpl(
    private val dataSource: KeywordTagsDataSource
) : KeywordTagsRepository {

    override suspend fun fetchKeywordTags(lang: String): ResultFetched<List<String>> {
        return callApi {
            dataSource.fetchKeywordTags(lang)
        }
    }
}
