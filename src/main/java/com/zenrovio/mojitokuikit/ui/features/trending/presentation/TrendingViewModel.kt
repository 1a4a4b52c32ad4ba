/*
 * Holds the trending sticker list for a screen as LiveData. A fetch starts the first time stickers
 * is read and again on each reload. The use case runs on the IO dispatcher and its result is
 * posted back, so observers see a loading state first and then whatever the use case returns.
 * Connectivity status is exposed alongside as LiveData.
 */
package com.zenrovio.mojitokuikit.ui.features.trending.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.zenrovio.mojitokcore.MJTConnectivityManager
import com.zenrovio.mojitokcore.service.response.MJTSticker
import com.zenrovio.mojitokuikit.result.ResultFetched
import com.zenrovio.mojitokuikit.ui.features.trending.domain.GetTrendingStickersUseCase
import com.zenrovio.mojitokuikit.util.DefaultDispatcherProvider
import com.zenrovio.mojitokuikit.util.DispatcherProvider
import kotlinx.coroutines.launch

class TrendingViewModel internal constructor(
    private val trendingUsecase: GetTrendingStickersUseCase,
    private val dispatchers: DispatcherProvider = DefaultDispatcherProvider()
): ViewModel() {
    companion object {
        const val TAG = "MJTTrendingViewModel"
    }

    val connectivityStatus = MJTConnectivityManager.connectivityStatusFlow
        .asLiveData()

    /**
     * Because of lazy, no fetch runs until stickers or reload first touches this field, and
     * observers start from loading(null).
     */
    private val stickersData: MutableLiveData<ResultFetched<List<MJTSticker>>> by lazy {
        MutableLiveData<ResultFetched<List<MJTSticker>>>(ResultFetched.loading(null)).apply {
            fetchStickers(this)
        }
    }

    val stickers: LiveData<ResultFetched<List<MJTSticker>>>
        get() = stickersData

    /**
     * 다시 로드한다.
     */
    fun reload() {
        stickersData.postValue(ResultFetched.loading(null))
        fetchStickers(stickersData)
    }

    /**
     * 트랜딩을 fetch 한다.
     */
    private fun fetchStickers(data: MutableLiveData<ResultFetched<List<MJTSticker>>>) {
        // postValue is needed here because this block runs on the IO dispatcher, not the main
        // thread.
        viewModelScope.launch(dispatchers.getIO()) {
            data.postValue(
                trendingUsecase.execute()
            )
        }
    }
}
