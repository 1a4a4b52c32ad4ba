/*
 * Builds the tab strip for a sticker picker: one fixed tab at position 0, one tab per sticker
 * pack, then four fixed tabs at the end. getItemViewType maps each position to a TabType.
 * onBindViewHolder then either shows a bundled icon or loads a pack thumbnail through
 * PreviewImageStore and Glide inside the fragment's view lifecycle scope. selectedPosition is the
 * shared state, and every bind greys or tints its icon by comparing its position against it. For
 * that reason selectPosition and onItemClick notify both the old and new rows. Clicks come back
 * from TabViewHolder through this adapter's ItemClickListener implementation and are passed on to
 * listener.
 */
package com.zenrovio.mojitokuikit.ui.base.presentation

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokcore.imagestore.PreviewImageStore
import com.zenrovio.mojitokcore.service.response.MJTStickerPack
import com.zenrovio.mojitokuikit.R
import com.zenrovio.mojitokuikit.util.showResource
import com.zenrovio.mojitokuikit.util.gray
import com.zenrovio.mojitokuikit.util.tint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StickerPackTabAdapter(
    private val fragment: Fragment,
    private var stickerPacks: List<MJTStickerPack>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemClickListener {

    // Recent, trending, emotion, search and settings tabs
    private val fixedItemCount = 5

    companion object {
        const val TAG = "MJTBaseFragmentTabAdapter"
    }

    enum class TabType(val value: Int) {
        RECENT(0),
        PACK(1),
        TRENDING(2),
        EMOTION(3),
        SEARCH(4),
        SETTINGS(5)
    }

    var listener: ItemActionListener? = null
    private var recyclerView: RecyclerView? = null
    var selectedPosition: Int = 0
        private set

    override fun getItemCount(): Int {
        // With three packs this is 8: position 0 is RECENT, 1–3 are packs, and 4–7 are TRENDING,
        // EMOTION, SEARCH and SETTINGS. A null list gives just the five fixed tabs.
        return fixedItemCount + (stickerPacks?.size ?: 0)
    }

    /**
     * Positions are matched from both ends, so the fixed tabs stay at 0 and in the last four slots
     * however many packs there are. TabType.value is the view type, not the position.
     */
    override fun getItemViewType(position: Int): Int {
        val count = getItemCount()
        return when (position) {
            0 -> TabType.RECENT.value
            count - 4 -> TabType.TRENDING.value
            count - 3 -> TabType.EMOTION.value
            count - 2 -> TabType.SEARCH.value
            count - 1 -> TabType.SETTINGS.value
            else -> TabType.PACK.value
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == TabType.PACK.value) {
            // Pack tabs start at position 1, so position 1 maps to stickerPacks[0].
            var originIdx = position - 1
            // Only a thumbnail with spec w250 and fmt webp is used. If none matches, the URL is
            // null and the catch block shows the fallback image.
            val thumbnailUrl = this.stickerPacks?.get(originIdx)?.thumbnails
                ?.firstOrNull { it.spec == "w250" && it.fmt == "webp" }
                ?.url

            (holder as TabViewHolder).let {
                // Records which position this holder was last bound to, so the coroutine below can
                // tell after the IO step whether the row has been rebound.
                it.tabIndex = position
                it.itemView.tag = "pack"
                it.listener = this
                // Called with true for every pack tab except the selected one, and applied again
                // in onResourceReady once the image arrives.
                it.imageView.gray(selectedPosition != position)
                // Tied to the fragment's view lifecycle, so pending loads are cancelled when that
                // view is destroyed.
                fragment.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                    try {
                        thumbnailUrl
                            ?: throw Exception("thumbnail url is null")

                        // The local path lookup runs on the IO dispatcher, and the result is used
                        // back on Main.
                        val localPathResult = withContext(Dispatchers.IO) {
                            PreviewImageStore.getLocalPath(thumbnailUrl)
                        }
                        // The row was rebound meanwhile; its newer bind shows its own icon.
                        if (it.tabIndex != position) return@launch
                        localPathResult
                            ?: throw Exception("thumbnail local path is null")

                        // Requested at 70 by 70 pixels, with center-cropping applied to animated
                        // WebP drawables too.
                        Glide.with(fragment)
                            .load(localPathResult)
                            .override(70)
                            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                            .listener(object : RequestListener<Drawable> {
                                override fun onResourceReady(
                                    resource: Drawable,
                                    model: Any,
                                    target: Target<Drawable>,
                                    dataSource: DataSource,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    // Re-applies the grey state because the selection may have
                                    // moved during the load. Returning false lets Glide set the
                                    // drawable itself.
                                    it.imageView.gray(selectedPosition != position)
                                    return false
                                }

                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Drawable>,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    // Returning false leaves failure handling to Glide; failures
                                    // reported here do not reach the catch block below.
                                    return false
                                }
                            })
                            .into(it.imageView)
                    } catch (exception: Exception) {
                        // Reached for a missing URL or a missing local path. The fallback image is
                        // tinted rather than greyed, and the holder's selected flag is cleared.
                        DLog.e("$TAG: Thumbnail loading failed, url=[$thumbnailUrl]\n${exception.message}")
                        it.imageView.setImageResource(R.drawable.mjt_ic_not_loading_image)
                        it.imageView.tint(selectedPosition == position)
                        it.selected = false
                    }
                }
            }
        } else {
            // getIconRes returns -1 for pack positions, which the guard below filters out.
            val iconRes = getIconRes(position)
            (holder as TabViewHolder).let {
                it.tabIndex = position
                it.itemView.tag = getTabName(position)
                it.listener = this
                if (iconRes > 0) {
                    showResource(it.imageView, iconRes)
                }
                // Fixed tabs set selected to true, unlike pack tabs, which set it to false when
                // their thumbnail fails.
                it.selected = true
                it.imageView.tint(selectedPosition == position)
            }
        }
    }

    /**
     * Every view type shares one layout and holder class; only binding differs.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TabViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.m_j_t_view_holder_item_tab, parent, false)
        )
    }

    /**
     * Both the previous and the new row are notified so each rebinds against the new value. For
     * example, moving from 2 to 5 rebinds rows 2 and 5.
     */
    fun selectPosition(position: Int) {
        this.notifyItemChanged(selectedPosition)
        selectedPosition = position
        this.notifyItemChanged(selectedPosition)
    }

    /**
     * Uses the same end-relative matching as getItemViewType but returns the enum name. For fixed
     * tabs this becomes the view tag, while pack tabs use the literal pack.
     */
    fun getTabName(position: Int): String =
        when (position) {
            0 -> TabType.RECENT.name
            getItemCount() - 4 -> TabType.TRENDING.name
            getItemCount() - 3 -> TabType.EMOTION.name
            getItemCount() - 2 -> TabType.SEARCH.name
            getItemCount() - 1 -> TabType.SETTINGS.name
            else -> TabType.PACK.name
        }

    /**
     * Resolved through getItemViewType, so the same end-relative positions apply.
     */
    fun getIconRes(position: Int): Int {
        return when (getItemViewType(position)) {
            TabType.RECENT.value -> R.drawable.mjt_ic_recent
            TabType.TRENDING.value -> R.drawable.mjt_ic_trending
            TabType.EMOTION.value -> R.drawable.mjt_ic_emotion
            TabType.SEARCH.value -> R.drawable.mjt_ic_search
            TabType.SETTINGS.value -> R.drawable.mjt_ic_settings
            else -> -1
        }
    }

    override fun onItemClick(holder: TabViewHolder?, view: View, position: Int) {
        // Clicks are dropped while the RecyclerView is disabled, and also before the adapter has
        // been attached to one.
        if (recyclerView?.isEnabled == true) {
            // The settings tab is forwarded without becoming selected, so selectedPosition keeps
            // the previous tab.
            if (getItemViewType(position) == TabType.SETTINGS.value) {
                listener?.onItemClick(holder, view, position)
            } else if (selectedPosition != position) {
                this.notifyItemChanged(selectedPosition)
                selectedPosition = position
                this.notifyItemChanged(selectedPosition)
                listener?.onItemLongClick(holder, view, position)
            }
        }
    }
}
