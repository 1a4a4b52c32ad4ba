/*
 * Runs sticker searches after a debounce delay and publishes each result through LiveData. Each
 * call cancels the previous search job if it is still active. It then waits the delay on the IO
 * dispatcher and searches only when the keyword differs from the last one handled. The use case
 * result is posted to `results`. `currentKeyword` and `searchJob` carry state between calls.
 */
package com.zenrovio.mojitokuikit.ui.rts.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokcore.service.response.MJTSticker
import com.zenrovio.mojitokuikit.result.ResultFetched
import com.zenrovio.mojitokuikit.ui.rts.domain.SearchStickersUsecase
import com.zenrovio.mojitokuikit.util.DefaultDispatcherProvider
import com.zenrovio.mojitokuikit.util.DispatcherProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RtsViewModel(
    private val rtsUsecase: SearchStickersUsecase,
    private val dispatchers: DispatcherProvider = DefaultDispatcherProvider()
) : ViewModel() {
    companion object {
        const val TAG = "MJTRTViewModel"
    }

    /**
     * Private mutable holder. Observers only get the read-only `results` view of it.
     */
    private val mutableResults = MutableLiveData<ResultFetched<List<MJTSticker>>>()

    val results: LiveData<ResultFetched<List<MJTSticker>>> get() = mutableResults

    private var currentKeyword: String = ""
    private var searchJob: Job? = null

    override fun onCleared() {
        DLog.v("$TAG: onCleared")
    }

    /**
     * With a 300 ms delay, calls at 0 ms and 100 ms cancel the first job during its delay. Only
     * the second job searches, at about 400 ms.
     */
    fun searchDebounced(keyword: String, lang: String, debounceMs: Long = 300L) {
        searchJob?.let {
            if (it.isActive) it.cancel()
        }

        searchJob = viewModelScope.launch(dispatchers.getIO()) {
            delay(debounceMs)
            DLog.d("$TAG:  prev=[${currentKeyword}], new=[${keyword}]")
            // Only the keyword is compared. A repeat of the last handled keyword does no search
            // and posts nothing.
            if (keyword == currentKeyword) {
                currentKeyword = keyword
                return@launch  // skip
            }
            val response = rtsUsecase.search(keyword, lang)
            // `postValue` is used because this runs on an IO thread rather than the main thread.
            mutableResults.postValue(response)
            DLog.d("$TAG:  search completed keyword=[${keyword}]")

            currentKeyword = keyword
        }
    }
}
