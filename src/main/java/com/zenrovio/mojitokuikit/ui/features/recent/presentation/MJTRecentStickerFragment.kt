/*
 * Shows recent stickers in a four-column grid, filled from the recent view model's LiveData and
 * rebuilt only when the mapped list content changes. Tapping a sticker sends it to the shared
 * choice view model, both as a selection and as a new recent entry. The grid's scroll state is
 * written in onSaveInstanceState, read back in onViewStateRestored and applied once, when the
 * first grid is built. On pause, a view analytics event with the shown ids is sent if the fragment
 * stayed resumed for over a second. Going online rebinds the visible cells.
 */
package com.zenrovio.mojitokuikit.ui.features.recent.presentation

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.ServiceLocator
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokcore.MJTAnalyticsService
import com.zenrovio.mojitokcore.schema.event.MJTChoiceMeta
import com.zenrovio.mojitokcore.schema.room.entity.MJTRecentStickerEntity
import com.zenrovio.mojitokcore.service.response.MJTSticker
import com.zenrovio.mojitokuikit.databinding.MjtRecentFragmentBinding
import com.zenrovio.mojitokuikit.util.OnItemClickListener
import com.zenrovio.mojitokuikit.util.StickerViewHolder
import com.zenrovio.mojitokuikit.util.logViewEvent
import com.zenrovio.mojitokuikit.util.sharedPool
import com.zenrovio.mojitokuikit.viewmodel.MJTStickerChoiceViewModel

class MJTRecentStickerFragment : Fragment() {

    /**
     * Scoped to the activity, so the factory runs only when the activity has no instance yet.
     */
    private val recentViewModel by activityViewModels<RecentStickerViewModel> {
        RecentStickerViewModelFactory(
            ServiceLocator.recentDomain)
    }

    private val choiceViewModel by activityViewModels<MJTStickerChoiceViewModel>()

    /**
     * Non-null only between onCreateView and onDestroyView; requireBinding relies on that.
     */
    private var binding: MjtRecentFragmentBinding? = null
    private lateinit var emptyText: TextView
    private lateinit var recyclerView: RecyclerView
    /**
     * Starts a minute ahead, so sendAnalyticsEvent skips until onResume sets the real start time.
     */
    private var lastAnalyticsTime = System.currentTimeMillis() + 60000
    /**
     * Scroll state from onViewStateRestored, held until the next grid build uses it.
     */
    private var savedLayoutState: Parcelable? = null
    /**
     * Copy of the list now shown, compared with each new emission to skip needless rebuilds.
     */
    private val recentStickers: ArrayList<MJTSticker> = arrayListOf()


    companion object {
        const val TAG = "MJTRecentStickerFragment"
        const val RECYCLER_STATE_KEY: String = "com.zenrovio.mojitokuikit.ui.recyclerview.state"
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        DLog.v("$TAG: cv")
        binding = MjtRecentFragmentBinding.inflate(inflater, container, false)
        recyclerView = requireBinding().mjtRecyclerView
        emptyText = requireBinding().mjtRecentStickerEmptyText

        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        DLog.v("$TAG: dv")
        binding = null
        // The next view's grid is empty, so its first list is shown even when unchanged.
        recentStickers.clear()

    }

    override fun onPause() {
        super.onPause()
        DLog.v("$TAG: p")
        sendAnalyticsEvent()
    }

