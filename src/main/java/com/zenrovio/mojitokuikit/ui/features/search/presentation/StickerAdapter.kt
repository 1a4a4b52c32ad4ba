/*
 * Shows a fixed list of stickers in a RecyclerView, each in a StickerViewHolder. When bound, each
 * holder gets its position and this adapter as its long-click listener, and a long click is passed
 * on to the outer listener as an item click. Images load through loadSticker in the fragment's
 * view lifecycle scope, so loading is tied to the fragment's view.
 */
package com.zenrovio.mojitokuikit.ui.features.search.presentation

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

    companion object {
        const val TAG = "MJTStickerAdapter"
    }

    var listener: OnItemClickListener? = null

    /**
     * Rebuilt on each read, in list order, so an id's index matches its adapter position.
     */
    val stickerIds : List<String>
        get() =stickerList.map { sticker ->  sticker.id }

    override fun getItemCount(): Int = stickerList.size

    override fun getItemViewType(position: Int): Int {
        return SectionType.STICKER.value
    }

    /**
     * Both branches inflate the same item layout, so every view type yields a StickerViewHolder,
     * which the cast in onBindViewHolder depends on.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder

        if (viewType == SectionType.STICKER.value) {
            val binding = StickerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            viewHolder = StickerViewHolder(binding)
        } else {
            val binding = StickerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            viewHolder = StickerViewHolder(binding)
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val stickerHolder = holder as StickerViewHolder
        stickerHolder.index = position
        stickerHolder.listener = this
        // viewLifecycleOwner throws while the fragment has no view, so binding must happen while
        // its view exists.
        loadSticker(fragment.viewLifecycleOwner.lifecycleScope, stickerHolder.imageView, stickerList[position])
    }

    /**
     * A long click is reported to the listener as an item click; with no listener set it is only
     * logged.
     */
    override fun onItemLongClick(holder: StickerViewHolder, view: View, position: Int) {
        DLog.d("MJTStickerAdapter: ${listener == null}")
        listener?.onItemClick(holder, view, position)
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    fun getStickerAt(position: Int): MJTSticker {
        return stickerList[position]
    }

}
