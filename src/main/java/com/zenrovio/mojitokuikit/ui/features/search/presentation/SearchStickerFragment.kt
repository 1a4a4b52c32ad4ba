/*
 * Shows a sticker search screen with a text field and a grid of results; when nothing has been
 * searched, it shows a row of keyword chips instead. Typing a term, pressing search or tapping a
 * chip calls the shared SearchViewModel. The observers set up in onViewCreated then switch between
 * the loading, tag, no-result and result-grid views. Keyword-tag and sticker errors each first
 * remove any old "STATE_FRAGMENT" child and may add a new one. That child's retry button calls
 * onRetryConnection. Picking a sticker hands it to MJTStickerChoiceViewModel as the selection and
 * stores it as recent.
 */
package com.zenrovio.mojitokuikit.ui.features.search.presentation

import android.content.Context.INPUT_METHOD_SERVICE
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokcore.MJTAnalyticsService
import com.zenrovio.mojitokcore.MJTManager
import com.zenrovio.mojitokcore.schema.event.MJTChoiceMeta
import com.zenrovio.mojitokuikit.R
import com.zenrovio.mojitokuikit.databinding.MjtSearchFragmentBinding
import com.zenrovio.mojitokuikit.result.ResultFetched.Status
import com.zenrovio.mojitokuikit.ui.state.EtcFailStateFragment
import com.zenrovio.mojitokuikit.ui.state.InternalServiceFailStateFragment
import com.zenrovio.mojitokuikit.ui.state.NetworkFailStateFragment
import com.zenrovio.mojitokuikit.ui.state.NetworkRetryListener
import com.zenrovio.mojitokuikit.util.tint
import com.zenrovio.mojitokuikit.util.OnItemClickListener
import com.zenrovio.mojitokuikit.util.StickerViewHolder
import com.zenrovio.mojitokuikit.util.logViewEvent
import com.zenrovio.mojitokuikit.util.sharedPool
import com.zenrovio.mojitokuikit.viewmodel.MJTStickerChoiceViewModel
import app.config.ServiceLocator
import java.util.Locale

/**
 * Implements NetworkRetryListener so the network-failure child fragment can call back into
 * onRetryConnection with the command string it was created with.
 */
internal class SearchStickerFragment : Fragment(), NetworkRetryListener {

    private var _binding: MjtSearchFragmentBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it after onDestroyView has set
     * _binding to null throws. The observers are bound to viewLifecycleOwner, so they stop before
     * that happens.
     */
    private val requireBinding get() = _binding!!

    private lateinit var textInputLayout: TextInputLayout
    private lateinit var editText: EditText
    private lateinit var recyclerView: RecyclerView
    private lateinit var enterSearchTermSnackbar: Snackbar
    /**
     * Taken from MJTManager when the fragment is constructed; if it is null, onViewCreated fills
     * it from the UI language before it is force-unwrapped for the keyword calls.
     */
    var searchLang: String? = MJTManager.searchLang
    /**
     * All three view models are scoped to the activity, so the query and results outlive this
     * fragment's view and are replayed when the view is rebuilt.
     */
    private val keywordTagViewModel: KeywordTagViewModel by activityViewModels(
        factoryProducer = { KeywordTagViewModelFactory(ServiceLocator.searchDomain) })
    private val stickerViewModel: SearchViewModel by activityViewModels(
        factoryProducer = { SearchViewModelFactory(ServiceLocator.searchFacade) }
    )
    private val choiceViewModel: MJTStickerChoiceViewModel by activityViewModels()
    /**
     * Chips take these colours in turn by index modulo the list size, so the seventh chip reuses
     * the first colour.
     */
    private val chipColors = listOf(
        R.color.mjtColorYellowChip,
        R.color.mjtColorOrangeChip,
        R.color.mjtColorGreenChip,
        R.color.mjtColorBlueChip,
        R.color.mjtColorPinkChip,
        R.color.mjtColorPurpleChip
    )

    /**
     * Language sent with every sticker search; onViewCreated overwrites the "en" default with the
     * string resource.
     */
    private var uiLang : String = "en"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        DLog.v("$TAG: cv")
        _binding = MjtSearchFragmentBinding.inflate(inflater, container, false)

