package com.zenrovio.mojitokuikit.util

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenrovio.mojitokuikit.databinding.StickerPackInfoBinding

/**
 * Exposes the sticker pack row's views as fields. The binding itself is not kept.
 */
class StickerPackViewHolder(binding :StickerPackInfoBinding) : RecyclerView.ViewHolder(binding.root) {
    val thumbnail: ImageView = binding.mjtStickerPackThumbnail
    val nameText: TextView = binding.mjtStickerPackName
    val creatorName: TextView = binding.mjtStickerPackCreatorName
    val discoverText: TextView = binding.mjtStickerPackDiscover
    val purchaseButton: Button = binding.mjtStickerPackPurchaseButton
    val dividerText: TextView = binding.mjtStickerPackTextDivider

}
