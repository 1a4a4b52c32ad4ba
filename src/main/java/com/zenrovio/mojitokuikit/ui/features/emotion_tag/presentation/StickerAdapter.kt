/*
 * Shows a fixed list of stickers in a RecyclerView, with one StickerViewHolder per item, and loads
 * each image within the hosting fragment's view lifecycle. When a holder is bound, it gets its
 * position and this adapter as its long-press listener. Long presses are then passed on to the
 * public listener's onItemClick. getSticker and getStickerIds let callers map positions back to
 * stickers.
 */
package com.zenrovio.mojitokuikit.ui.features.emotion_tag.presentation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokcore.service.response.MJTSticker
import com.zenrovio.mojitokuikit.databinding.StickerItemBinding
import com.zenrovio.mojitokuikit.util.OnItemClickListener
import com.zenrovio.mojitokuikit.util.OnItemLongClickListener
import com.zenrovio.mojitokuikit.util.loadSticker
import com.zenrovio.mojitokuikit.util.SectionType
import com.zenrovio.mojitokuikit.util.StickerViewHolder

class StickerAdapter(private val fragment: Fragment, private val stickerList: List<MJTSticker>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>(), OnItemLongClickListener {
    /**
     * Set by the caller; while it is null, long presses are logged and ignored.
     */
    var listener: OnItemClickListener? = null

    public fun getStickerIds(): List<String> {
        return stickerList.map { sticker -> sticker.id }
    }

    override fun getItemCount(): Int {
        return stickerList.size
    }

    /**
     * Every position reports the same type, STICKER.
     */
    override fun getItemViewType(position: Int): Int {
        return SectionType.STICKER.value
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only returns StickerViewHolder instances.
        val stickerViewHolder = holder as StickerViewHolder
        stickerViewHolder.index = position
        stickerViewHolder.listener = this

        // Reads viewLifecycleOwner, so binding must happen while the fragment's view exists;
        // otherwise Android throws IllegalStateException.
        loadSticker(
                fragment.viewLifecycleOwner.lifecycleScope,
                imageView = stickerViewHolder.imageView,
                sticker = stickerList[position]
        )
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): RecyclerView.ViewHolder {

        val viewHolder: StickerViewHolder
        // Both branches build the same holder, so every view type gets a StickerViewHolder backed
        // by StickerItemBinding.
        if (viewType == SectionType.STICKER.value) {

            val itemView = StickerItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
            )
            viewHolder = StickerViewHolder(itemView)

        } else {
            val itemView = StickerItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
            )
            viewHolder = StickerViewHolder(itemView)
        }

        return viewHolder
    }

    override fun onItemLongClick(holder: StickerViewHolder, view: View, position: Int) {
        DLog.d("MJTStickerAdapter: ${listener == null}")
        listener?.onItemClick(holder, view, position)
    }

    /**
     * Throws IndexOutOfBoundsException for any position outside 0 until getItemCount().
     */
    fun getSticker(position: Int): MJTSticker {
        return stickerList[position]
    }

    companion object {
        const val TAG = "MJTStickerAdapter"
    }

}
