/*
 * Builds DownloadedPacksViewModel for ViewModelProvider from the interactor and token provider it
 * holds, leaving the dispatchers at their defaults.
 */
package com.zenrovio.mojitokuikit.ui.base.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenrovio.mojitokcore.MJTUserTokenProvider
import com.zenrovio.mojitokuikit.ui.base.domain.DownloadedPacksInteractor

class DownloadedPacksViewModelFactory(
    private val useCase: DownloadedPacksInteractor,
    private val userTokenProvider: MJTUserTokenProvider,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not consulted; each call builds a new view model.
        return DownloadedPacksViewModel(useCase, userTokenProvider) as T
    }
}
