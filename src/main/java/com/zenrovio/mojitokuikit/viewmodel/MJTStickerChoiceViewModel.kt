package com.zenrovio.mojitokuikit.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config.ServiceLocator
import com.hadilq.liveevent.LiveEvent
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokcore.MJTAnalyticsService
import com.zenrovio.mojitokcore.schema.event.MJTChoiceMeta
import com.zenrovio.mojitokcore.schema.event.MJTStickerInfo
import com.zenrovio.mojitokcore.service.response.MJTSticker
import com.zenrovio.mojitokuikit.ui.features.recent.domain.MJTRecentInteractor
import com.zenrovio.mojitokuikit.util.DefaultDispatcherProvider
import com.zenrovio.mojitokuikit.util.DispatcherProvider
import kotlinx.coroutines.launch

/**
 * Sticker choosing ViewModel Class
 * Stores selected sticker information and communicates with domain layer
 */
class MJTStickerChoiceViewModel(
        private val recentUsecase: MJTRecentInteractor = ServiceLocator.recentDomain,
        private val dispatchers: DispatcherProvider = DefaultDispatcherProvider()
) : ViewModel() {
    companion object {
        const val TAG = "MJTStickerChoiceViewModel"
    }

    /**
     * LiveEvent is used rather than plain LiveData, so a selection is delivered once and not
     * replayed to an observer that subscribes later.
     */
    private val _mjtStickerInfo = LiveEvent<MJTStickerInfo>()
    val mjtStickerInfo: LiveData<MJTStickerInfo> get() = _mjtStickerInfo

    /**
     * Requests saving the selected sticker as a recent sticker.
     *
     * @param sticker : Selected sticker instance.
     *
     */
    internal fun insertStickerRecent(sticker: MJTSticker) {
        // Runs on the IO dispatcher in viewModelScope, so the insert is cancelled if the ViewModel
        // is cleared first.
        viewModelScope.launch(dispatchers.getIO()) {
            recentUsecase.insertRecentSticker(sticker)
        }
    }

    override fun onCleared() {
        DLog.v("$TAG: onCleared")
    }

    /**
     * Receives and stores sticker information selected by user.
     */
    internal fun setStickerSelected(sticker: MJTSticker, choiceMeta: MJTChoiceMeta, viewType: MJTAnalyticsService.ViewType) {
        // Only the first image's URL is sent. An empty images list throws. postValue lets this be
        // called from any thread.
        _mjtStickerInfo.postValue(MJTStickerInfo(sticker.images[0].url))
        DLog.d("$TAG: StickerInfo url=[${sticker.images[0].url}]")
        viewModelScope.launch(dispatchers.getIO()) {
            // Records a CHOOSE event holding only this sticker's id, off the main thread, after
            // the URL has been posted.
            ServiceLocator.analyticsService.addEvent(viewType, MJTAnalyticsService.EventType.CHOOSE, mutableListOf(sticker.id))
        }
    }
}
