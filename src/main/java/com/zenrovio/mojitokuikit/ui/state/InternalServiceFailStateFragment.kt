/*
 * Shows a static internal-service failure screen inflated straight from a layout. It keeps no
 * state, sets no listeners and only logs view creation and destruction.
 */
package com.zenrovio.mojitokuikit.ui.state

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokuikit.R

class InternalServiceFailStateFragment : Fragment() {

    companion object {
        const val TAG = "MJTInternalServiceFailStateFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        DLog.v("$TAG: cv")
        // Passing false leaves attaching the view to the fragment manager, which adds it to
        // container itself.
        return inflater.inflate(
            R.layout.m_j_t_state_internal_serivce_failed_fragment,
            container,
            false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        DLog.v("$TAG: dv")
    }
}
