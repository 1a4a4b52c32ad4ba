/*
 * Shows a four-column grid of trending stickers loaded by an activity-scoped TrendingViewModel,
 * and passes sticker taps to the shared MJTStickerChoiceViewModel. The stickers observer in
 * onViewCreated drives the UI: loading shows a tinted progress bar, success builds a fresh adapter
 * and grid, and an error adds a child state fragment picked by error code. Scroll state goes from
 * onSaveInstanceState to onViewStateRestored into rvScrollState, and the next successful load
 * applies it. onResume and onPause bracket a visible interval, and a view analytics event with the
 * shown sticker ids is sent on pause when that interval passes a time gate.
 */
package com.zenrovio.mojitokuikit.ui.features.trending.presentation

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.ServiceLocator
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokcore.MJTAnalyticsService
import com.zenrovio.mojitokcore.schema.event.MJTChoiceMeta
import com.zenrovio.mojitokuikit.R
import com.zenrovio.mojitokuikit.databinding.TrendingFragmentBinding
import com.zenrovio.mojitokuikit.result.ResultFetched
import com.zenrovio.mojitokuikit.ui.state.EtcFailStateFragment
import com.zenrovio.mojitokuikit.ui.state.InternalServiceFailStateFragment
import com.zenrovio.mojitokuikit.ui.state.NetworkFailStateFragment
import com.zenrovio.mojitokuikit.ui.state.NetworkRetryListener
import com.zenrovio.mojitokuikit.util.OnItemClickListener
import com.zenrovio.mojitokuikit.util.SectionType
import com.zenrovio.mojitokuikit.util.StickerViewHolder
import com.zenrovio.mojitokuikit.util.logViewEvent
import com.zenrovio.mojitokuikit.util.sharedPool
import com.zenrovio.mojitokuikit.util.tint
import com.zenrovio.mojitokuikit.viewmodel.MJTStickerChoiceViewModel

class TrendingStickerFragment : Fragment(), NetworkRetryListener {

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window.
     */
    private var _binding : TrendingFragmentBinding? = null

    private lateinit var recyclerView : RecyclerView
    /**
     * Set only in onViewStateRestored and never cleared, so every later successful load restores
     * this same saved position.
     */
    private var rvScrollState : Parcelable? = null
    private lateinit var progressBarLayout : FrameLayout
    private lateinit var progressBar : ProgressBar

    /**
     * Scoped to the activity, so the last loaded result outlives this fragment's view and is
     * delivered again when a new view observes it.
     */
    private val trendingViewModel : TrendingViewModel by activityViewModels{
        TrendingViewModelFactory(ServiceLocator.trendingDomain)
    }

    private val stickerViewModel : MJTStickerChoiceViewModel by activityViewModels()


    private val binding get() = _binding!!
    /**
     * Starts one minute ahead so the one-second gate in sendTrendingAnalytics fails until onResume
     * stores the real time.
     */
    private var lastTime: Long = System.currentTimeMillis() + 60000

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        DLog.v("${TAG}: cv")
        _binding = TrendingFragmentBinding.inflate(inflater, container, false)
        val view = binding.root
        recyclerView = binding.recyclerView

