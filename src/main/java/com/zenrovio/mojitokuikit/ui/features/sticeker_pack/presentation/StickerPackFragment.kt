/*
 * Shows the stickers of one downloaded pack, chosen by an index argument, in a four-column grid,
 * and reports taps and views. onCreateView reads the index and inflates the binding. onViewCreated
 * then finds the pack in the activity-scoped DownloadedPacksViewModel, builds the adapter, click
 * listener and grid, and watches connectivity so the list is redrawn when the device is online.
 * Taps go to the shared MJTStickerChoiceViewModel. onResume and onPause mark the time on screen so
 * sendPackAnalytics can log the shown sticker ids, and the scroll position is saved and restored
 * through the layout manager state.
 */
package com.zenrovio.mojitokuikit.ui.features.sticeker_pack.presentation

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.ServiceLocator
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokcore.MJTAnalyticsService.ViewType
import com.zenrovio.mojitokcore.MJTConnectivityManager
import com.zenrovio.mojitokcore.schema.event.MJTChoiceMeta
import com.zenrovio.mojitokuikit.databinding.StickerPackFragmentBinding
import com.zenrovio.mojitokuikit.ui.base.presentation.DownloadedPacksViewModel
import com.zenrovio.mojitokuikit.ui.base.presentation.DownloadedPacksViewModelFactory
import com.zenrovio.mojitokuikit.util.OnItemClickListener
import com.zenrovio.mojitokuikit.util.SectionType
import com.zenrovio.mojitokuikit.util.StickerViewHolder
import com.zenrovio.mojitokuikit.util.logViewEvent
import com.zenrovio.mojitokuikit.util.sharedPool
import com.zenrovio.mojitokuikit.viewmodel.MJTStickerChoiceViewModel

/**
 * Fragment Screen for Sticker Pack
 */
class StickerPackFragment : Fragment() {
    private var _binding: StickerPackFragmentBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val binding get() = _binding!!
    private lateinit var recyclerView: RecyclerView
    private var packIndex: Int = 0 // Position of Sticker Pack
    private var savedRecyclerState: Parcelable? = null

    private val packViewModel: DownloadedPacksViewModel by activityViewModels {
        DownloadedPacksViewModelFactory(ServiceLocator.baseDomain, ServiceLocator.userTokenProvider)
    }
    private val choiceViewModel: MJTStickerChoiceViewModel by activityViewModels()

