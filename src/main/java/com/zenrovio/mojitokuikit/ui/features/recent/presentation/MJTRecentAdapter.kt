/*
 * Binds a fixed list of MJTSticker to sticker grid cells, one cell per list element, all built
 * from the same item layout. Each bound holder reports long presses back to this adapter, which
 * passes them on to clickListener as item clicks. Image loading gets the owning fragment's view
 * lifecycle scope. When the content changes, the fragment builds a new adapter rather than
 * updating this one.
 */
package com.zenrovio.mojitokuikit.ui.features.recent.presentation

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

class MJTRecentAdapter(private val fragment: Fragment,
                       private val stickerList: List<MJTSticker>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), OnItemLongClickListener {

    /**
     * Set after construction; while it is null, long presses are only logged.
     */
    var clickListener: OnItemClickListener? = null


    /**
     * Ids in display order, used for the recent-view analytics event.
     */
    fun getStickerIds(): List<String> {
        return stickerList.map { mjtSticker ->
            mjtSticker.id
        }
    }

    companion object {
        const val TAG = "MJTStickerAdapter"
    }

    override fun getItemCount(): Int {
        return stickerList.size
    }


    override fun getItemViewType(position: Int): Int {
        return SectionType.STICKER.value
    }

    /**
     * Position and listener are set on every bind, so a recycled holder reports the position it
     * shows now.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder: StickerViewHolder = holder as StickerViewHolder
        viewHolder.index = position
        viewHolder.listener = this


        // Passing the view lifecycle scope ties any coroutine loadSticker launches to the
        // fragment's current view.
        loadSticker(fragment.viewLifecycleOwner.lifecycleScope, viewHolder.imageView, stickerList[position])
    }

    /**
     * Both branches inflate the same item layout, so an unexpected view type still gets a sticker
     * cell.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        lateinit var holder: StickerViewHolder
        if (viewType == SectionType.STICKER.value) {
            val view = StickerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            holder = StickerViewHolder(view)
        } else {
            val view = StickerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            holder = StickerViewHolder(view)
        }
        return holder
    }


    /**
     * A long press is forwarded as onItemClick with the same holder, view and position.
     */
    override fun onItemLongClick(holder: StickerViewHolder, view: View, position: Int) {
        DLog.d("MJTStickerAdapter: ${clickListener == null}")
        clickListener?.onItemClick(holder, view, position)
    }


    /**
     * Throws IndexOutOfBoundsException for a position outside 0 until itemCount.
     */
    fun getStickerAt(position: Int): MJTSticker = stickerList[position]

}
