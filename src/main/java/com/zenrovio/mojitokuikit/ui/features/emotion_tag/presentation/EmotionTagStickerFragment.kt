/*
 * Shows stickers grouped by emotion tag: a row of tag tabs above a four-column sticker grid, both
 * filled from an activity-scoped EmotionTagViewModel. The tag-list observer builds the tabs and
 * wires tab selection to selectEmotionTag, and the sticker-list observer rebuilds the grid adapter
 * and restores the saved tab. A tapped sticker goes to MJTStickerChoiceViewModel as the choice and
 * into recents. Loading shows a progress overlay, and errors place one child state fragment whose
 * retry returns through onRetryConnection. View analytics are logged on pause and on tab change,
 * only when more than one second has passed since the last record or resume.
 */
package com.zenrovio.mojitokuikit.ui.features.emotion_tag.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.ServiceLocator
import com.google.android.material.tabs.TabLayout
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokcore.MJTAnalyticsService
import com.zenrovio.mojitokcore.schema.event.MJTChoiceMeta
import com.zenrovio.mojitokuikit.R
import com.zenrovio.mojitokuikit.databinding.MjtEmotionTagFragmentBinding
import com.zenrovio.mojitokuikit.result.ResultFetched.Status.ERROR
import com.zenrovio.mojitokuikit.result.ResultFetched.Status.LOADING
import com.zenrovio.mojitokuikit.result.ResultFetched.Status.SUCCESS
import com.zenrovio.mojitokuikit.ui.state.EtcFailStateFragment
import com.zenrovio.mojitokuikit.ui.state.InternalServiceFailStateFragment
import com.zenrovio.mojitokuikit.ui.state.NetworkFailStateFragment
import com.zenrovio.mojitokuikit.ui.state.NetworkRetryListener
import com.zenrovio.mojitokuikit.util.hasEmojiGlyph
import com.zenrovio.mojitokuikit.util.OnItemClickListener
import com.zenrovio.mojitokuikit.util.cancelAll
import com.zenrovio.mojitokuikit.util.StickerViewHolder
import com.zenrovio.mojitokuikit.util.logViewEvent
import com.zenrovio.mojitokuikit.util.sharedPool
import com.zenrovio.mojitokuikit.util.getMainColor
import com.zenrovio.mojitokuikit.util.tint
import com.zenrovio.mojitokuikit.viewmodel.MJTStickerChoiceViewModel

/**
 * 이모션 태그 기능의 스티커 화면
 */
class EmotionTagStickerFragment : Fragment(), NetworkRetryListener {

  /**
   * Activity-scoped, so the tag data and selectedPosition outlive this fragment's view being
   * recreated.
   */
  private val tagViewModel: EmotionTagViewModel by activityViewModels {
    EmotionTagViewModelFactory(ServiceLocator.emotionTagDomain)
  }

  /**
   * Activity-scoped, so the sticker choice set here is held beyond this fragment's view.
   */
  private val stickerViewModel: MJTStickerChoiceViewModel by activityViewModels()

  private var _binding: MjtEmotionTagFragmentBinding? = null
  /**
   * _binding is non-null only between onCreateView and onDestroyView; reading binding outside that
   * window throws.
   */
  private val binding get() = _binding!!

  /**
   * These lateinit views are assigned in onCreateView, before the observers registered in
   * onViewCreated use them.
   */
  private lateinit var tabLayout: TabLayout
  private lateinit var recyclerView: RecyclerView
  private lateinit var uiLanguage: String
  private lateinit var progressBarLayout: FrameLayout
  private lateinit var progressBar: ProgressBar

  // 애널리틱스 관련
  private var lastAnalyticsTime = System.currentTimeMillis() + 60000L

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    DLog.v("${TAG}: c")
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    DLog.v("${TAG}: cv")
    _binding = MjtEmotionTagFragmentBinding.inflate(inflater, container, false)

    val rootView = binding.root
    recyclerView = binding.mjtRecyclerView

    tabLayout = binding.mjtEmotionTagTabLayout
    val selectedColor =
      ContextCompat.getColor(requireContext(), R.color.mjtColorSecondary)

    tabLayout.setSelectedTabIndicatorColor(getMainColor())
    // The first argument is the unselected text color, so mjtColorSecondary colors unselected tabs
    // and the main color colors the selected one.
    tabLayout.setTabTextColors(selectedColor, getMainColor())

    uiLanguage = requireContext().getString(R.string.mjt_ui_language)
    // The tabs stay hidden until a SUCCESS fills them.
    tabLayout.visibility = View.INVISIBLE
    progressBarLayout = binding.stateLoading.progressBarLayout
    progressBar = binding.stateLoading.progressBar

