/*
 * Search modes, each carrying a fixed index: AUTO_SUGGESTIONS is 0 and SEARCH is 1.
 */
package com.zenrovio.mojitokuikit.util

enum class SearchMode(val index : Int) {
    AUTO_SUGGESTIONS(0), SEARCH(1)
}
