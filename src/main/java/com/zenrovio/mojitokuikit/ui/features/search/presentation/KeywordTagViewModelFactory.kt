/*
 * Builds a KeywordTagViewModel from the given use case for any class requested by
 * ViewModelProvider, so it should only be asked for that class.
 */
package com.zenrovio.mojitokuikit.ui.features.search.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenrovio.mojitokuikit.ui.features.search.domain.KeywordTagsUseCase

internal class KeywordTagViewModelFactory(private val usecase: KeywordTagsUseCase): ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return KeywordTagViewModel(usecase) as T
    }
}
