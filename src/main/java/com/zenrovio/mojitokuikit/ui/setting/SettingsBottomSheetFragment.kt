/*
 * Shows the settings screen inside a bottom sheet dialog. The sheet is transparent, full height,
 * fully expanded and cannot be dragged. `onCreateDialog` sets up the sheet when the dialog is
 * shown. `onCreateView` inflates the binding and, on a fresh start only, puts a `SettingsFragment`
 * into the frame layout. Child fragments are added and removed in that same container through
 * `addChildFragment` and `removeChildFragment`, and `close` dismisses the sheet. `binding` holds a
 * value only from `onCreateView` until `onDestroyView`.
 */
package com.zenrovio.mojitokuikit.ui.setting

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokuikit.R
import com.zenrovio.mojitokuikit.databinding.SettingsBottomSheetFragmentBinding

class SettingsBottomSheetFragment : BottomSheetDialogFragment() {
    companion object {
        const val TAG = "MJTSettingsBottomSheetFragment"
    }

    private var binding: SettingsBottomSheetFragmentBinding? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        DLog.v("$TAG: cd")
        // The base `BottomSheetDialogFragment` builds a `BottomSheetDialog`, which this cast
        // relies on.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The sheet container is looked up once the dialog is shown, so its view and layout params
        // are in place to change.
        dialog.setOnShowListener {
            val bottomSheet =
                dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.setBackgroundColor(Color.TRANSPARENT) // Ensure transparency

            bottomSheet?.let {
                setBottomSheetFullHeight(it)
                val behavior = BottomSheetBehavior.from(it)
                // With `skipCollapsed` the sheet never stops at the collapsed state. Expanding it
                // here and disabling drag keeps it fully open until `close` or another dismiss
                // path.
                behavior.skipCollapsed = true
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                behavior.setDraggable(false)
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        DLog.v("$TAG: cv")
        binding = SettingsBottomSheetFragmentBinding.inflate(inflater, container, false)
        // Not null here, because it was assigned on the line above.
        val view = binding!!.root

        // SettingsFragment finds this sheet as its parent so it can use addChildFragment,
        // removeChildFragment and close. A restored sheet gets its children back from the saved state.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .add(
                    R.id.framelayout_settings_fragment,
                    SettingsFragment()
                )
                .commit()
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        DLog.v("$TAG: dv")
        // Releases the binding so the destroyed view hierarchy is not kept alive by this fragment.
        binding = null
    }

    override fun onPause() {
        super.onPause()
        DLog.v("$TAG: p")
    }

    override fun onResume() {
        super.onResume()
        DLog.v("$TAG: r")
    }

    private fun setBottomSheetFullHeight(bottomSheet: View) {
        val layoutParams = bottomSheet.layoutParams
        // Makes the sheet fill its parent's height instead of wrapping its content.
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        bottomSheet.layoutParams = layoutParams
    }

    fun removeChildFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction()
            .remove(fragment)
            .commit()
    }

    /**
     * Adds on top of the existing children in the same container rather than replacing them.
     * Callers remove the previous fragment themselves when needed. `commit` runs the change
     * asynchronously.
     */
    fun addChildFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction()
            .add(R.id.framelayout_settings_fragment, fragment)
            .commit()
    }

    fun close() {
        dismiss()
    }

}
