/*
 * Builds RecentStickerViewModel instances for ViewModelProvider from a shared interactor.
 */
package com.zenrovio.mojitokuikit.ui.features.recent.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenrovio.mojitokuikit.ui.features.recent.domain.MJTRecentInteractor

class RecentStickerViewModelFactory(
    private val usecase: MJTRecentInteractor
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The unchecked cast ignores modelClass, so this factory must only be asked for
        // RecentStickerViewModel.
        return RecentStickerViewModel(usecase) as T
    }
}
