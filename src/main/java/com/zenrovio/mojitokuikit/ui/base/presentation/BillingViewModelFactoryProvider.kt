/*
 * Supplies the factory for the shared billing view model, built from the service locator's billing
 * domain.
 */
package com.zenrovio.mojitokuikit.ui.base.presentation

import androidx.lifecycle.ViewModelProvider
import app.config.ServiceLocator
import com.zenrovio.mojitokuikit.billing.presentaion.BillingViewModelFactory

object BillingViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return BillingViewModelFactory(ServiceLocator.billingDomain)
    }
}
