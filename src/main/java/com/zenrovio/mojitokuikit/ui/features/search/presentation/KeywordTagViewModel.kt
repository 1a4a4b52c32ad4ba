/*
 * Keeps one tag-list LiveData per language and fills it from the keyword tag use case on the IO
 * dispatcher. Asking for a language through getKeywordTags reads the map, whose default lambda
 * makes a LiveData that starts in loading and begins a fetch. reloadKeywordTags posts loading into
 * that same LiveData and fetches again, so observers never need to switch to a new object.
 */
package com.zenrovio.mojitokuikit.ui.features.search.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokuikit.result.ResultFetched
import com.zenrovio.mojitokuikit.ui.features.search.domain.KeywordTagsUseCase
import com.zenrovio.mojitokuikit.util.DefaultDispatcherProvider
import com.zenrovio.mojitokuikit.util.DispatcherProvider
import com.zenrovio.mojitokuikit.util.withDefaultMap
import kotlinx.coroutines.launch

internal class KeywordTagViewModel(private val keywordTagUsecase: KeywordTagsUseCase, private val dispatchers: DispatcherProvider = DefaultDispatcherProvider()) : ViewModel() {

    companion object {
        const val TAG = "MJTKeywordTagViewModel"
    }

    // Lazily creates and starts loading the tag list the first time a language is requested
    private val keywordTagsByLang: Map<String, LiveData<ResultFetched<List<String>>>> = withDefaultMap { lang ->
        val tagLiveData = MutableLiveData<ResultFetched<List<String>>>(ResultFetched.loading())
        launchFetch(tagLiveData, lang)
        tagLiveData
    }

    fun reloadKeywordTags(lang : String) {
        DLog.v("MJTKeywordTagViewModel: reload keywordTags start ")
        // The cast only holds because the map's default lambda builds MutableLiveData, and reload
        // goes through getKeywordTags so a language never seen before is created first.
        val tagLiveData = getKeywordTags(lang) as MutableLiveData<ResultFetched<List<String>>>

        tagLiveData.postValue(ResultFetched.loading())
        launchFetch(tagLiveData, lang)
    }

    /**
     * getValue, unlike get, returns a non-null value and uses the map's default when one is set.
     */
    fun getKeywordTags(lang : String) = keywordTagsByLang.getValue(lang)

    /**
     * postValue is used because this runs off the main thread; the returned Job is not kept, so a
     * reload does not cancel a fetch already running.
     */
    private fun launchFetch(data: MutableLiveData<ResultFetched<List<String>>>, lang: String) = viewModelScope.launch(dispatchers.getIO()) {
        val result = keywordTagUsecase.fetchKeywordTags(lang)
        data.postValue(result)
    }
}
