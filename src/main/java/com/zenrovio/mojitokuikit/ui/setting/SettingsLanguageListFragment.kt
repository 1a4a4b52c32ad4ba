/*
 * Lists languages for one SearchMode inside the settings bottom sheet, handing the mode to
 * LanguageListAdapter and letting a close button remove the screen through the parent sheet. The
 * secondary constructor writes the mode into the arguments, and languageType reads it back on each
 * access. A screen must therefore be given a mode before its view is created.
 */
package com.zenrovio.mojitokuikit.ui.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokuikit.databinding.SettingsLanguageListFragmentBinding
import com.zenrovio.mojitokuikit.util.SearchMode

class SettingsLanguageListFragment() :
    Fragment() {

    // The mode is kept in the arguments, which a screen restored after recreation gets back.
    constructor(languageType: SearchMode) : this() {
        arguments = Bundle().apply { putString(ARG_LANGUAGE_TYPE, languageType.name) }
    }

    // The sheet that hosts this screen as a child, so a screen restored after recreation finds it too.
    val holder: SettingsBottomSheetFragment get() = requireParentFragment() as SettingsBottomSheetFragment
    /**
     * Read fresh each time. requireArguments throws when no arguments were set, and valueOf throws
     * for a name SearchMode does not have. Writing name and reading it back with valueOf returns
     * the same constant.
     */
    private val languageType: SearchMode get() = SearchMode.valueOf(requireArguments().getString(ARG_LANGUAGE_TYPE)!!)

    companion object {
        const val TAG = "MJTSettingsLanguageListFragment"
        const val ARG_LANGUAGE_TYPE = "com.zenrovio.mojitokuikit.settingslanguagelist.type"
    }

    private var _binding: SettingsLanguageListFragmentBinding? = null
    private val binding
        get() = checkNotNull(_binding)

    private lateinit var closeButton: ImageButton
    private lateinit var languageRecyclerView: RecyclerView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        DLog.v("$TAG: cv")
        _binding = SettingsLanguageListFragmentBinding.inflate(inflater, container, false)
        val root = binding.root

        closeButton = binding.imageviewSettingsClose
        closeButton.setOnClickListener {
            DLog.v("$TAG: settings close click")
            holder.removeChildFragment(this)
        }

        languageRecyclerView = binding.recyclerviewSettingLanguageList
        // The adapter is tied to the mode when the view is built. A new view after recreation
        // builds a new adapter with the same mode from the arguments.
        languageRecyclerView.adapter = LanguageListAdapter(languageType)

        languageRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        // Declares that adapter changes do not alter the RecyclerView's own size, so it can skip
        // remeasuring itself when items change.
        languageRecyclerView.setHasFixedSize(true)
        languageRecyclerView.layoutManager =
            LinearLayoutManager(languageRecyclerView.context)

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        DLog.v("$TAG: dv")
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
