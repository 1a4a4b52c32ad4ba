/*
 * Builds a SearchViewModel from the given use case for any class requested by ViewModelProvider,
 * so it should only be asked for that class.
 */
package com.zenrovio.mojitokuikit.ui.features.search.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenrovio.mojitokuikit.ui.features.search.domain.StickerSearchUseCase

internal class SearchViewModelFactory(private val usecase: StickerSearchUseCase) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return SearchViewModel(usecase) as T
    }
}
