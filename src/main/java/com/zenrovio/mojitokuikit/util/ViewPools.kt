package com.zenrovio.mojitokuikit.util

import androidx.recyclerview.widget.RecyclerView
import com.zenrovio.mojitokcore.DLog

/** Shared Pool with RecycleView Adaaper */

private const val TAG = "RecyclerViewPool"

// ViewTypes 별 설정 가능.
val pool = object : RecyclerView.RecycledViewPool() {

    override fun getRecycledView(viewType: Int): RecyclerView.ViewHolder? {
        val recycledView = super.getRecycledView(viewType)
        DLog.v("$TAG: from pool: [${recycledView?.javaClass?.name}], pool size=${getRecycledViewCount(viewType)}")
        return recycledView
    }

    override fun putRecycledView(scrap: RecyclerView.ViewHolder) {
        super.putRecycledView(scrap)
        // Drop the click listener of pooled sticker holders
        if (scrap is StickerViewHolder) {
            scrap.listener = null
        }
        DLog.v("$TAG: to pool: [${scrap.javaClass.name}], pool size=${getRecycledViewCount(scrap.itemViewType)}")
    }

    override fun toString(): String {
        return "ViewPool in adapter@${Integer.toHexString(hashCode())}"
    }
}

/**
 * Every adapter given this pool reuses the same holders.
 */
val sharedPool: RecyclerView.RecycledViewPool
    get() = pool

/** Clears the pool and sets the limit of pooled views per view type. */
fun configurePool(maxStickerSize: Int) {
    pool.clear()
    pool.setMaxRecycledViews(SectionType.STICKER.value, maxStickerSize)
    pool.setMaxRecycledViews(SectionType.TRENDING_HEADER.value, 1)
    pool.setMaxRecycledViews(SectionType.PACK_INFO.value, 1)
    pool.setMaxRecycledViews(SectionType.RTS_MORE.value, 1)
}

fun clearPool() {
    pool.clear()
}