    /**
     * Starts one minute in the future so the "resumed more than one second ago" test in
     * sendPackAnalytics fails until onResume stores a real time.
     */
    private var lastResumeTime = (System.currentTimeMillis() + 60 * 1000) // Time of the last resume

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        DLog.v("$TAG: cv")
        // Missing arguments or a missing key both give pack 0.
        packIndex = arguments?.getInt(ARG_PACK_INDEX, 0) ?: 0
        _binding = StickerPackFragmentBinding.inflate(inflater, container, false)
        val view = binding.root
        recyclerView = binding.recyclerView
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        DLog.v("$TAG: dv")
        // Drops the binding so the fragment holds no reference to the destroyed view hierarchy.
        _binding = null
    }

    /**
     * On pause, send analytics
     */
    override fun onPause() {
        super.onPause()
        DLog.v("$TAG: p")
        // Each pause may log one view event, subject to the one-second rule in sendPackAnalytics.
        sendPackAnalytics()
    }

    /**
     * On resume, set resume time
     */
    override fun onResume() {
        super.onResume()
        DLog.v("$TAG: r")
        // Resets the window that sendPackAnalytics measures from.
        lastResumeTime = System.currentTimeMillis()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        DLog.v("$TAG: save")

        // When the view or the layout manager was never set, no state is stored and the list
        // starts at the top after recreation.
        if (::recyclerView.isInitialized) recyclerView.layoutManager?.onSaveInstanceState()?.let {
            outState.putParcelable(KEY_RECYCLER_STATE, it)
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.let {
            DLog.v("$TAG: restore")

            // This runs after onViewCreated, so recyclerView is already initialized. The layout
            // manager is set only when the pack was valid; otherwise the saved state is skipped.
            savedRecyclerState = it.getParcelable<Parcelable>(KEY_RECYCLER_STATE)

            savedRecyclerState?.let { state ->
                recyclerView.layoutManager?.onRestoreInstanceState(state)
            }
        }
    }

    /**
     * After View has been Initialized
     * Sets up the sticker grid of the selected downloaded pack
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DLog.v("$TAG: vc")
        val downloadedPacksResult = packViewModel.downloadedPacks.value
        val packs = downloadedPacksResult?.data
        // With no packs this also returns before the connectivity observer below is registered.
        if (packs.isNullOrEmpty()) return

        // An index at or past the end is rejected. For example, size 3 and index 3 gives 2 < 3, so
        // an error is logged and no adapter is set. The observer is still registered in this case.
        if (packs.size - 1 < packIndex || packs[packIndex].mjtOwnership.stickerPack == null) {
            DLog.e("$TAG: downloadedPacks stickerPack is null or invalid index=[$packIndex] / size=[${packs.size}]")
        } else {
            val adapter = StickerPackAdapter(
                this,
                packs[packIndex].mjtOwnership.stickerPack!!
            )

            // Setting Listener on Adapter
            adapter.setListener(object : OnItemClickListener {
                override fun onItemClick(holder: StickerViewHolder, view: View, position: Int) {
                    // The adapter maps the clicked grid position to its sticker.
                    val sticker = adapter.getSticker(position)
                    val choiceMeta = MJTChoiceMeta(
                        sticker.id,
                        sticker.stickerPackId,
                        ViewType.DOWNLOADED_PACK,
                        null
                    )

                    // Publishes the choice to the activity-wide view model, then records the
                    // sticker in the recent list.
                    choiceViewModel.setStickerSelected(sticker, choiceMeta, ViewType.DOWNLOADED_PACK)
                    choiceViewModel.insertStickerRecent(sticker)
                }
            })

            // RecyclerView, GridLayout=4columns
            recyclerView.setRecycledViewPool(sharedPool)
            val gridLayoutManager = GridLayoutManager(recyclerView.context, 4)
            // Detached children go back to the shared pool so other lists using sharedPool can
            // reuse them.
            gridLayoutManager.recycleChildrenOnDetach = true
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val sectionType = adapter.getItemViewType(position)
                    // Featured header and pack-info rows span all 4 columns, and every other item
                    // takes one. For example, a header followed by 6 stickers lays out as a full
                    // header row, then rows of 4 and 2.
                    return if (sectionType == SectionType.FEATURED_HEADER.value ||
                        sectionType == SectionType.PACK_INFO.value
                    ) {
                        4
                    } else {
                        1
                    }
                }
            }

            recyclerView.layoutManager = gridLayoutManager
            recyclerView.adapter = adapter
        }

        /** Observe Change in Connectivity */
        packViewModel.connectivityStatus.observe(
            viewLifecycleOwner,
            object : Observer<MJTConnectivityManager.ConnectivityStatus> {
                override fun onChanged(status: MJTConnectivityManager.ConnectivityStatus) {
                    if (status.isOnline()) {
                        DLog.d("$TAG: Online status=$status")
                        try {
                            // The list is rebound only when it is visible and its adapter has
                            // items, and every item is refreshed. Failures are caught and logged.
                            if (recyclerView.visibility == View.VISIBLE) {
                                val recyclerAdapter = recyclerView.adapter

                                if (recyclerAdapter != null && recyclerAdapter.itemCount > 0) {
                                    recyclerAdapter.notifyDataSetChanged()
                                }
                            }

                        } catch (exception: Exception) {
                            DLog.e("$TAG: Connectivity UI Updating Failed : ${exception.message}")
                        }
                    }
                }
            })
    }

    /**
     * Send analytics event
     */
    private fun sendPackAnalytics() {
        /** sends analytics if the last time resumed is greater than 1 sec ago */
        if (lastResumeTime < System.currentTimeMillis() - 1000) {
            try {
                // If no adapter was set because the pack was invalid, this cast throws and the
                // catch only logs the error.
                val adapter = recyclerView.adapter as StickerPackAdapter
                val stickerIds = adapter.stickerItemIds
                logViewEvent(ViewType.DOWNLOADED_PACK, stickerIds.toMutableList())

                // The timer restarts after a send, so a later pause needs another second on screen
                // before it sends again.
                lastResumeTime = System.currentTimeMillis()

            } catch (exception: Exception) {
                DLog.e("$TAG: addAnalyticsEvent Error : ${exception.message}")
            }
        }
    }

    companion object {
        const val TAG = "MJTStickerPackFragment"
        /**
         * Bundle key for the pack position, read in onCreateView.
         */
        const val ARG_PACK_INDEX = "com.zenrovio.mojitokuikit.ui.mjtstickerpackfragment.packindex"

        // Key to restore the Recycler state
        const val KEY_RECYCLER_STATE = "com.zenrovio.mojitokuikit.ui.recyclerview.state"
    }
}
