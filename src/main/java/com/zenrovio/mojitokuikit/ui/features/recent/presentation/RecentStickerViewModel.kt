/*
 * Exposes two lifecycle-aware streams for a recent-stickers screen: the shared connectivity status
 * flow and the interactor's recent-sticker flow. Each is converted to LiveData, so the UI can
 * observe them without managing coroutines.
 */
package com.zenrovio.mojitokuikit.ui.features.recent.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.zenrovio.mojitokcore.MJTConnectivityManager
import com.zenrovio.mojitokcore.schema.room.entity.MJTRecentStickerEntity
import com.zenrovio.mojitokuikit.ui.features.recent.domain.MJTRecentInteractor
import com.zenrovio.mojitokuikit.util.DefaultDispatcherProvider
import com.zenrovio.mojitokuikit.util.DispatcherProvider

class RecentStickerViewModel(
    private val recentUsecase: MJTRecentInteractor,
    private val dispatchers: DispatcherProvider = DefaultDispatcherProvider()
) : ViewModel() {

    companion object {
        const val TAG = "MJTRecentStickerViewModel"
    }
    /**
     * asLiveData collects the upstream flow only while this LiveData has active observers.
     */
    val connectivityStatus: LiveData<MJTConnectivityManager.ConnectivityStatus> =
        MJTConnectivityManager.connectivityStatusFlow.asLiveData()

    /**
     * Built once at construction, so the interactor's flow is requested a single time per
     * ViewModel.
     */
    val recentStickers: LiveData<List<MJTRecentStickerEntity>> =
        recentUsecase.observeRecentStickers().asLiveData()

}
