/*
 * Runs sticker searches and exposes the latest result and the connectivity status as LiveData.
 * searchStickers posts loading, cancels any running job and starts a new one on the IO dispatcher,
 * then sets the result and its query on the main dispatcher. clearSearch cancels the job and puts
 * an empty success in place of the results.
 */
package com.zenrovio.mojitokuikit.ui.features.search.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokcore.MJTConnectivityManager
import com.zenrovio.mojitokcore.service.response.MJTSticker
import com.zenrovio.mojitokuikit.result.ResultFetched
import com.zenrovio.mojitokuikit.ui.features.search.domain.StickerSearchUseCase
import com.zenrovio.mojitokuikit.util.DefaultDispatcherProvider
import com.zenrovio.mojitokuikit.util.DispatcherProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class SearchViewModel(private val searchUsecase: StickerSearchUseCase, private val dispatchers: DispatcherProvider = DefaultDispatcherProvider()) : ViewModel() {

    companion object {
        const val TAG = "MJTSearchViewModel"
    }


    /**
     * Text of the last search whose result arrived, not the one still running; null before that
     * and after clearSearch.
     */
    private var currentQuery : String? = null
    private var searchJob: Job? = null
    /**
     * Starts as null, so observers can tell that no search has run from an empty result after
     * clearSearch.
     */
    private val stickerResults = MutableLiveData<ResultFetched<List<MJTSticker>>?>(null)
    /**
     * asLiveData collects the connectivity flow only while this LiveData has active observers.
     */
    private val connectivityStatus = MJTConnectivityManager.connectivityStatusFlow.asLiveData()

    fun getStickerResults(): LiveData<ResultFetched<List<MJTSticker>>?> = stickerResults
    fun getCurrentQuery() = currentQuery
    fun getConnectivityStatus(): LiveData<MJTConnectivityManager.ConnectivityStatus> = connectivityStatus

    fun searchStickers(text: String, lang: String) {
        // Empty text is ignored, leaving the current results and query as they are.
        if (text.isNotEmpty()) {
            stickerResults.postValue(ResultFetched.loading())
            DLog.d("MJTSearchViewModel: searchStickers text=[$text] lang=[$lang] ")
            // A newer search replaces the running one. The result is set on the main thread, where
            // a newer search or a clear cancels this job, so a cancelled job sets nothing.
            searchJob?.cancel()
            searchJob = viewModelScope.launch(dispatchers.getIO()) {
                val result = searchUsecase.searchStickers(text, lang)
                withContext(dispatchers.getMain()) {
                    currentQuery = text
                    stickerResults.value = result
                }
            }
        }
    }

    fun clearSearch() {
        searchJob?.cancel()
        // Status SUCCESS with an empty list, rather than null, so the screen shows no stickers
        // instead of the initial state.
        stickerResults.value = ResultFetched(ResultFetched.Status.SUCCESS, emptyList(), null, null)
        currentQuery = null
    }

}
