/*
 * Shows a settings panel nested inside a SettingsBottomSheetFragment: the language card is hidden,
 * the close icon closes the sheet, and tapping the sync card asks an activity-scoped
 * DownloadedPacksViewModel to sync downloaded sticker packs. The onViewCreated observer on
 * downloadedPacks then drives the sync card through its states: LOADING disables it and hides its
 * icon, and SUCCESS or ERROR restore the idle label and icon. The syncing flag, set on tap, lets a
 * success that follows a tap here show a one-second completion message, while other successes
 * restore the idle state at once. View fields are valid only from onCreateView until
 * onDestroyView.
 */
package com.zenrovio.mojitokuikit.ui.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokuikit.R
import com.zenrovio.mojitokuikit.databinding.SettingsFragmentBinding
import com.zenrovio.mojitokuikit.result.ResultFetched
import com.zenrovio.mojitokuikit.ui.base.presentation.DownloadedPacksViewModel
import com.zenrovio.mojitokuikit.ui.base.presentation.DownloadedPacksViewModelFactory
import com.zenrovio.mojitokuikit.util.getMainColor
import app.config.ServiceLocator
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SettingsFragment : Fragment() {
    // The sheet that hosts this screen as a child, so a screen restored after recreation finds it too.
    val holder: SettingsBottomSheetFragment get() = requireParentFragment() as SettingsBottomSheetFragment

    /**
     * Non-null only from onCreateView until onDestroyView; reading binding outside that window
     * throws through the !! in its getter.
     */
    private var _binding: SettingsFragmentBinding? = null
    private val binding: SettingsFragmentBinding get() = _binding!!

    /**
     * Built once per view, anchored to the root, and shown again on every ERROR result.
     */
    private lateinit var syncFailSnackBar: Snackbar

    private lateinit var cardviewLanguage: CardView
    private lateinit var cardviewSyncStickerPacks: CardView
    private lateinit var imageViewSynchronization: ImageView
    private lateinit var textViewSynchronization: TextView
    private lateinit var imageViewSettingsClose: ImageView

    /**
     * Set by a tap on the sync card and cleared only in the SUCCESS branch.
     */
    private var syncing = false

    companion object {
        const val TAG = "MJTSettingsFragment"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        DLog.v("$TAG: cv")

        _binding = SettingsFragmentBinding.inflate(inflater, container, false)
        val root = binding.root

        syncFailSnackBar = Snackbar.make(root, getString(R.string.mjt_settings_sync_failed_body), Snackbar.LENGTH_SHORT)

        cardviewLanguage = binding.cardviewLanguage
        // Hidden every time the view is created, whatever the layout declares.
        cardviewLanguage.visibility = View.GONE

        imageViewSettingsClose = binding.imageviewSettingsClose
        imageViewSettingsClose.setOnClickListener {
            DLog.v("$TAG: setting close click")
            // Delegates to the parent sheet; requireParentFragment throws if this fragment is not
            // hosted as a child.
            holder.close()
        }

        cardviewSyncStickerPacks = binding.cardviewSyncStickerPacks
        cardviewSyncStickerPacks.setOnClickListener {
            DLog.v("$TAG: sync sticker pack click")
            // The view model is shared across the activity, so the resulting LOADING and SUCCESS
            // or ERROR also reach any other observer of downloadedPacks.
            viewModel.syncDownloadedPacks()
            syncing = true
        }
        textViewSynchronization = binding.textviewSynchronization
        imageViewSynchronization = binding.imageviewSynchronization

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

    /**
     * Scoped to the activity, so every fragment that uses activityViewModels there gets the same
     * instance; the factory runs only when no instance exists yet.
     */
    private val viewModel: DownloadedPacksViewModel by activityViewModels {
        DownloadedPacksViewModelFactory(ServiceLocator.baseDomain, ServiceLocator.userTokenProvider)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DLog.v("$TAG: vc")
        // Bound to viewLifecycleOwner, so the observer is dropped in onDestroyView; a newly
        // created view receives the latest result first and redraws that state.
        viewModel.downloadedPacks.observe(viewLifecycleOwner, { result ->
            when (result.status) {
                ResultFetched.Status.SUCCESS -> {
                    // Assumes a SUCCESS result always carries non-null data; a null would throw
                    // here.
                    DLog.d("$TAG: syncDownloadedPacksLiveData success size=[${result.data!!.size}]")
                    // Only a success that follows a tap here shows the completion message; other
                    // successes reaching this shared view model restore the idle label.
                    if (syncing) {
                        // 동기화 성공 처리
                        textViewSynchronization.apply {
                            setText(R.string.mjt_settings_sync_complete_body)
                            setTextColor(ContextCompat.getColor(requireContext(), R.color.mjtGrey2))
                        }

                        // Launched in the view's lifecycle scope, so it is cancelled if the view
                        // is destroyed within the second and the text views are not touched
                        // afterwards; the card stays disabled from LOADING until the delay ends.
                        viewLifecycleOwner.lifecycleScope.launch {
                            // 가짜 딜레이 주기
                            delay(1000)
                            textViewSynchronization.apply {
                                setText(R.string.mjt_settings_sync_sticker_packs_menu)
                                setTextColor(ContextCompat.getColor(requireContext(), R.color.mjtDarkGrey))
                            }
                            imageViewSynchronization.visibility = View.VISIBLE

                            cardviewSyncStickerPacks.isEnabled = true
                        }

                        // Cleared at once, before the delayed reset runs, so a later success not
                        // started by a tap takes the else branch.
                        syncing = false
                    } else {
                        // A sync started elsewhere showed its LOADING here too; the idle state
                        // comes back at once.
                        textViewSynchronization.apply {
                            setText(R.string.mjt_settings_sync_sticker_packs_menu)
                            setTextColor(ContextCompat.getColor(requireContext(), R.color.mjtDarkGrey))
                        }
                        imageViewSynchronization.visibility = View.VISIBLE
                        cardviewSyncStickerPacks.isEnabled = true
                    }
                }
                ResultFetched.Status.ERROR -> {
                    DLog.d("$TAG: syncDownloadedPacksLiveData error\n${result.message}")
                    textViewSynchronization.apply {
                        setText(R.string.mjt_settings_sync_sticker_packs_menu)
                        setTextColor(ContextCompat.getColor(requireContext(), R.color.mjtDarkGrey))
                    }
                    imageViewSynchronization.visibility = View.VISIBLE
                    cardviewSyncStickerPacks.isEnabled = true
                    // Shown after the idle state is restored, so the card can be tapped again to
                    // retry.
                    syncFailSnackBar.show()
                }
                ResultFetched.Status.LOADING -> {
                    // 동기화 중 처리
                    DLog.d("$TAG: syncDownloadedPacksLiveData loading")
                    textViewSynchronization.apply {
                        setText(R.string.mjt_settings_syncing_body)
                        setTextColor(getMainColor())
                    }
                    imageViewSynchronization.visibility = View.INVISIBLE
                    // Disabling the card blocks repeated taps while a sync is running.
                    cardviewSyncStickerPacks.isEnabled = false
                }
            }
        })
    }
}
