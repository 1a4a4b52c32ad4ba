/*
 * Shows a sticker pack in a RecyclerView as one cell per sticker plus one pack-info cell at the
 * end. getItemViewType marks the final position as PACK_INFO, onCreateViewHolder inflates the
 * matching binding, and onBindViewHolder fills it. Images load in coroutines tied to the
 * fragment's view lifecycle. Sticker holders send long presses back to this adapter, which passes
 * them on to the optional listener as item clicks.
 */
package com.zenrovio.mojitokuikit.ui.features.sticeker_pack.presentation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokcore.imagestore.PreviewImageStore
import com.zenrovio.mojitokcore.service.response.MJTSticker
import com.zenrovio.mojitokcore.service.response.MJTStickerPack
import com.zenrovio.mojitokuikit.R
import com.zenrovio.mojitokuikit.databinding.StickerItemBinding
import com.zenrovio.mojitokuikit.databinding.StickerPackInfoBinding
import com.zenrovio.mojitokuikit.util.OnItemClickListener
import com.zenrovio.mojitokuikit.util.OnItemLongClickListener
import com.zenrovio.mojitokuikit.util.loadSticker
import com.zenrovio.mojitokuikit.util.SectionType
import com.zenrovio.mojitokuikit.util.StickerPackViewHolder
import com.zenrovio.mojitokuikit.util.StickerViewHolder
import com.zenrovio.mojitokuikit.util.getMainColor
import com.zenrovio.mojitokuikit.util.tint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Binding reads fragment.viewLifecycleOwner, which throws while the fragment has no view, so
 * binding must happen only while that view exists.
 */
class StickerPackAdapter(
    private val fragment: Fragment,
    private val pack: MJTStickerPack
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), OnItemLongClickListener {

    private var listener: OnItemClickListener? = null
    /**
     * The pack name and creator nickname are picked by this language; if no entry matches, the
     * text is set to null and shows empty.
     */
    private val language = "en"

    fun getListener(): OnItemClickListener? {
        return listener
    }

    fun setListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    /**
     * Unlike getItemCount, this throws when stickers is null.
     */
    val stickerItemIds : List<String>
        get() = pack.stickers!!.map { it.id }

    /**
     * Example: 3 stickers give 4 items, with stickers at 0 to 2 and pack info at 3; null stickers
     * give 1 item, the pack-info cell alone.
     */
    override fun getItemCount(): Int {
        // 마지막 아이템은 스티커팩 상세 정보 아이템
        return (if (pack.stickers != null) pack.stickers!!.size else 0) + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == itemCount - 1) SectionType.PACK_INFO.value else SectionType.STICKER.value
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position == itemCount - 1) {
            val packInfoHolder = holder as StickerPackViewHolder

            // Only the thumbnail with spec w250 and fmt webp is used; if none exists, url is null
            // and the coroutine goes straight to the fallback image.
            val mjtThumbnail = pack.thumbnails.find { it.spec == "w250" && it.fmt == "webp" }
            val url = mjtThumbnail?.url

            // The launch is cancelled when the fragment's view is destroyed, so a late load does
            // not touch a dead view.
            fragment.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                try {
                    // Throwing here sends a missing url down the same fallback path as a failed
                    // lookup.
                    if (url == null) throw Exception("thumbnail url is null")

                    // The local path is resolved on the IO dispatcher, and the Glide calls run
                    // back on Main.
                    val uri = withContext(Dispatchers.IO) { PreviewImageStore.getLocalPath(url) }
                        ?: throw Exception("thumbnail local path is null")

                    // Clearing first cancels any Glide request still pending on this recycled
                    // ImageView before the new one starts.
                    Glide.with(packInfoHolder.thumbnail.context).clear(packInfoHolder.thumbnail)
                    Glide.with(packInfoHolder.thumbnail.context)
                        .load(uri)
                        .override(120)
                        .into(packInfoHolder.thumbnail)

                    packInfoHolder.thumbnail.apply {
                        // Removes a tint that the fallback branch may have left on a recycled
                        // view.
                        colorFilter = null
                    }
                } catch (e: Exception) {
                    DLog.e("MJTStickerPackAdapter: Thumbnail loading failed, url=[$url]\n" + e.message)
                    packInfoHolder.thumbnail.setImageResource(R.drawable.mjt_ic_not_loading_image)
                    packInfoHolder.thumbnail.tint()
                }
            }

            packInfoHolder.nameText.text = pack.name.firstOrNull { it.language == language }?.content
            packInfoHolder.creatorName.text = pack.creator?.nickname?.firstOrNull { it.language == language }?.content

            DLog.v("MJTStickerPackAdapter: packinfo  name=[${pack.name}], creator.nickname=[${pack.creator?.nickname}]")

            // These three views are hidden on every bind, although onCreateViewHolder still colors
            // two of them.
            packInfoHolder.dividerText.visibility = View.GONE
            packInfoHolder.discoverText.visibility = View.GONE
            packInfoHolder.purchaseButton.visibility = View.GONE
        } else {
            val stickerHolder = holder as StickerViewHolder
            // The holder keeps its position so it can report it when long-pressed.
            stickerHolder.index = position
            stickerHolder.listener = this
            if (pack.stickers != null) {
                fragment.viewLifecycleOwner.let {
                    // Sticker positions run from 0 to size minus 1, so the adapter position
                    // indexes the list directly.
                    loadSticker(
                        scope = it.lifecycleScope,
                        imageView = stickerHolder.imageView,
                        sticker = pack.stickers!![position]
                    )
                }
            } else {
                DLog.e("pack.stickers == null ${pack.id}\n")
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder

        if (viewType == SectionType.STICKER.value) {
            val view = StickerItemBinding
                .inflate(LayoutInflater.from(parent.context), parent, false)
            holder = StickerViewHolder(view)
        } else if (viewType == SectionType.PACK_INFO.value) {
            val view = StickerPackInfoBinding
                .inflate(LayoutInflater.from(parent.context), parent, false)

            val packInfoHolder = StickerPackViewHolder(view)
            // Colors are applied once when the holder is created, not on each bind.
            packInfoHolder.discoverText.setTextColor(getMainColor())
            packInfoHolder.purchaseButton.setBackgroundColor(getMainColor())

            holder = packInfoHolder
        } else {
            val view = StickerItemBinding
                .inflate(LayoutInflater.from(parent.context), parent, false)
            holder = StickerViewHolder(view)
        }

        return holder
    }

    /**
     * A long press is passed on as onItemClick; with no listener set, it is ignored.
     */
    override fun onItemLongClick(holder: StickerViewHolder, view: View, position: Int) {
        listener?.onItemClick(holder, view, position)
    }

    /**
     * Throws for the pack-info position, which equals stickers.size, or when stickers is null.
     */
    fun getSticker(position: Int): MJTSticker {
        return pack.stickers!![position]
    }

    companion object {
        const val TAG = "MJTStickerPackAdapter"
    }
}
