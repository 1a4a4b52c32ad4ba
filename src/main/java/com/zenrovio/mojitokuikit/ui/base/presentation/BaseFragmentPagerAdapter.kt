/*
 * Shows one tab page at a time in mjt_tab_fragment_container through the parent fragment's child
 * manager, and finds the current page by the tag TAB_FRAGMENT. Pages run Recent first, then one
 * per sticker pack, then Trending, emotion tag and Search last. Before a page is replaced, its
 * instance state is stored by key and given to the next fragment built for that key. updatePacks
 * sets the packs and builds the key-to-position index.
 */
package com.zenrovio.mojitokuikit.ui.base.presentation

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokcore.service.response.MJTStickerPack
import com.zenrovio.mojitokuikit.R
import com.zenrovio.mojitokuikit.ui.features.emotion_tag.presentation.EmotionTagStickerFragment
import com.zenrovio.mojitokuikit.ui.features.recent.presentation.MJTRecentStickerFragment
import com.zenrovio.mojitokuikit.ui.features.search.presentation.SearchStickerFragment
import com.zenrovio.mojitokuikit.ui.features.sticeker_pack.presentation.StickerPackFragment
import com.zenrovio.mojitokuikit.ui.features.trending.presentation.TrendingStickerFragment

class BaseFragmentPagerAdapter(private val parentfragment: Fragment)  {
    /**
     * Recent, Trending, emotion tag and Search are always present, so the count is 4 plus the
     * number of packs.
     */
    private val fixedTabCount = 4 // Recent + Trending + emotion tag + search

    // map for save fragment states
    private val savedStates = java.util.HashMap<String?, Fragment.SavedState?>()

    /**
     * Maps each fragment key to its current position; it is rebuilt only in updatePacks, so it
     * stays empty until that is first called.
     */
    private val pageIndexByKey = HashMap<String?, Int>()

    // sticker packs shown between the fixed tabs
    private var stickerPacks: List<MJTStickerPack>? = null

    // the key of argument
    private val argumentKey = "key.fragment"

    /**
     * Saved states are cleared because positions and pack keys may change with the new list. The
     * key index is then rebuilt, skipping null keys; a duplicate pack id keeps the later position.
     */
    fun updatePacks(packs: List<MJTStickerPack>?) {

        savedStates.clear()

        // update all data
        stickerPacks = packs
        pageIndexByKey.clear()

        // update for mapping
        for (i in 0 until getCount()) {
            getFragmentKey(i)?.let {
                pageIndexByKey[it] = i
            }

        }

    }

    fun getArgumentKey(): String {
        return argumentKey
    }

    /**
     * Builds the fragment for position, then saves the state of the fragment currently tagged
     * TAB_FRAGMENT under its argument key. It then replaces that fragment using the same tag, so
     * the next call finds it again.
     */
    fun showPage(position: Int) {
        val fragment = createFragment(position)
        parentfragment.childFragmentManager.findFragmentByTag("TAB_FRAGMENT")?.let {
            // save curr page state
            DLog.d("MJTBaseFragmentPagerAdapter: save  TAB_FRAGMENT")
            // requireArguments throws if the current fragment has no arguments; every fragment
            // built by createFragment has them.
            val key = it.requireArguments()[argumentKey] as String
            val state = parentfragment.childFragmentManager.saveFragmentInstanceState(it)
            savedStates[key] = state
        }
        parentfragment.childFragmentManager.beginTransaction()
            .replace(R.id.mjt_tab_fragment_container, fragment, "TAB_FRAGMENT")
            .commit()


    }

    fun getCount(): Int {
        return fixedTabCount + (if (stickerPacks != null) stickerPacks!!.size else 0)
    }