        val root: View = requireBinding.root
        textInputLayout = requireBinding.mjtSearchStickerEditTextLayout
        // The clear icon resets the search in the view model and the text field, then brings back
        // the tag layout.
        textInputLayout.setEndIconOnClickListener {
            stickerViewModel.clearSearch()
            clearSearch()
            showSearchViews()
        }

        // Hidden until afterTextChanged sees at least one character.
        textInputLayout.isEndIconVisible = false

        editText = requireBinding.mjtSearchEditText
        recyclerView = requireBinding.mjtSearchStickerRecyclerView
        // Created once per view and reused whenever a search is submitted with an empty field.
        enterSearchTermSnackbar =
            Snackbar.make(
                root, getString(R.string.mjt_search_sticker_try_keyword_body),
                BaseTransientBottomBar.LENGTH_SHORT
            )

        // Returning true consumes every touch on the loading overlay, so the views under it cannot
        // be tapped while a request runs.
        requireBinding.stateLoading.progressBarLayout.setOnTouchListener { _, _ -> true }
        // Shows the cursor on touch but returns false, so the EditText still handles focus and
        // cursor placement itself.
        editText.setOnTouchListener { _, _ ->
            editText.isCursorVisible = true
            false
        }
        // Some keyboards send IME_ACTION_SEARCH, and hardware keys send an ENTER key event, so
        // both trigger a search.
        editText.setOnEditorActionListener { v, actionId, event ->
            DLog.d("$TAG: search edittext actionid=[${actionId}] keycode=[${event?.keyCode}]")
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                val searchTerm = v.text.toString()
                // An empty term does not reach the view model; the user only gets the snackbar
                // hint.
                if (searchTerm.isNotEmpty()) {
                    stickerViewModel.searchStickers(searchTerm, uiLang)
                    editText.isCursorVisible = false
                    requireBinding.stateEmpty.noSearchResult.visibility = View.GONE

                    hideKeyboard()
                } else {
                    enterSearchTermSnackbar.show()
                }
            }
            // Returning false leaves the IME's own handling of the action in place.
            false
        }
        editText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Fires for both user typing and the setText calls in this class. Emptying the field
            // switches back to the tag layout and hides the results and the no-result message.
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    if (it.isNotEmpty()) {
                        textInputLayout.isEndIconVisible = true
                    } else if (it.isEmpty()) {
                        textInputLayout.isEndIconVisible = false
                        requireBinding.mjtKeywordTagLayout.visibility = View.VISIBLE
                        recyclerView.visibility = View.GONE
                        requireBinding.stateEmpty.noSearchResult.visibility = View.GONE
                    }
                }
            }
        })
        editText.tint()
        requireBinding.stateLoading.progressBar.tint()

        return root
    }


    /**
     * Drops the binding so the destroyed view tree is not held while the fragment instance lives
     * on.
     */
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
     * "SEARCH_TAB" comes from a keyword-tag failure, so tags are reloaded. "SEARCH_TAB_VISIBLE"
     * comes from a sticker-search failure and only restores the search views without repeating the
     * search. Any other command does nothing.
     */
    override fun onRetryConnection(cmd: String) {
        DLog.v("$TAG: onRetryConnection $cmd")

        when (cmd) {
            "SEARCH_TAB" -> {
                reloadKeywordTags()
                showSearchViews()
            }
            "SEARCH_TAB_VISIBLE" -> {
                showSearchViews()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DLog.v("$TAG: vc")

        // The language is read from a string resource. If searchLang was not given and the
        // resource is "ko", both uiLang and searchLang become "en". If searchLang was given,
        // uiLang keeps the resource value, "ko" included.
        uiLang = requireContext().getString(R.string.mjt_ui_language)
        if (null == searchLang) {
            if(uiLang == "ko")
                uiLang = "en"
            searchLang = uiLang

        }

        // Loads the tags for searchLang and reacts to each LOADING, SUCCESS or ERROR result by
        // toggling the overlay or rebuilding the chips.
        keywordTagViewModel.getKeywordTags(searchLang!!).observe(viewLifecycleOwner, { keywordResult ->

            when (keywordResult.status) {
                Status.LOADING -> {
                    DLog.d("$TAG: keywordTags loading")
                    requireBinding.stateLoading.progressBarLayout.visibility = View.VISIBLE
                }
                Status.SUCCESS -> {

                    // Assumes a SUCCESS result always carries data; a null here throws.
                    val data = keywordResult.data!!
                    DLog.d("$TAG: keywordTags success size=[${data.size}]")

                    requireBinding.stateLoading.progressBarLayout.visibility = View.GONE

                    // Shows at most the first ten tags; a shorter list is shown whole.
                    renderKeywordChips(requireBinding.mjtKeywordTagChipGroup, data.take(10))
                }
                Status.ERROR -> {
                    DLog.e("$TAG: keywordTags error\n${keywordResult.message}")
                    requireBinding.stateLoading.progressBarLayout.visibility = View.GONE
                    // Removing the previous state fragment first keeps at most one child with the
                    // "STATE_FRAGMENT" tag inside the search layout.
                    clearStateFragment()
                    when (keywordResult.errorCode) {
                        4008 -> {
                            val fragment =
                                NetworkFailStateFragment.newInstance("SEARCH_TAB")
                            DLog.e("$TAG: [${keywordResult.errorCode}]\nerrorMessage=[${keywordResult.message}]")
                            childFragmentManager.beginTransaction().add(
                                R.id.mjt_search_sticker_layout,
                                fragment,
                                "STATE_FRAGMENT"
                            )
                                .commit()
                        }
                        5000 -> {
                            DLog.e("$TAG: [${keywordResult.errorCode}]\nerrorMessage=[${keywordResult.message}]")
                            val fragment = InternalServiceFailStateFragment()
                            childFragmentManager.beginTransaction().add(
                                R.id.mjt_search_sticker_layout,
                                fragment,
                                "STATE_FRAGMENT"
                            )
                                .commit()
                        }
                        // these codes are only logged, no state fragment is shown
                        4001, 4003 -> {
                            DLog.e("$TAG: [${keywordResult.errorCode}]\nerrorMessage=[${keywordResult.message}]")
                        }
                        else -> {
                            DLog.e("$TAG: [${keywordResult.errorCode}]\nerrorMessage=[${keywordResult.message}]")
                            val fragment = EtcFailStateFragment()
                            childFragmentManager.beginTransaction().add(
                                R.id.mjt_search_sticker_layout,
                                fragment,
                                "STATE_FRAGMENT"
                            )
                                .commit()
                        }
                    }
                }
            }
        })

        // Rebuilds the result area on each emission; a null result falls through to the empty
        // branch.
        stickerViewModel.getStickerResults().observe(viewLifecycleOwner, { results ->

            when (results?.status) {
                Status.LOADING -> {
                    DLog.d("$TAG: stickerList loading")
                    requireBinding.stateLoading.progressBarLayout.visibility = View.VISIBLE
                    requireBinding.stateLoading.progressBar.tint()
                    recyclerView.visibility = View.GONE
                }
                Status.SUCCESS -> {
                    val data = results.data!!
                    DLog.d("$TAG: stickerList success size=[${data.size}]")

                    requireBinding.stateLoading.progressBarLayout.visibility = View.GONE
                    requireBinding.mjtSearchStickerEditTextLayout.visibility = View.VISIBLE

                    // A null query marks the cleared state, in which an empty list means "show
                    // tags" rather than "no results".
                    val searchQuery = stickerViewModel.getCurrentQuery()
                    if (data.isEmpty()) {
                        if (null == searchQuery) {
                            requireBinding.mjtKeywordTagLayout.visibility = View.VISIBLE
                            requireBinding.stateEmpty.noSearchResult.visibility = View.GONE
                            recyclerView.visibility = View.GONE
                            DLog.d("$TAG: Tag layout, searchResult=[${data.size}], keyword=[$searchQuery]")
                        } else {
                            // Writing the query back restores the text after the view is recreated
                            // from the view model's cached result.
                            editText.setText(searchQuery)
                            requireBinding.stateEmpty.noSearchResult.visibility = View.VISIBLE
                            requireBinding.mjtKeywordTagLayout.visibility = View.INVISIBLE
                            recyclerView.visibility = View.GONE
                            DLog.d("$TAG: no search result, searchResult=[${data.size}], keyword=[$searchQuery]")
                        }
                    } else {
                        searchQuery?.let { editText.setText(it) }
                        recyclerView.visibility = View.VISIBLE
                        requireBinding.stateEmpty.noSearchResult.visibility = View.GONE
                        requireBinding.mjtKeywordTagLayout.visibility = View.INVISIBLE
                        DLog.d("$TAG: search result, searchResult=[${data.size}], keyword=[$searchQuery]")
                    }

                    // A fresh adapter is built for every successful result, so the grid always
                    // shows exactly this data list.
                    val stickerAdapter = StickerAdapter(this, data)
                    stickerAdapter.listener = object : OnItemClickListener {
                        override fun onItemClick(
                            holder: StickerViewHolder,
                            view: View,
                            position: Int
                        ) {
                            // The sticker is looked up by the clicked position; the metadata also
                            // records the current field text as the query.
                            val sticker = stickerAdapter.getStickerAt(position)

                            val viewType = MJTAnalyticsService.ViewType.SEARCH
                            val meta =
                                MJTChoiceMeta(
                                    stickerId = sticker.id,
                                    stickerPackId = sticker.stickerPackId,
                                    viewType = viewType,
                                    editText = editText.text.toString()
                                )
                            choiceViewModel.setStickerSelected(
                                sticker,
                                meta, viewType
                            )
                            // Besides being reported as the selection, the sticker is stored as a
                            // recent one.
                            choiceViewModel.insertStickerRecent(sticker)

                            // Moving focus to the grid takes it from the EditText before the
                            // keyboard is hidden.
                            recyclerView.requestFocus()
                            hideKeyboard()
                        }
                    }

                    recyclerView.let {
                        it.setRecycledViewPool(sharedPool)
                        // Four columns; recycleChildrenOnDetach returns the cells to the shared
                        // pool when the grid is detached, so other sticker lists can reuse them.
                        val layoutManager = GridLayoutManager(it.context, 4)
                        layoutManager.recycleChildrenOnDetach = true
                        it.layoutManager = layoutManager
                        it.adapter = stickerAdapter
                    }

                    val stickerIds = data.map {
                        it.id
                    }.toMutableList()

                    // The view event is logged only for non-empty results, so an empty search
                    // reports nothing.
                    if (stickerIds.isNotEmpty()) {
                        logViewEvent(
                            viewType = MJTAnalyticsService.ViewType.SEARCH,
                            stickerIds,
                        )
                    }
                }
                Status.ERROR -> {
                    DLog.d("$TAG: stickerList error\n\n${results.message}")
                    requireBinding.stateLoading.progressBarLayout.visibility = View.GONE

                    clearStateFragment()
                    when (results.errorCode) {
                        4008 -> {
                            // Using the "SEARCH_TAB_VISIBLE" command means a retry only restores
                            // the views and does not repeat the failed search.
                            val fragment = NetworkFailStateFragment.newInstance(
                                "SEARCH_TAB_VISIBLE"
                            )
                            DLog.e("$TAG: [${results.errorCode}]\nerrorMessage=[${results.message}]")
                            childFragmentManager.beginTransaction().add(
                                R.id.mjt_search_sticker_layout,
                                fragment,
                                "STATE_FRAGMENT"
                            )
                                .commit()
                            DLog.d("$TAG: add STATE_FRAGMENT SEARCH_TAB_VISIBLE")
                        }
                        5000 -> {
                            DLog.e("$TAG: [${results.errorCode}]\nerrorMessage=[${results.message}]")
                            val fragment = InternalServiceFailStateFragment()
                            childFragmentManager.beginTransaction().add(
                                R.id.mjt_search_sticker_layout,
                                fragment,
                                "STATE_FRAGMENT"
                            )
                                .commit()
                        }
                        // these codes are only logged, no state fragment is shown
                        4001, 4003 -> {
                            DLog.e("$TAG: [${results.errorCode}]\nerrorMessage=[${results.message}]")
                        }
                        else -> {
                            DLog.e("$TAG: [${results.errorCode}]\nerrorMessage=[${results.message}]")
                            val fragment = EtcFailStateFragment()
                            childFragmentManager.beginTransaction().add(
                                R.id.mjt_search_sticker_layout,
                                fragment,
                                "STATE_FRAGMENT"
                            )
                                .commit()
                        }
                    }
                }
                null -> {}
            }
        })

        // Reacts only to the online state; going offline leaves the screen as it is.
        stickerViewModel.getConnectivityStatus().observe(viewLifecycleOwner, {

            if (it.isOnline()) {
                DLog.d("$TAG: Online status=$it")

                try {
                    // On reconnect, a visible grid with items has all of its items rebound. Any
                    // exception is logged instead of propagated.
                    if (recyclerView.isVisible) {

                        recyclerView.let { rv ->
                            rv.adapter?.let { adapter ->
                                if (adapter.itemCount > 0) {
                                    adapter.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    DLog.e("$TAG: Connectivity UI Updating Failed : ${e.message}")
                }
            }

        })

    }

    /**
     * Clears the text, which also fires afterTextChanged and shows the tag layout. The end icon
     * and keyboard are then hidden as well.
     */
    private fun clearSearch() {
        editText.isCursorVisible = false
        editText.text?.clear()
        textInputLayout.isEndIconVisible = false
        hideKeyboard()
    }

    /**
     * requireActivity throws if the fragment is detached; the catch reduces that, or a failed
     * service lookup, to a debug log.
     */
    private fun hideKeyboard() {
        try {
            val inputManager =
                requireActivity().getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(editText.windowToken, 0)

        } catch (e: Exception) {
            DLog.d(e.message.toString())
        }
    }

    /**
     * Force-unwraps searchLang, which is only guaranteed non-null after onViewCreated has run.
     */
    private fun reloadKeywordTags() {
        keywordTagViewModel.reloadKeywordTags(searchLang!!)
    }


    /**
     * Resets to the idle layout: field and tags shown, results and the no-result message hidden.
     */
    private fun showSearchViews() {
        requireBinding.mjtSearchStickerEditTextLayout.visibility = View.VISIBLE
        requireBinding.mjtKeywordTagLayout.visibility = View.VISIBLE
        requireBinding.stateEmpty.noSearchResult.visibility = View.GONE
        recyclerView.visibility = View.GONE
    }

    private fun clearStateFragment() {
        // state fragment가 붙어있으면 remove
        val stateFragment =
            childFragmentManager.findFragmentByTag("STATE_FRAGMENT")
        if (null != stateFragment) {
            DLog.d("$TAG: clear STATE_FRAGMENT")
            // The removal is committed synchronously so it finishes before the caller's add
            // transaction, which is queued with commit(). Allowing state loss lets it run even
            // after the state is saved.
            childFragmentManager.beginTransaction().remove(stateFragment)
                .commitNowAllowingStateLoss()
        }
    }

    /**
     * Replaces all chips on each call, so repeated SUCCESS results do not pile up old chips.
     */
    private fun renderKeywordChips(chipGroup: ChipGroup, keywords: List<String>) {

        // The inflater is themed with MJTMaterialTheme so the Chip layout inflates with Material
        // attributes whatever the host theme is.
        val inflater =
            layoutInflater.cloneInContext(ContextThemeWrapper(requireActivity(), R.style.MJTMaterialTheme))
        chipGroup.removeAllViews()
        for (index in keywords.indices) {
            val chip = inflater.inflate(
                R.layout.m_j_t_view_holder_single_chip,
                chipGroup,
                false
            ) as Chip

            chip.isCheckable = false
            // Capitalises the first character and lowercases the rest with the default locale, so
            // "CAT" is shown as "# Cat".
            chip.text =
                "# ${keywords[index][0].uppercaseChar()}${
                    keywords[index].substring(1).lowercase(Locale.getDefault())
                }"
            // With six colours, index 7 gives 7 % 6 = 1, the orange chip.
            chip.setChipBackgroundColorResource(chipColors[index % chipColors.size])

            chip.setOnClickListener {
                if (it is Chip) {
                    // The raw keyword, not the formatted chip label, is placed in the field and
                    // sent to the search.
                    editText.setText(keywords[index])

                    stickerViewModel.searchStickers(keywords[index], uiLang)
                    editText.isCursorVisible = false
                    requireBinding.stateEmpty.noSearchResult.visibility = View.GONE

                    hideKeyboard()
                }
            }
            chipGroup.addView(chip)
        }
    }


    companion object {
        /**
         * Used as the prefix of every log line from this class.
         */
        const val TAG = "MJTSearchStickerFragment"
    }

}
