/*
 * Supplies the factory for the shared downloaded-packs view model, built from the service
 * locator's base domain and user token provider.
 */
package com.zenrovio.mojitokuikit.ui.base.presentation

import androidx.lifecycle.ViewModelProvider
import app.config.ServiceLocator

object AuthViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val serviceLocator = ServiceLocator
        return DownloadedPacksViewModelFactory(serviceLocator.baseDomain, serviceLocator.userTokenProvider)
    }
}
