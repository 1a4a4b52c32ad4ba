/*
 * Shows a horizontal strip of stickers returned by RtsViewModel for text supplied by the host, and
 * passes sticker picks to a view model shared across the activity. The host either calls
 * setEditText and then searchAndUpdate(), or passes a keyword directly; both paths hand the text
 * and lang to searchDebounced. RtsResultObserver is bound to the view lifecycle and reacts to each
 * ResultFetched on results. It hides the strip on an error or on empty data; otherwise it installs
 * a fresh RtsStickerAdapter, shows the strip and logs a view event. A chosen sticker is sent to
 * the shared choice view model, both as the selection and as a recent entry.
 */
package com.zenrovio.mojitokuikit.ui.rts.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.ServiceLocator
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokcore.MJTAnalyticsService
import com.zenrovio.mojitokcore.MJTManager
import com.zenrovio.mojitokcore.MJTRTSOptimizer
import com.zenrovio.mojitokcore.schema.event.MJTChoiceMeta
import com.zenrovio.mojitokcore.service.response.MJTSticker
import com.zenrovio.mojitokuikit.R
import com.zenrovio.mojitokuikit.databinding.MjtRtsFragmentBinding
import com.zenrovio.mojitokuikit.result.ResultFetched
import com.zenrovio.mojitokuikit.util.isDeviceSupported
import com.zenrovio.mojitokuikit.util.OnItemClickListener
import com.zenrovio.mojitokuikit.util.StickerViewHolder
import com.zenrovio.mojitokuikit.util.logViewEvent
import com.zenrovio.mojitokuikit.util.sharedPool
import com.zenrovio.mojitokuikit.viewmodel.MJTStickerChoiceViewModel

