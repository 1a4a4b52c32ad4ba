/*
 * Supplies ViewModelProvider with a BillingViewModel wrapping the given usecase.
 */
package com.zenrovio.mojitokuikit.billing.presentaion

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenrovio.mojitokuikit.billing.domain.BillingUsecase

class BillingViewModelFactory(
    private val usesecase: BillingUsecase
) : ViewModelProvider.Factory {

    /**
     * Ignores modelClass and always builds a BillingViewModel, cast unchecked to T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return BillingViewModel(usesecase) as T
    }
}
