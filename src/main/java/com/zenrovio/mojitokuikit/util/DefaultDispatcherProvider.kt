/*
 * Keeps every dispatcher default from DispatcherProvider, so IO, Main, Default and Unconfined map
 * to the kotlinx Dispatchers.
 */
package com.zenrovio.mojitokuikit.util

class DefaultDispatcherProvider : DispatcherProvider
