/*
 * Entry point for keyword tags in the search feature. It forwards the language to the repository
 * and returns its result unchanged.
 */
package com.zenrovio.mojitokuikit.ui.features.search.domain

import com.zenrovio.mojitokuikit.result.ResultFetched

class KeywordTagsUseCase(
    private val mjtKeywordTagsRepository: KeywordTagsRepository
) {
    suspend fun fetchKeywordTags(lang: String): ResultFetched<List<String>> {
        return mjtKeywordTagsRepository.fetchKeywordTags(lang)
    }
}
