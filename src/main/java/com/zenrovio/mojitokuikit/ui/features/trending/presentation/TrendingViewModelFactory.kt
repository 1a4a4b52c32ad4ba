/*
 * Creates a TrendingViewModel with the given use case whatever modelClass is asked for, with an
 * unchecked cast to T, so it is meant only for TrendingViewModel requests.
 */
package com.zenrovio.mojitokuikit.ui.features.trending.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenrovio.mojitokuikit.ui.features.trending.domain.GetTrendingStickersUseCase

class TrendingViewModelFactory internal constructor(
    private val usecase: GetTrendingStickersUseCase
): ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return TrendingViewModel(trendingUsecase = usecase) as T
    }
}
