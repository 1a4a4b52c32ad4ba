/*
 * Callback for a click or a long click on a tab item, given its holder, view and position.
 */
package com.zenrovio.mojitokuikit.ui.base.presentation

import android.view.View

interface ItemActionListener {
    fun onItemClick(holder: TabViewHolder?, itemView: View, position: Int)
    fun onItemLongClick(holder: TabViewHolder?, itemView: View, position: Int)
}
