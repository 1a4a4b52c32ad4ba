/*
 * Shows a generic failure screen whose report text, tinted with the main color, opens a chooser
 * for sending an email. onCreateView binds the view and picks out reportText, and onViewCreated
 * then styles and wires it, so that order must hold. The binding is released in onDestroyView.
 */
package com.zenrovio.mojitokuikit.ui.state

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokuikit.databinding.StateEtcFailedFragmentBinding
import com.zenrovio.mojitokuikit.util.getMainColor

class EtcFailStateFragment : Fragment() {

    companion object {
        const val TAG = "MJTEtcFailStateFragment"
    }

    private var _binding: StateEtcFailedFragmentBinding? = null
    private val binding get() = checkNotNull(_binding)

    /**
     * Assigned in every onCreateView, so after recreation it points at the text of the current
     * view.
     */
    private lateinit var reportText: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        DLog.v("MJTEtcFailStateFragment: cv")

        _binding = StateEtcFailedFragmentBinding.inflate(inflater, container, false)

        reportText = binding.mjtEtcReport

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        DLog.v("MJTEtcFailStateFragment: dv")
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DLog.v("$TAG: vc")
        reportText.setTextColor(getMainColor())
        reportText.setOnClickListener {
            val addresses = arrayOf("help@support.example")
            val subject: String = ""
            val text: String = ""

            // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mailto. Only
            // the first entry of addresses goes into the URI, and the subject and body travel as
            // extras.
            val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto",
                addresses[0], null
            )).apply {
                putExtra(Intent.EXTRA_SUBJECT, subject)
                putExtra(Intent.EXTRA_TEXT, text)

            }

            startActivity(Intent.createChooser(intent, ""))
        }
    }
}
