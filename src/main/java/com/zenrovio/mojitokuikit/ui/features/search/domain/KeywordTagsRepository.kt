/*
 * Domain contract for fetching keyword tags per language as a ResultFetched.
 */
package com.zenrovio.mojitokuikit.ui.features.search.domain

import com.zenrovio.mojitokuikit.result.ResultFetched

interface KeywordTagsRepository {
    suspend fun fetchKeywordTags(lang: String): ResultFetched<List<String>>
}
