/*
 * Hands out coroutine dispatchers through overridable methods whose defaults are the standard
 * kotlinx Dispatchers, so an implementation can replace any one of them.
 */
package com.zenrovio.mojitokuikit.util

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

interface DispatcherProvider {
    fun getIO(): CoroutineDispatcher = Dispatchers.IO
    fun getMain(): CoroutineDispatcher = Dispatchers.Main
    fun getDefault(): CoroutineDispatcher = Dispatchers.Default
    fun getUnconfined(): CoroutineDispatcher = Dispatchers.Unconfined
}
