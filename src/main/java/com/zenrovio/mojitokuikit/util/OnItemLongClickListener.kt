/*
 * Callback for a long press on an item, with its StickerViewHolder, the view and the position.
 */
package com.zenrovio.mojitokuikit.util

import android.view.View

interface OnItemLongClickListener {
    fun onItemLongClick(holder: StickerViewHolder, view: View, position: Int)
}