    /**
     * Marks the start of the visible period that sendAnalyticsEvent measures on pause.
     */
    override fun onResume() {
        super.onResume()
        DLog.v("$TAG: r")
        lastAnalyticsTime = System.currentTimeMillis()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        DLog.v("$TAG: save")
        // Saved only when the view was created and a layout manager exists. onViewStateRestored
        // reads it back into savedLayoutState.
        if (::recyclerView.isInitialized) recyclerView.layoutManager?.onSaveInstanceState()?.let {
            outState.putParcelable(RECYCLER_STATE_KEY, it)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        DLog.v("$TAG: vc")

        // LiveData delivers only once the view is started, which is after onViewStateRestored, so
        // savedLayoutState is already set for the first build.
        recentViewModel.recentStickers.observe(viewLifecycleOwner) {
            // Reversed so the last stored entity shows first; for example, entities A, B, C appear
            // as C, B, A.
            val data = it.map { item: MJTRecentStickerEntity ->
                item.mjtSticker
            }.reversed()

            // Visibility is updated on every emission, even when the list itself is unchanged.
            emptyText.visibility = if (data.isNotEmpty()) View.GONE else View.VISIBLE

            // Compared element by element in order; an equal list keeps the current adapter and
            // scroll position.
            if (!areListsEqual(recentStickers, data)) {
                recentStickers.clear()
                recentStickers.addAll(data)

                // Each change builds a new adapter and layout manager, so scrolling resets except
                // for the one-time restore below.
                var adapter = MJTRecentAdapter(this@MJTRecentStickerFragment, data)

                adapter.clickListener = object : OnItemClickListener {
                    override fun onItemClick(holder: StickerViewHolder, view: View, position: Int) {
                        // The position comes from the holder, so getStickerAt reads the same list
                        // this adapter shows.
                        val sticker = adapter.getStickerAt(position)
                        val meta = MJTChoiceMeta(sticker.id,
                            sticker.stickerPackId,
                            MJTAnalyticsService.ViewType.RECENT,
                            null)
                        choiceViewModel.setStickerSelected(sticker,
                            meta,
                            MJTAnalyticsService.ViewType.RECENT)
                        // After the selection, the same sticker is also recorded as recent through
                        // the choice view model.
                        choiceViewModel.insertStickerRecent(sticker)
                    }

                }

                recyclerView.apply {
                    // The shared pool lets holders be reused across grids that use sharedPool, and
                    // recycleChildrenOnDetach returns children to it when the grid detaches.
                    this.setRecycledViewPool(sharedPool)
                    layoutManager = GridLayoutManager(this.context, 4).apply {
                        this.recycleChildrenOnDetach = true
                        // The saved scroll state is applied to the first rebuild only, then
                        // cleared, so later rebuilds do not jump back to it.
                        if (savedLayoutState != null) {
                            this.onRestoreInstanceState(savedLayoutState)
                            savedLayoutState = null
                        }
                    }
                    this.adapter = adapter
                }


            }
        }




        // When online, every cell of a visible, non-empty grid is rebound, so each sticker's
        // loadSticker runs again; failures are logged rather than thrown.
        recentViewModel.connectivityStatus.observe(viewLifecycleOwner) {
            if(it.isOnline()) {
                DLog.d("${TAG}:Online status=[${it}]")
                try {
                    if(recyclerView.visibility == View.VISIBLE)
                    {
                        val adapter = recyclerView.adapter
                        if(adapter != null && adapter.itemCount > 0)
                            adapter.notifyDataSetChanged()
                    }
                } catch (e: Exception)
                {
                    DLog.e("${TAG}: Connectivity UI Updating Failed : ${e.message}")
                }
            }
        }

    }


    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Null on first creation, which leaves savedLayoutState unchanged.
        if (savedInstanceState != null) {
            DLog.v("$TAG: restore")
            savedLayoutState = savedInstanceState.getParcelable(RECYCLER_STATE_KEY)
        }
    }


    /**
     * Order matters: the same elements in a different order count as different.
     */
    private fun <T> areListsEqual(list1: List<T>, list2: List<T>): Boolean {
        // Check if the lists have the same size
        if (list1.size != list2.size) {
            return false
        }

        // Check if each element in the lists are the same
        for (i in list1.indices) {
            if (list2[i] != list1[i]) {
                return false
            }
        }

        // If all elements are the same, return true
        return true
    }

    /**
     * Throws NullPointerException when called outside the view's lifetime.
     */
    private fun requireBinding(): MjtRecentFragmentBinding {
        return binding!!
    }


    private fun sendAnalyticsEvent() {
        // Sends only if more than 1000 ms have passed since lastAnalyticsTime; for example,
        // resumed at 5000 and paused at 5800 gives 5000 < 4800, which is false, so nothing is
        // sent.
        if (lastAnalyticsTime < (System.currentTimeMillis() - 1000)) {
            try {

                // If no adapter is set yet, this cast throws, and the catch logs it, so nothing is
                // sent and lastAnalyticsTime is kept.
                val recentAdapter: MJTRecentAdapter =
                    recyclerView.adapter as MJTRecentAdapter
                val contentIds: MutableList<String> = recentAdapter.getStickerIds().toMutableList()
                logViewEvent(MJTAnalyticsService.ViewType.RECENT, contentIds)

                // Reset so that another pause within a second sends nothing.
                lastAnalyticsTime = System.currentTimeMillis()
            } catch (e: Exception) {
                DLog.e("${TAG}: addAnalyticsEvent Error : ${e.message}")
            }
        }

    }


}
