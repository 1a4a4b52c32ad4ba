/*
 * Callback for a tap on an item, with its StickerViewHolder, the clicked view and the position.
 */
package com.zenrovio.mojitokuikit.util

import android.view.View

interface OnItemClickListener {
    fun onItemClick(holder: StickerViewHolder, view: View, position: Int)
}
