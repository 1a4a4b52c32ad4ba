/*
 * Declares one query answering whether the device is currently online.
 */
package com.zenrovio.mojitokcore

interface MJTConnectivityStatus {
    fun isOnline() : Boolean
}
