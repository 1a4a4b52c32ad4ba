/*
 * Turns typed text into emoji tags using a local search database, then into stickers fetched from
 * a remote API, and also wraps the keyword-tag and prepare calls to that API. setup must run
 * first: it stores the API and token provider and opens the database that text2Emojis queries.
 * text2Stickers runs text2Emojis and, if any tag came back, gets a user token, downloads the full
 * tag-to-stickers list and returns the stickers of the first tag. The network methods map failure
 * statuses and network exceptions onto MJTException codes, while prepare folds every failure into
 * false.
 */
package com.zenrovio.mojitokcore

import android.accounts.NetworkErrorException
import android.app.Application
import android.content.Context
import com.zenrovio.mojitokcore.rts.DbFileManager
import com.zenrovio.mojitokcore.rts.SearchDbHelper
import com.zenrovio.mojitokcore.rts.utils.EmojiTextUtils
import com.zenrovio.mojitokcore.rts.utils.ZenrovioLogger
import com.zenrovio.mojitokcore.rts.utils.TokenUtils
import com.zenrovio.mojitokcore.service.MJTSearchApi
import com.zenrovio.mojitokcore.service.response.MJTSticker
import com.zenrovio.mojitokcore.service.response.MJTTag2Stickers
import com.zenrovio.mojitokcore.service.response.Meta
import com.zenrovio.mojitokcore.service.response.ResponseBody
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Locale
import kotlin.coroutines.cancellation.CancellationException
import org.json.JSONObject

class MJTSearchProvider : MJTSearchService {
    companion object {
        private const val TAG = "MJTSearchProvider"
    }

    /**
     * All three are assigned only in setup. Reading them before that throws
     * UninitializedPropertyAccessException. text2Emojis swallows it and returns an empty list, so
     * text2Stickers answers with an empty success. getKeywordTags turns it into MJTException 9000,
     * and prepare returns false.
     */
    private lateinit var searchApi: MJTSearchApi
    private lateinit var userTokenProvider: MJTUserTokenProvider
    private lateinit var dbModule: SearchDbHelper

    fun version(): String {
        return "2006151746"
    }

    /**
     * Returns this so construction and setup can be chained. A context that is not an Application
     * is only logged: setup continues and hands the same context, possibly null, to DbFileManager
     * and SearchDbHelper. The helper is built from dbPath after initialize has run, with schema
     * version 1.
     */
    fun setup(
        context: Context?,
        api: MJTSearchApi,
        tokenProvider: MJTUserTokenProvider
    ): MJTSearchProvider {
        if (context !is Application) {
            ZenrovioLogger.error("$TAG: context is not Application !")
        }

        this.searchApi = api
        this.userTokenProvider = tokenProvider

        val dbFileManager: DbFileManager = DbFileManager(context)
        dbFileManager.initialize(context)
        dbModule = SearchDbHelper(context, dbFileManager.dbPath, null, 1)

        return this
    }

