/*
 * Feeds a RecyclerView with one header row followed by one cell per sticker, so adapter position p
 * maps to stickerList[p - 1]. onCreateViewHolder builds a header or sticker holder from the view
 * type. onBindViewHolder then points each sticker holder back at this adapter and loads its image
 * in the fragment's view lifecycle scope. A long press on a sticker reaches onItemLongClick and is
 * passed on to the listener set through setOnItemClickListener. The sticker list is fixed when the
 * adapter is built.
 */
package com.zenrovio.mojitokuikit.ui.features.trending.presentation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokcore.service.response.MJTSticker
import com.zenrovio.mojitokuikit.databinding.StickerItemBinding
import com.zenrovio.mojitokuikit.databinding.TrendingHeaderBinding
import com.zenrovio.mojitokuikit.util.GenericViewHolder
import com.zenrovio.mojitokuikit.util.OnItemClickListener
import com.zenrovio.mojitokuikit.util.OnItemLongClickListener
import com.zenrovio.mojitokuikit.util.loadSticker
import com.zenrovio.mojitokuikit.util.SectionType
import com.zenrovio.mojitokuikit.util.StickerViewHolder

class TrendingStickerAdapter(
    private val fragment: Fragment,
    private val stickerList: List<MJTSticker>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), OnItemLongClickListener {

    private var listener: OnItemClickListener? = null

    fun getOnItemClickListener(): OnItemClickListener? = listener

    /**
     * Ids come in list order and leave out the header slot, so id i belongs to adapter position i
     * + 1.
     */
    fun getStickerIds(): List<String> = stickerList.map { it.id }

    // Position 0 is the header, so there is one more item than stickers
    override fun getItemCount(): Int {
        return stickerList.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // With three stickers, position 0 is the header and positions 1 to 3 are stickers.
        return if (position == 0) SectionType.TRENDING_HEADER.value else SectionType.STICKER.value
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == SectionType.STICKER.value) {
            val stickerHolder = holder as StickerViewHolder
            // The holder keeps the adapter position, not the list index, so getSticker must
            // subtract one again.
            stickerHolder.index = position
            stickerHolder.listener = this
            // Position 1 loads stickerList[0]; the view lifecycle scope ties image loading to the
            // fragment's view, not to the fragment itself.
            loadSticker(scope = fragment.viewLifecycleOwner.lifecycleScope, imageView = stickerHolder.imageView, sticker = stickerList[position - 1])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder             {
        val viewHolder: RecyclerView.ViewHolder = if (viewType == SectionType.TRENDING_HEADER.value) {
            val binding = TrendingHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            GenericViewHolder(binding)
        }
        else if (viewType == SectionType.STICKER.value) {
            val binding = StickerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            StickerViewHolder(binding)
        }
        else {
            // Any unknown view type falls back to a sticker holder, so every view type gets a
            // holder.
            val binding = StickerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            StickerViewHolder(binding)
        }
        return viewHolder
    }

    override fun onItemLongClick(holder: StickerViewHolder, view: View, position: Int) {
        DLog.d("$TAG: ${listener == null}")
        // A long press is reported through the ordinary click listener; when none is set, nothing
        // else happens.
        this.listener?.onItemClick(holder, view, position)
    }

    fun getSticker(position: Int): MJTSticker {
        // Expects an adapter position, so position 0, the header, would give index -1 and throw.
        return stickerList[position - 1]
    }

    /**
     * Passing null detaches the listener, so later long presses are ignored.
     */
    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    companion object {
        const val TAG = "MJTTrendingStickerAdapter"
    }
}