// RTS 결과를 보여주는 fragment 입니다.
class RtsFragment(
    private var options: Array<MJTRTSOptimizer> = arrayOf()
) : Fragment() {

    private var _binding: MjtRtsFragmentBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val binding get() = _binding!!
    private lateinit var viewModel: RtsViewModel
    /**
     * Scoped to the activity's ViewModelStore, so the same instance is shared with anything else
     * in the activity that asks for it this way.
     */
    internal val stickerChoiceViewModel : MJTStickerChoiceViewModel by createViewModelLazy(MJTStickerChoiceViewModel::class, {requireActivity().viewModelStore}, factoryProducer = {requireActivity().defaultViewModelProviderFactory})

    /**
     * Source of the text for searchAndUpdate() and for the choice meta; it stays null until
     * setEditText is called.
     */
    private var editText: EditText? = null

    private lateinit var rtsLayout: View
    private lateinit var recyclerView: RecyclerView
    /**
     * Sent with every search; it stays "en" until onCreateView reads the resource, so any search
     * made earlier uses "en".
     */
    private var lang: String = "en"

    companion object{
        const val TAG = "MJTRTSFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DLog.v("MJTRTSFragment: c")
        // Scoped to this fragment, so results survive view recreation but not the fragment's
        // removal.
        viewModel = ViewModelProvider(this,
            RtsViewModelFactory(ServiceLocator.rtsDomain)).get(RtsViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        DLog.v("MJTRTSFragment: cv")
        _binding = MjtRtsFragmentBinding.inflate(inflater, container, false)
        rtsLayout = binding.root.apply {
            // Kept hidden until a non-empty success result arrives.
            visibility = View.GONE
        }
        recyclerView = binding.mjtRtsRecyclerview.apply {
            // The pool is shared across lists; recycleChildrenOnDetach below returns this list's
            // views to it on detach, so other lists can reuse them.
            this.setRecycledViewPool(sharedPool)
            val lm = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
            lm.recycleChildrenOnDetach = true
            this.layoutManager = lm
        }

        lang = requireContext().getString(R.string.mjt_ui_language)
        // Example: a "ko" resource with searchLang null gives "en", a "ko" resource with
        // searchLang set keeps "ko", and any other resource value is kept as it is.
        if(MJTManager.searchLang == null && lang == "ko"){
            // 검색 언어가 없고 한국어일 때는 영어로 변경
            lang = "en"
        }

        return binding.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
        DLog.v("MJTRTSFragment: dv")
        // rtsLayout and recyclerView still point at the old views until the next onCreateView
        // reassigns them.
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        DLog.v("MJTRTSFragment: p")
    }

    override fun onResume() {
        super.onResume()
        DLog.v("MJTRTSFragment: r")
    }

    override fun onStart() {
        super.onStart()
        DLog.v("MJTRTSFragment: start")
    }

    override fun onStop() {
        super.onStop()
        DLog.v("MJTRTSFragment: stop")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DLog.v("MJTRTSFragment: vc")
        // Observing with viewLifecycleOwner stops delivery when the view is destroyed, so the
        // observer only touches the current rtsLayout and recyclerView.
        viewModel.results
            .observe(
                viewLifecycleOwner,
                RtsResultObserver(this)
            )
    }

    /**
     * A nested class that takes the fragment explicitly, which lets it reach the fragment's
     * private views and view models.
     */
    class RtsResultObserver(
        private val fragment: RtsFragment
    ): Observer<ResultFetched<List<MJTSticker>>>{
        override fun onChanged(value: ResultFetched<List<MJTSticker>>) {
            when (value.status){
                ResultFetched.Status.SUCCESS -> {
                    // A SUCCESS value is expected to carry data; a null here throws.
                    val data = value.data!!
                    DLog.d("MJTRTSFragment: RTS success size=[${data.size}]")
                    if (data.isEmpty()){
                        fragment.rtsLayout.visibility = View.GONE
                    }else{

                        fragment.rtsLayout.apply { visibility = View.VISIBLE }
                        // Each result gets a new adapter that replaces the previous one, so the
                        // whole strip is redrawn.
                        val adapter = RtsStickerAdapter(fragment, data)
                        adapter.clickListener = object : OnItemClickListener { override fun onItemClick(holder: StickerViewHolder, view: View, position: Int) {
                            DLog.v("MJTRTSFragment: sticker adatpter click")
                            // The position comes from a sticker cell, so it indexes the sticker
                            // list; the trailing more cell has its own click handler.
                            val sticker = adapter.getSticker(position)

                            val via = MJTAnalyticsService.ViewType.RTS
                            // The typed text is stored with the choice, or null when no EditText
                            // has been set.
                            val meta = MJTChoiceMeta(sticker.id, sticker.stickerPackId, via, fragment.editText?.text?.toString())
                            fragment.stickerChoiceViewModel.setStickerSelected(sticker, meta, via)
                            fragment.stickerChoiceViewModel.insertStickerRecent(sticker)
                        } }

                        fragment.recyclerView.adapter = adapter

                        val stickerIds = data.map { v -> v.id }
                        if (stickerIds.isNotEmpty()){
                            // One view event per result, listing every shown sticker id in list
                            // order.
                            logViewEvent(MJTAnalyticsService.ViewType.RTS, stickerIds.toMutableList())
                        }
                    }
                }
                ResultFetched.Status.ERROR -> {
                    // The previous adapter stays attached but becomes invisible.
                    fragment.rtsLayout.visibility = View.GONE
                    DLog.e("MJTRTSFragment: RTS error\n ${value.errorCode} ${value.message}")
                }
                ResultFetched.Status.LOADING -> {
                    // Loading leaves visibility unchanged, so the previous result stays on screen
                    // until the next value arrives.
                    DLog.d("MJTRTSFragment: RTS loading")
                }
            }
        }
    }

    // 설정된 editText 의 텍스트로 RTS 검색을 실행합니다.
    fun searchAndUpdate(){
        // On unsupported devices the search is skipped silently and the strip stays as it was.
        if(!isDeviceSupported()){
            return
        }
        val editText = this.editText
        if(editText != null){
            var text = editText.text.toString()

            // Empty text is passed through unchanged.
            viewModel.searchDebounced(text, lang)
        }else{
            DLog.e("MJTRTSFragment:  need editText first")
        }
    }

    /**
     * Must be called before searchAndUpdate() can search, and before a pick if its meta should
     * include the typed text.
     */
    fun setEditText(editText: EditText){
        this.editText = editText
    }

    fun searchAndUpdate(keyword: String){
        if(!isDeviceSupported()){
            return
        }
        try {
            // Unlike the EditText variant, exceptions thrown by the view model are caught and
            // logged here.
            viewModel.searchDebounced(keyword, lang)
        }catch (err:Exception){
            DLog.e("MJTRTSFragment: ailed to run search  keyword=[$keyword] : ${err.message}")
        }
    }
}
