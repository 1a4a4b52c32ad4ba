/*
 * Hosts the sticker UI: a child container shows a state fragment while the app token loads or
 * fails, and the bottom tabs and pager fill with owned packs once the downloaded-packs view model
 * reports ready. Two activity-scoped view models drive it: DownloadedPacksViewModel supplies token
 * state, pack results, readiness and connectivity, while BillingViewModel supplies purchase state
 * and events. A purchase event with status "0000" triggers a resync of downloaded packs. A
 * touch-consuming overlay blocks the tab bar until a pack load ends in success or error. On
 * unsupported devices only the device-fail state is shown, and the billing lifecycle observer is
 * the only observer attached.
 */
package com.zenrovio.mojitokuikit.ui.base.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.config.ServiceLocator
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokcore.MJTAuthProvider.MJTAppTokenState
import com.zenrovio.mojitokcore.MJTManager
import com.zenrovio.mojitokcore.schema.room.entity.MJTDownloadedPackEntity
import com.zenrovio.mojitokcore.service.response.MJTStickerPack
import com.zenrovio.mojitokuikit.R
import com.zenrovio.mojitokuikit.billing.presentaion.BillingViewModel
import com.zenrovio.mojitokuikit.databinding.MjtBaseFragmentBinding
import com.zenrovio.mojitokuikit.extensions.launchIn
import com.zenrovio.mojitokuikit.result.ResultFetched.Status
import com.zenrovio.mojitokuikit.ui.setting.SettingsBottomSheetFragment
import com.zenrovio.mojitokuikit.ui.state.AuthFailStateFragment
import com.zenrovio.mojitokuikit.ui.state.AuthLoadingStateFragment
import com.zenrovio.mojitokuikit.ui.state.DeviceSupportFailStateFragment
import com.zenrovio.mojitokuikit.ui.state.NetworkFailStateFragment
import com.zenrovio.mojitokuikit.ui.state.NetworkRetryListener
import com.zenrovio.mojitokuikit.ui.store.StoreWebViewBottomSheetFragment
import com.zenrovio.mojitokuikit.util.isDeviceSupported
import com.zenrovio.mojitokuikit.util.cancelAll
import com.zenrovio.mojitokuikit.util.configurePool
import com.zenrovio.mojitokuikit.util.clearPool
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class BaseFragment : Fragment(), NetworkRetryListener {
    private var _binding: MjtBaseFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding: MjtBaseFragmentBinding get() = _binding!!
    /**
     * Read once from the arguments set by newInstance; it falls back to 0 when there are no
     * arguments or no height entry.
     */
    private val height: Int by lazy { arguments?.getInt(ARG_HEIGHT, 0) ?: 0 }
    private lateinit var basePagerAdapter: BaseFragmentPagerAdapter
    /**
     * Activity-scoped, so fragments of the same activity share one instance, and its state
     * outlives this fragment's view.
     */
    private val mjtBaseViewModel: DownloadedPacksViewModel by activityViewModels(factoryProducer = AuthViewModelFactoryProvider)

    private val mjtBillingViewModel: BillingViewModel by activityViewModels(factoryProducer = BillingViewModelFactoryProvider)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DLog.v("MJTBaseFragment: c")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        DLog.v("MJTBaseFragment: cv")
        // Paired with clearPool in onDestroyView, so the pool lasts as long as this view.
        configurePool(22)
        _binding = MjtBaseFragmentBinding.inflate(inflater, container, false)
        // Recreated with every view; it is lateinit, so it must be set here before the readyState
        // observer in onViewCreated uses it.
        basePagerAdapter = BaseFragmentPagerAdapter(this@BaseFragment)

        if (isDeviceSupported()) {
            // The loading state stays until the token observer replaces it, and the overlay below
            // blocks the tab bar meanwhile.
            setStateFragment(AuthLoadingStateFragment())
            binding.mjtStoreButton.setOnClickListener {
                DLog.v("MJTBaseFragment: store click")
                onStoreWebView()
            }

            // 전체 터치 이벤트 소모 및 시각적 표시
            binding.mjtBottomTabLayoutOverlay.visibility = View.VISIBLE
            // ConsumeTouchListener returns true for every event, so the tab bar receives no
            // touches until a finished pack load sets the overlay to GONE.
            binding.mjtBottomTabLayoutOverlay.setOnTouchListener(ConsumeTouchListener)
        } else {
            setStateFragment(DeviceSupportFailStateFragment())
        }

        // Attached for supported and unsupported devices alike, and bound to the view lifecycle,
        // so it goes away with the view.
        viewLifecycleOwner.lifecycle.addObserver(mjtBillingViewModel.getBillingObserver())

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DLog.v("MJTBaseFragment: vc")
        // On unsupported devices none of these observers are attached, so the device-fail state
        // stays on screen.
        if (isDeviceSupported()) {
            mjtBillingViewModel.getPurchaseStateLiveData().observe(viewLifecycleOwner) { isActiveInFlow ->
                DLog.v("MJTBaseFragment: billingFlowInProcess=[$isActiveInFlow]")
                // Copies the live data into plain properties on the view model; they change only
                // while this view is observing.
                mjtBillingViewModel.busy = isActiveInFlow
            }

            mjtBillingViewModel.getStickerPackLiveData().observe(viewLifecycleOwner) { canPurchaseSticker ->
                DLog.v("MJTBaseFragment: canPurchaseStickerLiveData=[$canPurchaseSticker]")
                mjtBillingViewModel.shoppingCompleted = canPurchaseSticker
            }

            // 여기서는 관찰자 패턴으로 이벤트를 수신한다.
            mjtBillingViewModel.getPurchaseEvents().onEach { event ->
                DLog.d("MJTBaseFragment: inventoryEvent received [${event.status}], [${event.message}]")
                // Only events whose status equals "0000" start a resync; any other status is only
                // logged.
                if (event.status == "0000") {
                    DLog.v("MJTBaseFragment: inventoryEvent 0000 received")
                    mjtBaseViewModel.syncDownloadedPacks()
                }
            }.launchIn(viewLifecycleOwner)

            // Compares the enum's value field; any value outside the four cases is only logged
            // while authentication goes on.
            mjtBaseViewModel.appTokenState.observe(viewLifecycleOwner) { appTokenState ->
                when (appTokenState.value) {
                    MJTAppTokenState.FAIL.value -> {
                        DLog.e("MJTBaseFragment:  appTokenLiveData FAIL !!!")
                        setStateFragment(AuthFailStateFragment())
                    }

                    MJTAppTokenState.FAIL_NETWORK.value -> {
                        DLog.e("MJTBaseFragment: appTokenLiveData FAIL_NETWORK !!!")
                        setStateFragment(NetworkFailStateFragment.newInstance("BASE_FRAGMENT_AUTH_NETWORK_FAIL"))
                    }

                    MJTAppTokenState.LOADING.value -> {
                        DLog.d("MJTBaseFragment: appTokenLiveData LOADING !!!")
                        setStateFragment(AuthLoadingStateFragment())
                        // Hides the tab bar while a token is fetched; the downloadedPacks observer
                        // makes it visible again.
                        binding.mjtBottomTabLayout.visibility = View.INVISIBLE
                    }

                    MJTAppTokenState.SUCCESS.value -> {
                        DLog.d("MJTBaseFragment: appTokenLiveData SUCCESS !!!")
                        // Success only starts the pack load; the state fragment stays until
                        // readyState reports true.
                        mjtBaseViewModel.loadDownloadedPacks()
                    }

                    else -> DLog.d("MJTBaseFragment: waiting for MJTAuthProvider success")
                }
            }

            mjtBaseViewModel.downloadedPacks.observe(viewLifecycleOwner) { result ->
                when (result.status) {
                    Status.SUCCESS -> {
                        // Assumes that a SUCCESS result always carries data; a null value here
                        // throws.
                        val downloadedPacks = result.data!!
                        DLog.d("MJTBaseFragment: syncDownloadedPacksLiveData success size=[${downloadedPacks.size}]")
                        binding.mjtBottomTabLayout.visibility = View.VISIBLE
                        binding.mjtBottomTabLayout.alpha = 1f
                        binding.mjtBottomTabLayoutOverlay.visibility = View.GONE
                    }

                    // An error unlocks the tab bar the same way success does, so the user is not
                    // left behind the overlay.
                    Status.ERROR -> {
                        DLog.d("MJTBaseFragment: syncDownloadedPacksLiveData error\n${result.message}")
                        binding.mjtBottomTabLayout.visibility = View.VISIBLE
                        binding.mjtBottomTabLayout.alpha = 1f
                        binding.mjtBottomTabLayoutOverlay.visibility = View.GONE
                    }

                    Status.LOADING -> {
                        DLog.d("MJTBaseFragment: syncDownloadedPacksLiveData loading")
                        binding.mjtBottomTabLayout.visibility = View.VISIBLE
                        // Dimmed to 0.3 with the touch-blocking overlay shown, so the bar stays
                        // visible but cannot be used while loading.
                        binding.mjtBottomTabLayout.alpha = 0.3f
                        binding.mjtBottomTabLayoutOverlay.visibility = View.VISIBLE
                    }
                }
            }

            mjtBaseViewModel.readyState.observe(viewLifecycleOwner) { isReady ->
                if (isReady) {
                    // Reads the latest downloadedPacks value directly; if none has arrived yet,
                    // the pager and tabs are built from an empty list.
                    val allEntities: List<MJTDownloadedPackEntity> = mjtBaseViewModel.downloadedPacks.value?.data ?: emptyList()
                    DLog.d("MJTBaseFragment: isDownloadedPacksReady is true !!! size=${allEntities.size}")
                    // Only entities whose ownership holds a sticker pack become pages and tabs.
                    val ownedPacks: List<MJTStickerPack> = allEntities.filter { it.mjtOwnership.stickerPack != null }.map { it.mjtOwnership.stickerPack!! }
                    DLog.d("MJTBaseFragment: initialize baseFragmentPageAdapter with ownedPacksFiltered size=[${ownedPacks.size}]")

                    // 여기서 pageAdapter 를 업데이트 한다.
                    val prevPackKey = basePagerAdapter.getCurrentPageKey()
                    // Replaces the pager content; the key read just before it lets the same pack
                    // be found again in the new list.
                    basePagerAdapter.updatePacks(ownedPacks)

                    // 이전 키의 인덱스를 찾지 못한 경우에만 첫 페이지로 이동한다.
                    val prevPosition: Int? = if (prevPackKey != null) {
                        basePagerAdapter.findPageIndex(prevPackKey)
                    } else {
                        null
                    }
                    // Example: with no previous key, targetPosition is 1, the pager jumps there
                    // and tab 1 is selected; with the key found at 5, the pager keeps its page and
                    // tab 5 is selected.
                    val targetPosition = prevPosition ?: 1
                    if (prevPosition == null) {
                        basePagerAdapter.showPage(targetPosition)
                    }

                    val tabRecyclerView = binding.mjtBottomTabRecyclerView
                    // A new layout manager and tab adapter are built on every ready event,
                    // replacing the earlier ones.
                    tabRecyclerView.layoutManager = LinearLayoutManager(tabRecyclerView.context, LinearLayoutManager.HORIZONTAL, false)
                    val adapter = StickerPackTabAdapter(this@BaseFragment, ownedPacks)
                    adapter.selectPosition(targetPosition) // 현재 포지션으로 초기 값 설정
                    if (prevPosition != null) {
                        tabRecyclerView.layoutManager?.let { layoutManager ->
                            val scrollToPosition = if (prevPosition >= ownedPacks.size - 4) prevPosition + 1 else if (prevPosition > 4) prevPosition - 3 else 0
                            layoutManager.scrollToPosition(scrollToPosition)
                        }
                    }

                    // A tap opens the settings sheet whatever the position; a long press shows the
                    // pager page at that position.
                    adapter.listener = object : ItemActionListener {
                        override fun onItemClick(vh: TabViewHolder?, view: View, position: Int) {
                            DLog.v("MJTBaseFragment: setting click")
                            onSettingsView()
                        }

                        override fun onItemLongClick(vh: TabViewHolder?, view: View, position: Int) {
                            DLog.v("MJTBaseFragment: tab click")
                            basePagerAdapter.showPage(position)
                        }
                    }
                    tabRecyclerView.adapter = adapter

                    // The state fragment stays on screen for 500 ms after the tabs are bound. Tied to
                    // the view lifecycle, so a view destroyed meanwhile cancels the wait; a new view
                    // gets readyState again.
                    viewLifecycleOwner.lifecycleScope.launch {
                        delay(500)
                        clearStateFragment()
                    }
                } else {
                    DLog.d("MJTBaseFragment: isDownloadedPacksReady is false !!!")
                }
            }

            // Only the online case acts; going offline changes nothing here.
            mjtBaseViewModel.connectivityStatus.observe(viewLifecycleOwner) { status ->
                if (status.isOnline()) {
                    // 연결이 가능한 상태이면..
                    DLog.d("MJTBaseFragment: Online status=$status")
                    try {
                        // 탭 목록이 보이는지 확인
                        val tabRecyclerView = binding.mjtBottomTabRecyclerView
                        if (tabRecyclerView.visibility == View.VISIBLE) {
                            tabRecyclerView.adapter?.let { adapter ->
                                // 아이템을 다시 로드하기 위해 어댑터 갱신
                                if (adapter.itemCount > 0) {
                                    // Rebinds every tab so each item is drawn again once the
                                    // connection is back; a hidden or empty list is left alone.
                                    adapter.notifyDataSetChanged()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception during the refresh is logged and swallowed, so a
                        // connectivity change cannot crash the fragment.
                        DLog.e("MJTBaseFragment: Connectivity UI Updating Failed : ${e.message}")
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        DLog.v("MJTBaseFragment: start")
    }

    override fun onResume() {
        super.onResume()
        DLog.v("MJTBaseFragment: r")
    }

    override fun onPause() {
        super.onPause()
        DLog.v("MJTBaseFragment: p")
    }

    override fun onStop() {
        super.onStop()
        DLog.v("MJTBaseFragment: stop")
        // Sends the collected analytics data each time the fragment stops.
        ServiceLocator.analyticsService.sendAnalyticsData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        DLog.v("MJTBaseFragment: dv")
        // Undoes configurePool from onCreateView; the binding is cleared last so the destroyed
        // views are not retained.
        clearPool()
        cancelAll()
        _binding = null
    }

    override fun onRetryConnection(cmd: String) {
        DLog.v("MJTBaseFragment: onRetryConnection $cmd")
        // Only the command passed to NetworkFailStateFragment for an auth network failure is
        // handled; any other command is ignored.
        when (cmd) {
            "BASE_FRAGMENT_AUTH_NETWORK_FAIL" -> {
                // Runs in its own IO scope rather than the view's lifecycle scope, so leaving the
                // screen does not cancel the reconnect.
                CoroutineScope(Dispatchers.IO).launch {
                    MJTManager.authProvider.reconnect()
                }
            }
        }
    }

    private fun clearStateFragment() {
        // check if any state fragment exists
        val fragment = childFragmentManager.findFragmentByTag("STATE_FRAGMENT")
        if (fragment != null) {
            DLog.d("MJTBaseFragment: clear STATE_FRAGMENT")
            // Runs synchronously and does not throw after state is saved, so the removal finishes
            // before setStateFragment adds the next fragment, and it also works from the delayed
            // coroutine.
            childFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss()
        }
    }

    private fun onSettingsView() {
        val settingSheet = SettingsBottomSheetFragment()
        DLog.d("MJTBaseFragment: show settings")
        // Shown on the activity's fragment manager, so the sheet is not a child of this fragment.
        settingSheet.show(requireActivity().supportFragmentManager, "MJTSettingsBottomSheetFragment")
    }

    private fun onStoreWebView() {
        val storeWebViewSheet = StoreWebViewBottomSheetFragment()
        DLog.d("MJTBaseFragment: show store web view")
        storeWebViewSheet.show(requireActivity().supportFragmentManager, "MJTStoreWebViewBottomSheetFragment")
    }

    private fun setStateFragment(fragment: Fragment) {
        clearStateFragment()
        // Uses the same STATE_FRAGMENT tag that clearStateFragment looks up; this commit is
        // asynchronous, unlike the removal before it.
        childFragmentManager.beginTransaction()
            .replace(R.id.mjt_state_fragment_container, fragment, "STATE_FRAGMENT")
            .commit()
    }

    companion object {
        const val TAG = "MJTBaseFragment"
        const val ARG_HEIGHT = "com.zenrovio.mojitokuikit.mjtbasefragment.height"

        /**
         * BaseFragment 의 팩토리 메서드
         *
         * @param height 인자로 저장되는 높이 값입니다.
         * @return BaseFragment 의 인스턴스입니다.
         */
        fun newInstance(height: Int): BaseFragment {
            val args = Bundle().apply {
                // Stored under ARG_HEIGHT, the key the height property reads.
                putInt(ARG_HEIGHT, height)
            }
            return BaseFragment().also { it.arguments = args }
        }
    }
}
