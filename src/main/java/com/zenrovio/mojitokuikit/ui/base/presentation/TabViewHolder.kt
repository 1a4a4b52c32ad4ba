/*
 * Holds one tab icon in a RecyclerView row and passes clicks to the assigned listener with the
 * tab's index. The binder must set tabIndex, which is -1 until then.
 */
package com.zenrovio.mojitokuikit.ui.base.presentation

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokuikit.R

class TabViewHolder(v: View) : RecyclerView.ViewHolder(v){
    val imageView = v.findViewById<ImageView>(R.id.mjt_tab_image)
    // for click
    var listener: ItemClickListener? = null
    // selected status
    var selected = false
    // tab index for click handler
    var tabIndex = -1
    init {
        v.setOnClickListener{
            // click
            DLog.d("TabViewHolder: Tab index=[$tabIndex] clicked")
            // A click does nothing while no listener is set.
            listener?.onItemClick(this, imageView, tabIndex)
        }
    }


}
