/*
 * Supplies the sticker strip with one cell per sticker, followed by a single trailing cell that
 * opens the store bottom sheet. Sticker cells load their images in the fragment's view lifecycle
 * scope and get this adapter as their listener. onItemLongClick forwards those calls to
 * clickListener. RtsFragment sets clickListener and turns the reported position into a sticker
 * with getSticker.
 */
package com.zenrovio.mojitokuikit.ui.rts.presentation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokcore.service.response.MJTSticker
import com.zenrovio.mojitokuikit.databinding.RtsMoreItemBinding
import com.zenrovio.mojitokuikit.databinding.StickerItemBinding
import com.zenrovio.mojitokuikit.ui.store.StoreWebViewBottomSheetFragment
import com.zenrovio.mojitokuikit.util.MoreViewHolder
import com.zenrovio.mojitokuikit.util.OnItemClickListener
import com.zenrovio.mojitokuikit.util.OnItemLongClickListener
import com.zenrovio.mojitokuikit.util.loadSticker
import com.zenrovio.mojitokuikit.util.SectionType
import com.zenrovio.mojitokuikit.util.StickerViewHolder

class RtsStickerAdapter(
    private val fragment: Fragment,
    private val stickerList: List<MJTSticker>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    OnItemLongClickListener {

    var clickListener: OnItemClickListener? = null
    companion object {
        const val TAG = "MJTRTSStickerAdapter"
    }

    override fun getItemCount(): Int {
        // Example: 3 stickers give 4 items, with positions 0–2 as stickers and 3 as the more cell;
        // an empty list still gives 1.
        return stickerList.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // The last position is the more cell whatever the list size.
        if (position == itemCount - 1){
            return SectionType.RTS_MORE.value
        }else{
            return SectionType.STICKER.value
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position == itemCount -1){
            // The cast holds because getItemViewType gave RTS_MORE for this same position.
            holder as MoreViewHolder
            holder.imageView.setOnClickListener {
                // Each click creates and shows a new bottom sheet on the activity's fragment
                // manager.
                val storeFragment = StoreWebViewBottomSheetFragment()
                storeFragment.show(fragment.requireActivity().supportFragmentManager, storeFragment.tag)
            }
        }else{
            holder as StickerViewHolder
            holder.index = position
            // The holder reports back through this adapter's onItemLongClick.
            holder.listener = this
            // viewLifecycleOwner throws if the fragment has no view; tying the load to its
            // lifecycleScope cancels it when the view is destroyed.
            loadSticker(fragment.viewLifecycleOwner.lifecycleScope, holder.imageView, stickerList[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == SectionType.STICKER.value) {
            val binding = StickerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            holder = StickerViewHolder(binding)
        }else if(viewType == SectionType.RTS_MORE.value){
            val binding = RtsMoreItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            holder = MoreViewHolder(binding)
        }else{
            val binding = StickerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            holder = StickerViewHolder(binding)
        }

        return holder
    }

    override fun onItemLongClick(holder: StickerViewHolder, view: View, position: Int) {
        DLog.v("MJTRTSStickerAdapter: sticker view holder click")
        // Forwards with the same position; nothing happens while clickListener is null.
        clickListener?.onItemClick(holder, view, position)
    }

    /**
     * Valid only for positions 0 until stickerList.size; the more position throws
     * IndexOutOfBoundsException.
     */
    fun getSticker(position: Int): MJTSticker{
        return stickerList[position]
    }
 }