        // progressBar 는 이 fragment 에서 사용
        progressBarLayout = binding.stateLoading.progressBarLayout
        progressBar = binding.stateLoading.progressBar
        return view
    }



    override fun onDestroyView() {
        super.onDestroyView()
        DLog.v("${TAG}: dv")
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        DLog.v("${TAG}: p")
        // Sends the view event for the interval that started at the last onResume.
        sendTrendingAnalytics()
    }

    override fun onResume() {
        super.onResume()
        DLog.v("${TAG}: r")
        lastTime = System.currentTimeMillis()
    }


    override fun onRetryConnection(cmd : String) {
        DLog.v("${TAG}: onRetryConnection ${cmd}")
        // Only the command given to NetworkFailStateFragment.newInstance triggers a reload; any
        // other command is ignored.
        when(cmd){
            "TRENDING_TAB" -> { reloadTrending() }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        DLog.v("${TAG}: save")
        // Nothing is saved before the view is created, nor while the layout manager is null,
        // which it is until the first successful load.
        if (::recyclerView.isInitialized) recyclerView.layoutManager?.onSaveInstanceState()?.let {
            outState.putParcelable(RECYCLER_STATE_KEY, it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        DLog.v("${TAG}: vc")

        // Bound to viewLifecycleOwner, so a recreated view registers again and gets the latest
        // result replayed.
        trendingViewModel.stickers.observe(viewLifecycleOwner) { resultFetched ->
            when (resultFetched.status) {
                ResultFetched.Status.SUCCESS -> {
                    // A SUCCESS result must carry non-null data; the !! throws otherwise.
                    DLog.d("${TAG}: trendingStickerList success size=[${resultFetched.data!!.size}]")
                    // INVISIBLE keeps the loading layout's space, unlike the GONE used for errors.
                    progressBarLayout.visibility = View.INVISIBLE
                    val stickers = resultFetched.data

                    // Each success builds a new adapter, which replaces the previous adapter and
                    // its data.
                    val adapter =  TrendingStickerAdapter(this@TrendingStickerFragment, stickers)

                    adapter.setOnItemClickListener(object : OnItemClickListener {
                        override fun onItemClick(
                            holder: StickerViewHolder,
                            view: View,
                            position: Int
                        ) {
                            // The position is resolved through this adapter, the one that bound
                            // the tapped item.
                            val sticker = adapter.getSticker(position)
                            val viewType = MJTAnalyticsService.ViewType.TRENDING
                            val stickerMeta =
                                MJTChoiceMeta(
                                    sticker.id,
                                    sticker.stickerPackId,
                                    viewType,
                                    null
                                )
                            stickerViewModel.setStickerSelected(sticker, stickerMeta, viewType)
                            stickerViewModel.insertStickerRecent(sticker)

                        }
                    })



                    recyclerView.apply {
                        // With setRecycleChildrenOnDetach(true), detached children go back to the
                        // shared pool, where other lists using sharedPool can reuse them.
                        setRecycledViewPool(sharedPool)
                        val gridLayoutManager = GridLayoutManager(context, 4)

                        gridLayoutManager.apply {
                            setRecycleChildrenOnDetach(true)
                            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                                override fun getSpanSize(position: Int): Int {
                                    // Headers fill all four columns, so each starts its own row; a
                                    // header followed by six stickers takes three rows: the
                                    // header, then four stickers, then two.
                                    return if (adapter.getItemViewType(position) == SectionType.TRENDING_HEADER.value)
                                        4
                                    else
                                        1
                                }
                            }
                        }
                        // The saved state goes to the layout manager before it is attached, so the
                        // next layout starts at the saved position.
                        if(rvScrollState != null)
                            gridLayoutManager.onRestoreInstanceState(rvScrollState)

                        layoutManager =  gridLayoutManager
                        this.adapter = adapter

                    }
                }
                ResultFetched.Status.ERROR -> {
                    DLog.d("${TAG}: trendingStickerList error\n${resultFetched.message}")
                    progressBarLayout.visibility = View.GONE

                    // Removes any earlier state fragment first, so only one fragment with this tag
                    // is shown; for 4001 and 4003 no new one is added, which leaves the area
                    // blank.
                    removeStateFragment()

                    // error code
                    when(resultFetched.errorCode){
                        // 4008 shows the network failure view with retry, 5000 shows the internal
                        // service failure view, and any other code except 4001 and 4003 shows the
                        // generic failure view.
                        4008 ->{
                            val stateFragment = NetworkFailStateFragment.newInstance("TRENDING_TAB")
                            DLog.e("${TAG}: [${resultFetched.errorCode}]\nerrorMessage=[${resultFetched.message}]")
                            childFragmentManager.beginTransaction()
                                .add(R.id.mjt_trending_layout, stateFragment, "STATE_FRAGMENT").commit()
                            DLog.d("${TAG}: add STATE_FRAGMENT SEARCH_TAB_VISIBLE")
                        }
                        4001 -> { DLog.e("${TAG}: [${resultFetched.errorCode}]\nerrorMessage=[${resultFetched.message}]") }
                        5000 -> {
                            DLog.e("${TAG}: [${resultFetched.errorCode}]\nerrorMessage=[${resultFetched.message}]")
                            childFragmentManager.beginTransaction()
                                .add(R.id.mjt_trending_layout, InternalServiceFailStateFragment(), "STATE_FRAGMENT").commit()
                        }
                        4003 -> { DLog.e("${TAG}: [${resultFetched.errorCode}]\nerrorMessage=[${resultFetched.message}]") }
                        else->{
                            DLog.e("${TAG}: [${resultFetched.errorCode}]\nerrorMessage=[${resultFetched.message}]")
                            childFragmentManager.beginTransaction()
                                .add(R.id.mjt_trending_layout, EtcFailStateFragment(), "STATE_FRAGMENT").commit()
                        }
                    }

                }
                ResultFetched.Status.LOADING -> {
                    DLog.d("${TAG}: trendingStickerList loading")

                    progressBarLayout.visibility = View.VISIBLE
                    // The tint is applied again on every loading emission.
                    progressBar.tint()

                }
            }
        }

        // When connectivity comes back, every bound item is forced to rebind, but only if the list
        // is visible and has items.
        trendingViewModel.connectivityStatus.observe(viewLifecycleOwner){
            if (it.isOnline()) {
                DLog.d("${TAG}: Online status=$it")
                // Any failure while refreshing is logged and not rethrown.
                try {
                    if (recyclerView.visibility == View.VISIBLE) {
                        val adapter = recyclerView.adapter
                        if (adapter != null && adapter.itemCount > 0) {
                            adapter.notifyDataSetChanged()
                        }
                    }
                } catch (e: Exception) {
                    DLog.e("${TAG}: Connectivity UI Updating Failed : ${e.message}")
                }
            }
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if(savedInstanceState != null){
            DLog.v("${TAG}: restore")
            // Stays null if no layout manager state was saved, for example when no load had
            // succeeded.
            rvScrollState =  savedInstanceState.getParcelable(RECYCLER_STATE_KEY)
        }
    }

    /**
     * commitNowAllowingStateLoss removes the fragment at once, before the error branch adds a new
     * one, and still works after state has been saved.
     */
    private fun removeStateFragment(){
        childFragmentManager.findFragmentByTag("STATE_FRAGMENT")?.let {
            DLog.d("${TAG}: clear STATE_FRAGMENT")
            childFragmentManager.beginTransaction().remove(it).
            commitNowAllowingStateLoss()
        }
    }

    fun reloadTrending() {
        trendingViewModel.reload()
    }

    private fun sendTrendingAnalytics() {
        // Fires only if more than a second passed since lastTime: resumed at 10_000 and paused at
        // 10_800 gives 10_000 < 9_800, which is false, so nothing is sent; paused at 12_000 gives
        // 10_000 < 11_000, so the event is sent.
        if (lastTime < System.currentTimeMillis() - 1000) {
            try {
                // Before any successful load the adapter is null, so the cast throws and the catch
                // logs it without sending an event.
                val trendingAdapter = recyclerView.adapter as TrendingStickerAdapter
                val stickerIds = trendingAdapter.getStickerIds()

                logViewEvent(MJTAnalyticsService.ViewType.TRENDING, stickerIds.toMutableList())
                // Resetting the time here means a quick second pause within a second sends
                // nothing.
                lastTime = System.currentTimeMillis()

            } catch (e: Exception) {
                DLog.e("${TAG}: addAnalyticsEvent Error : ${e.message}")
            }
        }
    }



    companion object {
        internal const val TAG = "MJTTrendingStickerFragment"

        /**
         * Bundle key for the grid layout manager's saved scroll state.
         */
        const val RECYCLER_STATE_KEY = "com.zenrovio.mojitokuikit.ui.recyclerview.state"
    }
}
