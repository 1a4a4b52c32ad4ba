/*
 * Holds one sticker pack row's views, taken once from the view binding so an adapter can fill them
 * on each bind without looking them up again.
 */
package com.zenrovio.mojitokuikit.util

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenrovio.mojitokuikit.databinding.StickerPackInfoBinding

/**
 * The binding's root becomes the holder's item view.
 */
class StickerPackViewHolder(binding :StickerPackInfoBinding) : RecyclerView.ViewHolder(binding.root) {
    val thumbnail: ImageView = binding.thumbnail
    val nameText: TextView = binding.name
    val creatorName: TextView = binding.creatorName
    val discoverText: TextView = binding.discover
    val purchaseButton: Button = binding.purchaseButton
    val dividerText: TextView = binding.textDivider

}
