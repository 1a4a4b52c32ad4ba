/*
 * Shows the language settings screen inside the settings bottom sheet: two cards each open a
 * language list for one search mode, and a close button removes this screen. Every navigation step
 * goes through the parent sheet's addChildFragment and removeChildFragment. The view binding
 * exists only between onCreateView and onDestroyView.
 */
package com.zenrovio.mojitokuikit.ui.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokuikit.databinding.SettingsLanguageFragmentBinding
import com.zenrovio.mojitokuikit.util.SearchMode

class SettingsLanguageFragment :
    Fragment() {
    // The sheet that hosts this screen as a child, so a screen restored after recreation finds it too.
    val holder: SettingsBottomSheetFragment get() = requireParentFragment() as SettingsBottomSheetFragment

    companion object {
        const val TAG = "MJTSettingsLanguageFragment"
    }

    /**
     * Held only while the view exists. The getter throws via checkNotNull if it is used before
     * onCreateView or after onDestroyView.
     */
    private var _binding: SettingsLanguageFragmentBinding? = null
    private val binding
        get() = checkNotNull(_binding)

    private lateinit var autoStickerLanguageCard: CardView
    private lateinit var searchLanguageCard: CardView
    private lateinit var closeButton: ImageView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        DLog.v("$TAG: cv")
        _binding = SettingsLanguageFragmentBinding.inflate(inflater, container, false)
        val root = binding.root

        autoStickerLanguageCard = binding.cardviewAutoStickerLanguage
        autoStickerLanguageCard.setOnClickListener {
            DLog.v("$TAG: auto sticker lang click")
            // The auto sticker card opens the list in AUTO_SUGGESTIONS mode and the search card
            // opens it in SEARCH mode. The mode travels to the list through its arguments.
            val listFragment = SettingsLanguageListFragment(SearchMode.AUTO_SUGGESTIONS)
            holder.addChildFragment(listFragment)
        }

        searchLanguageCard = binding.cardviewSearchLanguage
        searchLanguageCard.setOnClickListener {
            DLog.v("$TAG: search lang click")
            val listFragment = SettingsLanguageListFragment(SearchMode.SEARCH)
            holder.addChildFragment(listFragment)
        }

        closeButton = binding.imageviewSettingsClose
        closeButton.setOnClickListener {
            DLog.v("$TAG: settings close click")
            // Inside the listener, this still refers to the fragment, so the sheet removes this
            // screen itself.
            holder.removeChildFragment(this)
        }

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        DLog.v("$TAG: dv")
        // Cleared because the fragment can outlive its view, and it should keep no reference to
        // destroyed views.
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        DLog.v("$TAG: p")
    }

    override fun onResume() {
        super.onResume()
        DLog.v("$TAG: r")
    }
}
