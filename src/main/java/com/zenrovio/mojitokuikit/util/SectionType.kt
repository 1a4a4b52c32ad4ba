/*
 * Section kinds, each carrying a fixed integer value from 0 to 4.
 */
package com.zenrovio.mojitokuikit.util

enum class SectionType(val value: Int) {
    STICKER(0),
    TRENDING_HEADER(1),
    FEATURED_HEADER(2),
    PACK_INFO(3),
    RTS_MORE(4)
}
