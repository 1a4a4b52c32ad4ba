/*
 * Hands `ViewModelProvider` an `RtsViewModel` built with the given use case, whatever `modelClass`
 * asks for, through an unchecked cast.
 */
package com.zenrovio.mojitokuikit.ui.rts.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenrovio.mojitokuikit.ui.rts.domain.SearchStickersUsecase

class RtsViewModelFactory(private val usecase: SearchStickersUsecase) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return RtsViewModel(usecase) as T
    }
}
