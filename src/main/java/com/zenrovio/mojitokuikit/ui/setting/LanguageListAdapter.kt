/*
 * Lists languages with a check mark on each row and flips a per-language boolean flag when a row
 * is tapped. `type` picks the shared map: `AUTO_SUGGESTIONS` uses `languageSettings` and `SEARCH`
 * uses `languageDefaults`. Any other mode shows no check and attaches no click listener. Binding
 * draws the check from the map. The click listener inverts the map entry and redraws the icon from
 * the old value, so both paths treat true as checked. Rows take names and codes by position from
 * `languageNames` and `languageCodes`.
 */
package com.zenrovio.mojitokuikit.ui.setting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokuikit.R
import com.zenrovio.mojitokuikit.util.SearchMode
import com.zenrovio.mojitokuikit.util.languageCodes
import com.zenrovio.mojitokuikit.util.languageDefaults
import com.zenrovio.mojitokuikit.util.languageNames
import com.zenrovio.mojitokuikit.util.languageSettings
import com.zenrovio.mojitokuikit.util.getMainColor
import com.zenrovio.mojitokuikit.util.tint

class LanguageListAdapter(private val type: SearchMode) : RecyclerView.Adapter<LanguageListAdapter.LanguageViewHolder>() {
    companion object {
        const val TAG = "MJTLanguageListAdapter"
    }

    /**
     * Only its size is used, as the row count. Labels and codes still come from `languageNames`
     * and `languageCodes` by position.
     */
    var languages: List<String> = languageCodes

    override fun getItemCount(): Int {
        return languages.size
    }

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        holder.label.text = languageNames[position]

        val language = languageCodes[position]
        // `getValue` throws `NoSuchElementException` when the code is not a key, so every listed
        // code needs an entry in the chosen map.
        val isHidden = when (type) {
            SearchMode.AUTO_SUGGESTIONS -> languageSettings.getValue(language)
            SearchMode.SEARCH -> languageDefaults.getValue(language)
            else -> false
        }

        // A true flag shows the tinted check. A false flag clears the image with resource 0 and
        // removes the tint.
        if (isHidden) {
            holder.checkIcon.setImageResource(R.drawable.mjt_ic_check)
            holder.checkIcon.tint(true)
        } else {
            holder.checkIcon.setImageResource(0)
            holder.checkIcon.tint(false)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.m_j_t_view_holder_item_language, parent, false)
        val viewHolder = LanguageViewHolder(view)
        val cardView = viewHolder.card

        // The listener is attached once per holder at creation, not on each bind. It reads the
        // holder's position when clicked, so recycled holders act on their current row.
        when (type) {
            SearchMode.AUTO_SUGGESTIONS -> {
                DLog.d("${TAG}: Type Check: ${type}")
                bindClickListener(cardView, viewHolder, type)
            }
            SearchMode.SEARCH -> {
                DLog.d("${TAG}: Type Check: ${type}")
                bindClickListener(cardView, viewHolder, type)
            }
            else -> return viewHolder
        }
        return viewHolder
    }

    inner class LanguageViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var label: TextView = itemView.findViewById(R.id.textview_language)
        var checkIcon: ImageView = itemView.findViewById(R.id.imageview_check_icon)
        var card: CardView = itemView.findViewById(R.id.cardview_language_list_item)

        /**
         * This tints only a drawable the layout already has. Icons set later get their tint from
         * tint.
         */
        init {
            checkIcon.drawable?.let {
                DrawableCompat.setTint(
                    it, getMainColor()
                )
            }
        }
    }

    /**
     * Both modes share this handler. `type` picks which map is toggled.
     */
    private fun bindClickListener(
        view: CardView,
        viewHolder: LanguageViewHolder,
        type: SearchMode
    ) {
        view.setOnClickListener {
            val pos = viewHolder.adapterPosition
            val preference = languageCodes[pos]
            // Evaluates to the flag's value before the toggle. For example, false becomes true in
            // the map, the else branch runs and the check appears, matching what
            // `onBindViewHolder` shows for true.
            val isHidden = when (type) {
                SearchMode.AUTO_SUGGESTIONS -> {
                    val isHidden = languageSettings.getValue(preference)
                    languageSettings[preference] = !isHidden
                    isHidden
                }
                SearchMode.SEARCH -> {
                    val isHidden = languageDefaults.getValue(preference)
                    languageDefaults[preference] = !isHidden
                    isHidden
                }
                else -> false
            }
            if (isHidden) {
                viewHolder.checkIcon.setImageResource(0)
                viewHolder.checkIcon.tint(false)
            } else {
                viewHolder.checkIcon.setImageResource(R.drawable.mjt_ic_check)
                viewHolder.checkIcon.tint(true)
            }
        }
    }
}