    /**
     * With two packs, count is 6: position 0 is recent, 1 and 2 are the pack ids, 3 is trending, 4
     * is emotiontag and 5 is search. With no packs, count is 4 and the pack range 1..0 is empty.
     */
    fun getFragmentKey(position: Int): String? {

        val count = getCount()

        return when {
            position == 0 -> {
                // Recent, key: recent
                "recent"
            }
            position == count - 3 -> {
                // Trending, key: trending
                "trending"
            }
            position == count - 2 -> {
                // emotion tag, key: emotiontag
                "emotiontag"
            }

            position == count - 1 -> {
                // Search , key: search
                return "search"
            }
            (position >= 1) and (position <= count - 4) -> {
                // Catches a null or too-short pack list, logs it and returns null instead of
                // throwing.
                try {
                    stickerPacks!![position - 1].id
                } catch (e: Exception) {
                    DLog.e("MJTBaseFragmentPagerAdapter: etFragmentKey error ${e.message}")
                    null
                }

            }
            else -> {
                null
            }
        }
    }

    /**
     * Uses the same position layout as getFragmentKey. Each fragment carries its key in its
     * arguments and starts from the saved state for that key when savedStates has one.
     */
    fun createFragment(position: Int): Fragment {

        val count = getCount()

        val key = getFragmentKey(position)

        return when {
            position == 0 -> {
                // Recent
                MJTRecentStickerFragment().also {
                    val bundle = Bundle()
                    bundle.putString(argumentKey, key)
                    it.arguments = bundle
                    val state = savedStates[key]
                    if(state != null) {
                        it.setInitialSavedState(state)
                    }
                }

            }

            position == count - 3 -> {
                TrendingStickerFragment().also {
                    val bundle = Bundle()
                    bundle.putString(argumentKey, key)
                    it.arguments = bundle
                    val state = savedStates[key]
                    if(state != null) {
                        it.setInitialSavedState(state)
                    }
                }
            }

            position == count - 2 -> {
                EmotionTagStickerFragment().also {
                    val bundle = Bundle()
                    bundle.putString(argumentKey, key)
                    it.arguments = bundle
                    val state = savedStates[key]
                    if(state != null) {
                        it.setInitialSavedState(state)
                    }
                }
            }

            // Search
            position == count - 1 -> {
                SearchStickerFragment().also {
                    val bundle = Bundle()
                    bundle.putString(argumentKey, key)
                    it.arguments = bundle
                    val state = savedStates[key]
                    if(state != null) {
                        it.setInitialSavedState(state)
                    }
                }
            }
            else -> {
                // Any position not matched above is treated as a pack page; ARG_PACK_INDEX holds
                // the index into the pack list, position - 1.
                StickerPackFragment().also {
                    val bundle = Bundle()
                    bundle.putInt(
                        StickerPackFragment.ARG_PACK_INDEX,
                        position - 1
                    )
                    bundle.putString(argumentKey, key)
                    it.arguments = bundle
                    val state = savedStates[key]
                    if(state != null) {
                        it.setInitialSavedState(state)
                    }
                }
            }

        }
    }

    /**
     * Returns null when no fragment is tagged TAB_FRAGMENT or it has no key argument.
     */
    fun getCurrentPageKey(): String? {
        var key: String? = null
        parentfragment.childFragmentManager.findFragmentByTag("TAB_FRAGMENT")?.let {
            // get current page key
            key = it.arguments?.get(argumentKey) as String?
            DLog.d("MJTBaseFragmentPagerAdapter: getCurrentPageKey=$key")


        }
        return key
    }

    /**
     * Removes the tagged fragment at once, even if the manager's state is already saved.
     * savedStates is not changed, so an earlier saved state can still be restored.
     */
    fun clearCurrentPage() {
        parentfragment.childFragmentManager.findFragmentByTag("TAB_FRAGMENT")?.let {
            // clear save current page state
            DLog.d("MJTBaseFragmentPagerAdapter: clear TAB_FRAGMENT")
            parentfragment.childFragmentManager.beginTransaction()
                .remove(it)
                .commitNowAllowingStateLoss()
        }
    }

    /**
     * Returns null for any key not indexed by the last updatePacks call.
     */
    fun findPageIndex(fragmentKey: String): Int? {
        DLog.d("MJTBaseFragmentPagerAdapter: findPageIndexByKey=${pageIndexByKey[fragmentKey]}")
        return pageIndexByKey[fragmentKey]
    }

    companion object {
        const val TAG = "MJTBaseFragmentPagerAdapter"

    }

}
