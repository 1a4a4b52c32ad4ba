/*
 * Holds millisecond durations as compile-time constants, visible only within this file.
 */
package com.zenrovio.mojitokcore.billing

private object TimeConstants {
    const val ONE_SECOND_MS = 1000L
    const val FIFTEEN_MINUTES_MS = 1000L * 60 * 15
    const val FOUR_HOURS_MS = 1000L * 60 * 60 * 4
}
