/*
 * Holds a sticker image and forwards a tap on it to listener's onItemLongClick, passing the
 * holder, the image and index; with no listener the tap is only logged.
 */
package com.zenrovio.mojitokuikit.util

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokuikit.databinding.StickerItemBinding

class StickerViewHolder(binding: StickerItemBinding) :
    RecyclerView.ViewHolder(binding.root) {
    val imageView: ImageView = binding.stickerImage
    var listener: OnItemLongClickListener? = null
    /**
     * Stays -1 until assigned, and the shared pool sets listener to null when this holder enters
     * it, so a reused holder ignores taps until given a new one.
     */
    var index = -1

    init {
        imageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                DLog.d("StickerViewHolder: index=[$index] clicked")
                listener?.apply {
                    onItemLongClick(this@StickerViewHolder, imageView, index)
                }
            }
        })
    }
}
