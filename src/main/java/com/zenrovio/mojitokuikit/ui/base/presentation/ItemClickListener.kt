/*
 * Callback for a single click on a tab item, with its holder, view and position.
 */
package com.zenrovio.mojitokuikit.ui.base.presentation

import android.view.View

interface ItemClickListener {
    fun onItemClick(holder: TabViewHolder?, itemView: View, position: Int)
}
