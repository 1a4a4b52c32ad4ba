/*
 * Abstracts fetching raw keyword-tag response bodies for a given language.
 */
package com.zenrovio.mojitokuikit.ui.features.search.data

import com.zenrovio.mojitokcore.service.response.ResponseBody

interface KeywordTagsDataSource {
    suspend fun fetchKeywordTags(lang: String): ResponseBody<List<String>>
}