    return rootView
  }

  override fun onDestroy() {
    super.onDestroy()

    DLog.v("${TAG}: d")
  }

  override fun onDestroyView() {
    super.onDestroyView()
    DLog.v("${TAG}: dv")
    _binding = null
  }

  override fun onPause() {
    super.onPause()
    DLog.v("${TAG}: p")

    // Records the stickers viewed since the last resume or tab change.
    addAnalyticsEvent()
  }

  override fun onResume() {
    super.onResume()
    DLog.v("${TAG}: r")

    // Restarts the one-second window. Until the first resume, the initial value of now plus 60000
    // ms keeps addAnalyticsEvent from logging.
    lastAnalyticsTime = System.currentTimeMillis()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    DLog.v("${TAG}: vc")

    // Observing with viewLifecycleOwner removes these observers when the view is destroyed, so a
    // recreated view does not stack them.
    tagViewModel.getTagStickers(uiLanguage).observe(viewLifecycleOwner) { responseData ->
      when (responseData.status) {
        SUCCESS -> {
          // SUCCESS is taken to carry data, and a null value throws here.
          val emotionTagStickerResults = responseData.data!!
          DLog.d("${TAG}: emotionTag2Stickers success size=[${emotionTagStickerResults.size}]")

          // A later SUCCESS, after a reload, replaces the tabs of the earlier one.
          tabLayout.removeAllTabs()
          for (emotionTagStickerResult in emotionTagStickerResults) {
            // A tag whose emoji has no glyph gets three spaces instead. Either way, the tab's tag
            // holds only the bare tag text that selectEmotionTag receives.
            if (hasEmojiGlyph(emotionTagStickerResult.tagEmoji)) {
              tabLayout.addTab(
                tabLayout.newTab().setText(emotionTagStickerResult.tagEmoji + " " + emotionTagStickerResult.tag)
                  .setTag(emotionTagStickerResult.tag)
              )
            } else {
              tabLayout.addTab(
                tabLayout.newTab().setText("   " + emotionTagStickerResult.tag)
                  .setTag(emotionTagStickerResult.tag)
              )
            }
          }
          tabLayout.visibility = View.VISIBLE

          // Clearing first keeps a repeated SUCCESS from adding a second listener that would
          // request each selection twice.
          tabLayout.clearOnTabSelectedListeners()
          tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
              tab?.let {
                cancelAll()
                // This runs before selectEmotionTag while the adapter still holds the previous
                // tag's stickers, so the event counts those. The timestamp reset below then starts
                // the window for the new tag.
                addAnalyticsEvent()
                tagViewModel.selectEmotionTag(uiLanguage, it.position, it.tag as String)
                DLog.d("${TAG}: emotionTag tab selected tag=[$tag]")
                lastAnalyticsTime = System.currentTimeMillis()
              }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
          })
          progressBarLayout.visibility = View.GONE
        }

        ERROR -> {
          DLog.e("${TAG}: get emotionTag2Stickers error\n${responseData.message}")
          progressBarLayout.visibility = View.GONE
          // Removing the old state fragment first keeps at most one STATE_FRAGMENT in the layout.
          clearStateFragment()
          when (responseData.errorCode) {
            4008 -> {
              DLog.e("[${responseData.errorCode}]\nerrorMessage=[${responseData.message}]")
              // "EMOTION_TAG_TAB" is the command passed back to onRetryConnection, which reloads
              // the tags.
              val fragment = NetworkFailStateFragment.newInstance("EMOTION_TAG_TAB")
              childFragmentManager.beginTransaction().add(
                R.id.mjt_emotion_tag_layout, fragment, "STATE_FRAGMENT"
              ).commit()
              DLog.e("${TAG}: add STATE_FRAGMENT EMOTION_TAG_TAB")
            }

            4001, 4003 -> {
              // These codes are only logged: no state fragment is shown, and the earlier one was
              // already removed.
              DLog.e("${TAG}: [${responseData.errorCode}]\nerrorMessage=[${responseData.message}]")
            }

            5000 -> {
              DLog.e("${TAG}: [${responseData.errorCode}]\nerrorMessage=[${responseData.message}]")
              val fragment = InternalServiceFailStateFragment()
              childFragmentManager.beginTransaction().add(
                R.id.mjt_emotion_tag_layout, fragment, "STATE_FRAGMENT"
              ).commit()
            }

            else -> {
              DLog.e("${TAG}: [${responseData.errorCode}]\nerrorMessage=[${responseData.message}]")
              val fragment = EtcFailStateFragment()
              childFragmentManager.beginTransaction().add(
                R.id.mjt_emotion_tag_layout, fragment, "STATE_FRAGMENT"
              ).commit()
            }

          }
        }

        LOADING -> {
          DLog.d("${TAG}: emotionTag2Stickers loading")
          progressBarLayout.visibility = View.VISIBLE
          // Tabs are hidden while loading and shown again only by SUCCESS.
          tabLayout.visibility = View.INVISIBLE

          progressBar.tint()
        }
      }
    }

    tagViewModel.getStickers().observe(viewLifecycleOwner) { stickerList ->
      val adapter = StickerAdapter(this, stickerList).apply {
        listener = object : OnItemClickListener {
          override fun onItemClick(holder: StickerViewHolder, view: View, position: Int) {
            DLog.v("${TAG}: sticker adapter click")

            val sticker = getSticker(position)
            val emotionTag = MJTAnalyticsService.ViewType.EMOTION_TAG

            stickerViewModel.run {
              val emotionTagStickerChoiceMeta = MJTChoiceMeta(
                sticker.id,
                sticker.stickerPackId,
                emotionTag,
                null,
              )

              // The choice meta carries the sticker id, its pack id and the EMOTION_TAG view type,
              // with null as the fourth field. The same sticker is then inserted into recents.
              setStickerSelected(sticker, emotionTagStickerChoiceMeta, emotionTag)
              insertStickerRecent(sticker)
            }
          }
        }
      }

      // With the shared pool, view holders can be reused by other RecyclerViews on sharedPool.
      // setRecycleChildrenOnDetach returns this grid's children to it when the RecyclerView
      // detaches.
      recyclerView.setRecycledViewPool(sharedPool)

      val gridLayoutManager = GridLayoutManager(recyclerView.context, 4)
      gridLayoutManager.setRecycleChildrenOnDetach(true)
      recyclerView.layoutManager = gridLayoutManager
      recyclerView.adapter = adapter

      // 선택되어 있던 탭 위치로 복원
      val scrollPosition = tagViewModel.selectedPosition
      // With selectedPosition 2, the indicator scrolls to tab 2 and selects it. If tab 2 is
      // already selected, TabLayout calls onTabReselected, which is empty, so no new request is
      // made.
      tabLayout.setScrollPosition(scrollPosition, 0.0f, true)
      tabLayout.selectTab(tabLayout.getTabAt(scrollPosition))
    }

    tagViewModel.connectivityStatus.observe(viewLifecycleOwner) {
      if (it.isOnline()) {
        DLog.d("${TAG}: Online status=$it")

        try {
          // Rebinds every item only when the grid is visible and has items; any failure is caught
          // and logged rather than thrown.
          if (recyclerView.isVisible &&
            recyclerView.adapter != null && (recyclerView.adapter?.itemCount ?: 0) > 0
          ) {
            recyclerView.adapter?.notifyDataSetChanged()
          }
        } catch (e: Exception) {
          DLog.e("${TAG}: Connectivity UI Updating Failed : ${e.message}")
        }
      }
    }
  }

  private fun clearStateFragment() {
    val fragment = childFragmentManager.findFragmentByTag("STATE_FRAGMENT")
    if (fragment != null) {
      DLog.d("${TAG}: clear STATE_FRAGMENT")
      // The synchronous removal finishes before the caller adds the next state fragment under the
      // same tag. Allowing state loss lets it run even after state is saved.
      childFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss()
    }
  }


  /*--------------------------------
      이모션 태그 Tab
  -------------------------------- */
  override fun onRetryConnection(cmd: String) {
    DLog.v("${TAG}: onRetryConnection")

    // Only "EMOTION_TAG_TAB" triggers a reload; other commands are ignored.
    when (cmd) {
      "EMOTION_TAG_TAB" -> requestEmotionTags()
    }
  }

  private fun requestEmotionTags() {
    // Reloads the tags for the current uiLanguage.
    tagViewModel.reloadKeywordTags(
      uiLanguage
    )
  }


  /**
   * 애널리틱스 로그
   * - 마지막 기록 후 1초가 지났을 때만 이벤트 레코딩
   */
  private fun addAnalyticsEvent() {
    // If last was t and now is t+800, nothing is logged; at t+1500 it logs. A null or
    // non-StickerAdapter adapter makes the cast throw, which is caught, and the timestamp then
    // stays unchanged.
    if (lastAnalyticsTime < (System.currentTimeMillis() - 1000L)) {
      try {
        ((recyclerView.adapter) as StickerAdapter).run {
          val viewStickerIds = getStickerIds()
          logViewEvent(MJTAnalyticsService.ViewType.EMOTION_TAG, viewStickerIds.toMutableList())
        }
        lastAnalyticsTime = System.currentTimeMillis()
      } catch (e: Exception) {
        DLog.e("${TAG}: addAnalyticsEvent Error : ${e.message}")
      }
    }
  }


  companion object {
    /**
     * Prefixes every DLog line from this fragment.
     */
    const val TAG = "MJTEmotionTag2StickerFragment"
  }

}
