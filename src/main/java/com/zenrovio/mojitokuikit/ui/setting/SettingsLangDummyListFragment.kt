/*
 * Shows a fixed list of language names inside the settings sheet, with no row marked and no row
 * reacting to taps. The header's check icon is tinted, and its close button asks the parent
 * SettingsBottomSheetFragment to remove only this child screen. The inner DummyLanguageAdapter
 * takes its row count from items and its row text from languages, and it clears every row's check
 * image. View fields are valid only from onCreateView until onDestroyView.
 */
package com.zenrovio.mojitokuikit.ui.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokuikit.R
import com.zenrovio.mojitokuikit.databinding.SettingsDummyLanguageListFragmentBinding
import com.zenrovio.mojitokuikit.util.languages
import com.zenrovio.mojitokuikit.util.tint

class SettingsLangDummyListFragment : Fragment() {
    /**
     * Looked up on each access, so it still resolves after the fragment is recreated under the
     * same parent; it throws if this fragment is not hosted as a child.
     */
    val holder: SettingsBottomSheetFragment get() = requireParentFragment() as SettingsBottomSheetFragment

    private var _binding: SettingsDummyLanguageListFragmentBinding? = null
    private val binding: SettingsDummyLanguageListFragmentBinding get() = _binding!!

    private lateinit var recyclerview_dummy_language_list: RecyclerView
    private lateinit var imageview_check_icon: ImageView
    private lateinit var imageview_settings_close: ImageButton

    companion object {
        const val TAG = "MJTSettingsLangDummyListFragment"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        DLog.v("$TAG: cv")
        _binding = SettingsDummyLanguageListFragmentBinding.inflate(inflater, container, false)
        val root = binding.root

        imageview_check_icon = binding.imageviewCheckIcon
        // The image is set before tint() so that the tint applies to this drawable.
        imageview_check_icon.setImageResource(R.drawable.mjt_ic_check)
        imageview_check_icon.tint()

        imageview_settings_close = binding.imageviewSettingsClose
        imageview_settings_close.setOnClickListener {
            DLog.v("$TAG: settings close click")
            // Removes just this screen through the holder, unlike the settings screen's close,
            // which closes the whole sheet.
            holder.removeChildFragment(this)
        }

        recyclerview_dummy_language_list = binding.recyclerviewDummyLanguageList
        recyclerview_dummy_language_list.adapter = DummyLanguageAdapter()
        recyclerview_dummy_language_list.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        // The list's contents never change after creation, so a fixed size lets the RecyclerView
        // skip relayout on content changes.
        recyclerview_dummy_language_list.setHasFixedSize(true)
        recyclerview_dummy_language_list.layoutManager = LinearLayoutManager(recyclerview_dummy_language_list.context)
        // recyclerview 클릭 이벤트 막는 용도
        recyclerview_dummy_language_list.isClickable = false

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

    inner class DummyLanguageAdapter : RecyclerView.Adapter<DummyLanguageAdapter.LanguageViewHolder>() {
        /**
         * Starts as the shared languages list and is used only for the row count.
         */
        var items: List<String> = languages

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
            // Row count comes from items but the text comes from languages, so a replaced items
            // list must have the same length or position can fall out of range.
            holder.textView.text = languages[position]
            // Resource 0 clears the image, so recycled rows never keep a check mark from an
            // earlier bind.
            holder.checkIcon.setImageResource(0)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            return LanguageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.m_j_t_view_holder_item_language, parent, false))
        }

        inner class LanguageViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            /**
             * The views are looked up once per holder and reused on every bind.
             */
            var textView: TextView = v.findViewById(R.id.textview_language)
            var checkIcon: ImageView = v.findViewById(R.id.imageview_check_icon)
        }
    }
}
