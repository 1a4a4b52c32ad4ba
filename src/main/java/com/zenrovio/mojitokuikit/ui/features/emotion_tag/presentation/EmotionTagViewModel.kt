/*
 * Holds the emotion-tag screen state: per-language tag lists fetched through the use case, and the
 * stickers of the selected tag. getTagStickers reads a map built by withDefaultMap, whose builder
 * creates a LiveData in the loading state and starts a background fetch into it. reloadKeywordTags
 * reposts loading to that same LiveData and fetches again. A successful fetch resets the selected
 * position if it is now out of range and publishes that tag's stickers. selectEmotionTag instead
 * searches by tag text in whatever the language's LiveData currently holds. selectedPosition is
 * shared by the fetch coroutine and selectEmotionTag.
 */
package com.zenrovio.mojitokuikit.ui.features.emotion_tag.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokcore.MJTConnectivityManager
import com.zenrovio.mojitokcore.service.response.MJTSticker
import com.zenrovio.mojitokcore.service.response.MJTTag2Stickers
import com.zenrovio.mojitokuikit.result.ResultFetched
import com.zenrovio.mojitokuikit.ui.features.emotion_tag.domain.GetTagStickersUseCase
import com.zenrovio.mojitokuikit.util.DefaultDispatcherProvider
import com.zenrovio.mojitokuikit.util.DispatcherProvider
import com.zenrovio.mojitokuikit.util.withDefaultMap
import kotlinx.coroutines.launch
import java.util.Locale

internal class EmotionTagViewModel(
    private val emotionTagUsecase: GetTagStickersUseCase,
    private val dispatchers: DispatcherProvider = DefaultDispatcherProvider()
) : ViewModel() {

    companion object {
        const val TAG = "MJTEmotionTag2StickerViewModel"
    }

    /**
     * Written only by a successful fetch or by selectEmotionTag, and always lowercased with the
     * default locale so the two paths compare equal text.
     */
    private lateinit var selectedEmotionTag: String
    var selectedPosition: Int = 0
    private val stickersLiveData = MutableLiveData<List<MJTSticker>>()
    /**
     * Returns the mutable instance itself, so callers can also post to it.
     */
    fun getStickers(): MutableLiveData<List<MJTSticker>> {
        return stickersLiveData
    }

    val connectivityStatus: LiveData<MJTConnectivityManager.ConnectivityStatus> =
        MJTConnectivityManager.connectivityStatusFlow.asLiveData()

    private val tagStickersCache: Map<String, LiveData<ResultFetched<List<MJTTag2Stickers>>>> =
        withDefaultMap { lang ->
            val data = MutableLiveData<ResultFetched<List<MJTTag2Stickers>>>(ResultFetched.loading())
            // The fetch starts as soon as the LiveData is built, so observers see loading first
            // and then the result.
            fetchTagStickers(data, lang)
            data
        }

    override fun onCleared() {
        super.onCleared()
        DLog.v("$TAG: onCleared")
    }

    fun getTagStickers(lang: String): LiveData<ResultFetched<List<MJTTag2Stickers>>> {
        return tagStickersCache.getValue(lang)
    }

    fun reloadKeywordTags(lang: String) {
        DLog.v("$TAG: reload keywordTags start ")
        // The cast relies on the map builder having produced a MutableLiveData. Posting loading
        // first lets observers show progress before the new result arrives.
        val data = getTagStickers(lang) as MutableLiveData
        data.postValue(ResultFetched.loading())
        fetchTagStickers(data, lang)
    }

    private fun fetchTagStickers(
        data: MutableLiveData<ResultFetched<List<MJTTag2Stickers>>>,
        lang: String
    ) {
        // Runs the use case on the provider's IO dispatcher, which is why values below go out
        // through postValue. The job is cancelled with viewModelScope when the ViewModel is
        // cleared.
        viewModelScope.launch(dispatchers.getIO()) {
            val result = emotionTagUsecase.fetchTagStickers(lang)
            if (result.status == ResultFetched.Status.SUCCESS) {
                // If the new list is shorter than the old selection, fall back to the first tag.
                // For example, position 5 with 3 tags becomes 0.
                // An empty tag list selects no tag and shows no stickers.
                selectedPosition = if (selectedPosition < result.data!!.size) selectedPosition else 0
                val selected = result.data!!.getOrNull(selectedPosition)
                selected?.let { selectedEmotionTag = it.tag.lowercase(Locale.getDefault()) }
                // Stickers are posted before the tag result, and only on success. A failed fetch
                // leaves the previous sticker list in place.
                stickersLiveData.postValue(selected?.stickers ?: listOf())
            }
            data.postValue(result)
        }
    }

    fun selectEmotionTag(lang: String, pos: Int, emotionTag: String) {
        this.selectedPosition = pos
        this.selectedEmotionTag = emotionTag.lowercase(Locale.getDefault())
        // Tags are matched case-insensitively on the lowercased text. No match, or no tags loaded
        // (loading or failed), posts an empty sticker list.
        val selected = getTagStickers(lang).value?.data?.firstOrNull {
            it.tag.lowercase(Locale.getDefault()) == selectedEmotionTag
        }
        stickersLiveData.postValue(selected?.stickers ?: listOf())
    }

}
