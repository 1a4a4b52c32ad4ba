/*
 * Records view events through the service locator's analytics service without blocking the caller.
 */
package com.zenrovio.mojitokuikit.util

import app.config.ServiceLocator
import com.zenrovio.mojitokcore.MJTAnalyticsService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The launch is fire-and-forget in GlobalScope, so nothing cancels it. The service is looked up
 * inside the coroutine on dispatcherIO, which callers may replace.
 */
fun logViewEvent(viewType: MJTAnalyticsService.ViewType, data: List<String>, dispatcherIO: CoroutineDispatcher = Dispatchers.IO) {
    GlobalScope.launch(dispatcherIO) {
        val analyticsService = ServiceLocator.analyticsService
        analyticsService.addEvent(viewType, MJTAnalyticsService.EventType.VIEW, data)
    }
}
