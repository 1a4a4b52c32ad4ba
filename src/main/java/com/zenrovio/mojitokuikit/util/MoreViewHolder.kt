/*
 * RecyclerView holder for the more item that exposes its binding's image view, so callers load
 * into it without reaching into the binding.
 */
package com.zenrovio.mojitokuikit.util

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zenrovio.mojitokuikit.databinding.RtsMoreItemBinding

class MoreViewHolder(binding: RtsMoreItemBinding) :
    RecyclerView.ViewHolder(binding.root) {
    val imageView: ImageView = binding.image
}