    /**
     * Builds a tag list from the last one or two words of the text part of rawInput and from
     * matches for any emojis in its emoji part, then merges in trending keys. Any Exception is
     * printed and the list built so far is returned, empty at first, so callers get a list instead
     * of an exception.
     */
    private fun text2Emojis(rawInput: String, lang: String, tokensResult: JSONObject): List<String> {
        var emojiList: List<String> = ArrayList(5)

        try {
            val split = EmojiTextUtils.splitEmojis(rawInput)
            val text = EmojiTextUtils.normalize(split[0])
            val emojis = EmojiTextUtils.extractEmojis(split[1])

            ZenrovioLogger.debug("$TAG: text2emojis input = $text")

            // Example: if the text is "Good  Morning", lowercasing gives "good  morning", the
            // double space collapses, and the tokens are ["good", "morning"].
            val input = text.lowercase(Locale.getDefault()).trim { it <= ' ' }
            val inputTokens = input.replace(" +".toRegex(), " ").split(" ").toTypedArray()
            ZenrovioLogger.debug("$TAG: text2emojis size :: ${emojis.size}")

            var searchKey2: String
            var searchKey1: String

            if (!inputTokens.isNullOrEmpty()) {
                // With tokens ["good", "morning"], searchKey1 is "morning" and searchKey2 is "good
                // morning". With a single token, searchKey2 stays empty.
                searchKey1 = inputTokens[inputTokens.size - 1] // A
                searchKey2 = "" // A B

                if (inputTokens.size >= 2) {
                    searchKey2 =
                        "${inputTokens[inputTokens.size - 2]} ${inputTokens[inputTokens.size - 1]}"
                }

                if (inputTokens.size >= 3) {
                    val searchKey3 =
                        "${inputTokens[inputTokens.size - 3]} ${inputTokens[inputTokens.size - 2]} ${inputTokens[inputTokens.size - 1]}" // A B C
                }

                // A blacklisted key is blanked rather than dropped, so findTags always receives
                // both arguments, one or both possibly empty.
                if (TokenUtils.isBlacklisted(searchKey2, lang, tokensResult)) searchKey2 = ""
                if (TokenUtils.isBlacklisted(searchKey1, lang, tokensResult)) searchKey1 = ""

                var searchedEmojiList =
                    dbModule.findTags(searchKey2, searchKey1, lang)

                // When lang yields nothing, each fallback language of lang is tried in order and
                // the first non-empty result wins. If all of them are empty, the list stays empty.
                if (searchedEmojiList.isEmpty()) {
                    val codes = EmojiTextUtils.fromLanguageCode(lang).fallbackLanguages;
                    for (i in 0 until codes.size) {
                        val subLang = codes[i]
                        searchedEmojiList = dbModule.findTags(searchKey2, searchKey1, subLang)
                        if (searchedEmojiList.isNotEmpty()) {
                            break;
                        }
                    }
                }

                // Only for German are tags matched against the whole text merged in as well; lang
                // is lowercased first, so "DE" also qualifies.
                if (lang.lowercase(Locale.getDefault()) == "de") {
                    searchedEmojiList =
                        TokenUtils.mergeEmojis(searchedEmojiList, dbModule.queryEmojisByText(text, lang))
                }

                // Emoji-derived tags are merged after the text-based ones. The trending keys for
                // searchKey1 and then searchKey2 are merged with that list, and a blanked key is
                // still passed as an empty string.
                emojiList =
                    EmojiTextUtils.mergeEmojiLists(searchedEmojiList, dbModule.queryEmojisFromEmojis(emojis))
                emojiList = TokenUtils.mergeEmojis(
                    TokenUtils.getTrendingKeys(listOf<String>(searchKey1, searchKey2), lang, tokensResult)
                    , emojiList)
            } else {
                return emojiList
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        ZenrovioLogger.debug("$TAG: text2emojis  emojiList=[$emojiList]")
        return emojiList
    }

    /**
     * Only the language part before the first '-' or '_' is checked, lowercased, against twelve
     * codes. For example, "pt-BR" becomes "pt_BR", then "pt", which is accepted. Null is rejected,
     * and an empty string yields "", which is also rejected.
     */
    fun isSupportedLocale(locale: String?): Boolean {
        if (locale == null) return false
        val lang = locale.replace('-', '_').split("_")[0]
        val supportedLang = listOf("en", "ko", "ja", "fr", "es", "zh", "vi", "it", "pt", "ru", "de", "ar")
        return supportedLang.contains(lang.lowercase(Locale.getDefault()))
    }

    /**
     * Gets a user token from the provider before every request and returns the server body as is
     * on a success status. A failure status maps 400–499 to 4101, 500–599 to 5000 and any other
     * code to 9000, thrown as MJTException.
     */
    override suspend fun getKeywordTags(lang: String): ResponseBody<List<String>> {
        DLog.d("$TAG: getKeywordTags start")
        try {
            val userToken = userTokenProvider.getValidUserToken()
            DLog.d("$TAG: getTop20KeywordTags call")
            val response = searchApi.getTop20KeywordTags(userToken.zenrovioUserAccessToken, lang)
            if (response.isSuccessful) {
                DLog.d("$TAG: getTop20KeywordTags success")
                return response.body()!!
            } else {
                DLog.e("$TAG: getTop20KeywordTags failed ${response.message()}")
                when (response.code()) {
                    in 400..499 -> throw MJTException(
                        4101,
                        response.message()
                    )
                    in 500..599 -> {
                        throw MJTException(5000, response.message())
                    }
                    else -> throw MJTException(9000, response.message())
                }
            }
        } catch (e: Exception) {
            DLog.e("$TAG: getTop20KeywordTags error, ${e.message}")
            // MJTException is rethrown as is, so the codes set above are not turned into 9000; so is
            // a cancellation.
            // Listed network failures become 4008. Everything else becomes 9000, including a null
            // success body hitting !!.
            if (e is MJTException || e is CancellationException) {
                throw e
            } else if (e is ConnectException ||
                e is NetworkErrorException ||
                e is UnknownHostException ||
                e is SocketTimeoutException
            ) {
                throw MJTException(4008, "Network connection failed. ${e.message}")
            } else {
                throw MJTException(9000, e.message)
            }
        }
    }

    /**
     * Reports readiness as a plain Boolean. A failure response gives false through
     * prepareEmojiTag2Stickers, and any exception it throws, including MJTException and
     * cancellation, is logged and also gives false.
     */
    suspend fun prepare(): Boolean {
        try {
            DLog.d("$TAG: prepare start")
            val result = prepareEmojiTag2Stickers()
            if (result) {
                DLog.d("$TAG: prepare success")
            } else {
                DLog.d("$TAG: prepare failed")
            }
            return result
        } catch (e: Exception) {
            DLog.e("$TAG: prepare Exception" + " :" + e.message)
            return false
        }
    }

    override suspend fun text2Stickers(text: String, lang: String): ResponseBody<List<MJTSticker>> {
        // text2Emojis receives this empty JSONObject as tokensResult for its TokenUtils blacklist
        // and trending calls.
        val json = JSONObject()
        DLog.d("$TAG: tag2stickers start text=[$text], lang=[$lang]")
        val searchedEmojiTags = text2Emojis(text, lang, json)
        DLog.d("$TAG: text2Stickers searchedEmojiTags=[$searchedEmojiTags]")

        try {
            // With no tags, the method returns an empty list with Meta("0000") without fetching a
            // token or calling the API.
            if (searchedEmojiTags.isEmpty()) {
                return ResponseBody(emptyList(), Meta("0000"))
            }

             val userToken = userTokenProvider.getValidUserToken()
            DLog.d("$TAG: getEmojiTag2Stickers call")
            // The whole tag-to-stickers list is downloaded on every call, even though at most one
            // entry is used.
            val response = searchApi.getEmojiTag2Stickers(userToken.zenrovioUserAccessToken)
            if (response.isSuccessful) {
                DLog.d("$TAG: getEmojiTag2Stickers success")
                val emojiTag2StickersList: List<MJTTag2Stickers> = response.body()!!.data
                // Only the head of the text2Emojis list is matched, by exact equality. For
                // example, with tags ["a", "b"], stickers come back only if some entry's tag is
                // "a", even when an entry for "b" exists.
                val emojiTag2Stickers: MJTTag2Stickers? = emojiTag2StickersList.find {
                    it.tag == searchedEmojiTags[0]
                }
                if (emojiTag2Stickers != null) {
                    // Here the server's meta is returned with the stickers, whereas the empty
                    // cases use Meta("0000").
                    return ResponseBody(emojiTag2Stickers.stickers, response.body()!!.meta)
                } else {
                    // 없을땐 빈 리스트 넘김
                    return ResponseBody(emptyList(), Meta("0000"))
                }
            } else {
                DLog.e("$TAG: getEmojiTag2Stickers failed. ${response.message()}")
                when (response.code()) {
                    in 400..499 -> throw MJTException(
                        4101,
                        response.message()
                    )
                    in 500..599 -> {
                        throw MJTException(5000, response.message())
                    }
                    else -> {
                        throw MJTException(9000, response.message())
                    }
                }
            }
        } catch (e: Exception) {
            DLog.e("$TAG: getEmojiTag2Stickers error, ${e.message}")
            // As in getKeywordTags, MJTException and cancellation pass through, and the four
            // listed network exceptions become 4008. Anything else becomes 9000, such as a null
            // body hitting !!.
            if (e is MJTException || e is CancellationException) {
                throw e
            } else if (e is ConnectException ||
                e is NetworkErrorException ||
                e is UnknownHostException ||
                e is SocketTimeoutException
            ) {
                throw MJTException(
                    4008,
                    "Network connection failed. : ${e.message}"
                )
            } else {
                throw MJTException(9000, e.message)
            }
        }
    }

    @Throws(MJTException::class)
    suspend fun prepareEmojiTag2Stickers(): Boolean {
        DLog.d("$TAG: prepare tag2stickers start")
        try {
            val userToken = userTokenProvider.getValidUserToken()

            val response = searchApi.getEmojiTag2Stickers(userToken.zenrovioUserAccessToken)

            DLog.d("$TAG: prepareEmojiTag2Stickers success")
            return response.isSuccessful
        } catch (e: Exception) {
            DLog.e("$TAG: prepareEmojiTag2Stickers error, ${e.message}")
            if (e is MJTException || e is CancellationException) {
                throw e
            } else if (e is ConnectException ||
                e is NetworkErrorException ||
                e is UnknownHostException ||
                e is SocketTimeoutException
            ) {
                throw MJTException(
                    4008,
                    "Network connection failed. : ${e.message}"
                )
            } else {
                throw MJTException(9000, e.message)
            }
        }
    }
}
