/*
 * Shows a network-failure screen that carries a retry command in its arguments. When its refresh
 * text is tapped, it removes itself, refreshes connections through MJTManager on an IO thread, and
 * then hands the command back to the parent fragment. The command is set only through newInstance,
 * and the parent gets the retry only if it implements NetworkRetryListener. The binding exists
 * only between onCreateView and onDestroyView.
 */
package com.zenrovio.mojitokuikit.ui.state

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokcore.MJTManager
import com.zenrovio.mojitokuikit.databinding.StateNetworkFailedFragmentBinding
import com.zenrovio.mojitokuikit.util.getMainColor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NetworkFailStateFragment : Fragment() {

    companion object {
        const val TAG = "MJTNetworkFailStateFragment"
        const val RETRY_COMMAND_KEY = "RETRY_COMMAND"

        /**
         * Stores cmd under RETRY_COMMAND_KEY in the arguments, which the fragment manager restores
         * when it recreates the fragment.
         */
        fun newInstance(cmd: String): NetworkFailStateFragment {
            val fragment = NetworkFailStateFragment()
            val args = Bundle()
            args.putString(RETRY_COMMAND_KEY, cmd)
            fragment.arguments = args
            return fragment
        }
    }

    private var _binding: StateNetworkFailedFragmentBinding? = null
    private val binding get() = checkNotNull(_binding)

    private lateinit var refreshText: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        DLog.v("MJTNetworkFailStateFragment: cv")
        DLog.d("$TAG: cmd=[${arguments?.getString(RETRY_COMMAND_KEY)}]")
        _binding = StateNetworkFailedFragmentBinding.inflate(inflater, container, false)

        refreshText = binding.mjtNetworkRefresh

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        DLog.v("MJTNetworkFailStateFragment: dv")
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DLog.v("$TAG: vc")
        val retryCommand = arguments?.getString(RETRY_COMMAND_KEY)
        refreshText.setBackgroundColor(getMainColor())
        refreshText.setOnClickListener {
            DLog.v("$TAG: network refresh click")
            // Captured before the removal so the parent is still at hand once this screen is gone.
            val parent = parentFragment
            // commitNow removes the screen synchronously, before the refresh starts.
            parentFragmentManager.beginTransaction().remove(this).commitNow()
            if (parent != null) {
                if (parent is NetworkRetryListener) {
                    // Refresh connections off the main thread, then let the parent retry the command
                    CoroutineScope(Dispatchers.Main).launch {
                        withContext(Dispatchers.IO) {
                            MJTManager.refreshConnections()
                        }
                        // Runs back on the main thread after refreshConnections returns. A missing
                        // command is passed as an empty string.
                        parent.onRetryConnection(retryCommand.orEmpty())
                    }
                }
            } else {
                DLog.e("$TAG: parentFragment is null")
            }

        }
    }
}
