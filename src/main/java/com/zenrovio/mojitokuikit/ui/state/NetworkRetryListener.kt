/*
 * Lets a parent fragment receive the command to retry after a network failure.
 */
package com.zenrovio.mojitokuikit.ui.state

interface NetworkRetryListener {
    fun onRetryConnection(cmd: String)
}
