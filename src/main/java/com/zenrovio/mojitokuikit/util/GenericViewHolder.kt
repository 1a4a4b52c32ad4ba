/*
 * Wraps the root of an inflated trending header binding as a RecyclerView holder that keeps no
 * fields and no binding logic.
 */
package com.zenrovio.mojitokuikit.util

import androidx.recyclerview.widget.RecyclerView
import com.zenrovio.mojitokuikit.databinding.TrendingHeaderBinding

class GenericViewHolder(binding: TrendingHeaderBinding) :
    RecyclerView.ViewHolder(binding.root)
