/*
 * Exercises the pure helpers of EmojiTextUtils, TokenUtils and StickerUtils with literal inputs,
 * so each assertion is a worked example of a helper's contract. The token checks share one
 * JSONObject shaped as data, then language, then blacklist and trending lists. The sticker check
 * feeds two lists that share one id.
 */
package com.zenrovio.mojitokcore.rts.utils

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RtsUtilsTest {

    @Test
    fun emojiTextUtils_splitsNormalizesAndMerges() {
        // splitEmojis returns the emoji-free text at index 0 and a string of the removed emojis at
        // index 1, which extractEmojis turns back into a list. The expected "good job" shows that
        // the emoji between the two words leaves a single space and that nothing trails.
        val split = EmojiTextUtils.splitEmojis("good\uD83D\uDE00job \u2764")
        assertEquals("good job", split[0])
        assertEquals(listOf("\uD83D\uDE00", "\u2764"), EmojiTextUtils.extractEmojis(split[1]))

        // normalize is expected to lowercase, trim, collapse runs of spaces and drop trailing
        // dots. The second case keeps the dot attached to "hi" but loses the tab and the lone dot
        // after it.
        assertEquals("hello world", EmojiTextUtils.normalize("  Hello   World.. "))
        assertEquals("hi.", EmojiTextUtils.normalize("hi.\t."))

        // The first three text emojis lead, then the reversed embedding list, capped at five.
        val e2ec = mutableListOf("x", "y", "b")
        // Worked case: the text list a,b,c,d,e keeps a,b,c; the embedding list x,y,b reversed is
        // b,y,x. "b" is already present, so only y and x follow, making five.
        assertEquals(listOf("a", "b", "c", "y", "x"),
            EmojiTextUtils.mergeEmojiLists(listOf("a", "b", "c", "d", "e"), e2ec))
        // With a single text emoji, the embedding emoji follows it, and the result stays shorter
        // than five.
        assertEquals(listOf("a", "z"), EmojiTextUtils.mergeEmojiLists(listOf("a"), mutableListOf("z")))
        // An unsupported code such as "ko-KR" falls back to ENGLISH, and the old Java code "in"
        // maps to INDONESIAN.
        assertEquals(Language.ENGLISH, EmojiTextUtils.fromLanguageCode("ko-KR"))
        assertEquals(Language.INDONESIAN, EmojiTextUtils.fromLanguageCode("in"))
    }

    @Test
    fun tokenUtils_blacklistTrendingAndMerge() {
        val tokens = JSONObject(
            """{"data":{"en":{"blacklist":["the","a"],"trending":{"K1":["love","hug"],"K2":["sad"],"K3":["love you"]}}}}"""
        )
        assertTrue(TokenUtils.isBlacklisted("the", "en", tokens))
        // The blacklist lookup is case-sensitive. A language missing from the data gives false,
        // and so does a JSONObject with no "data" key; neither throws.
        assertFalse(TokenUtils.isBlacklisted("The", "en", tokens))
        assertFalse(TokenUtils.isBlacklisted("the", "ko", tokens))
        assertFalse(TokenUtils.isBlacklisted("the", "en", JSONObject()))

        // getTrendingKeys returns each key whose list holds any of the given phrases: "love" hits
        // K1, "love you" hits K3, and K2 holds neither. A language with no entry gives an empty
        // list.
        assertEquals(listOf("K1", "K3"), TokenUtils.getTrendingKeys(listOf("love", "love you"), "en", tokens))
        assertEquals(emptyList<String>(), TokenUtils.getTrendingKeys(listOf("love"), "ko", tokens))

        // mergeEmojis appends the second list's new entries after the first and drops the repeated
        // "b". With an empty first list, the very same second list instance comes back, which is
        // checked by identity.
        assertEquals(listOf("a", "b", "c"), TokenUtils.mergeEmojis(listOf("a", "b"), listOf("b", "c")))
        val second = listOf("z")
        assertTrue(TokenUtils.mergeEmojis(emptyList(), second) === second)
    }

    @Test
    fun stickerUtils_takeUniqueStickers_roundRobinWithoutDuplicates() {
        fun s(id: String) = JSONObject().put("id", id)
        val lists = mutableListOf<MutableList<JSONObject>>(
            mutableListOf(s("a1"), s("dup"), s("a3")),
            mutableListOf(s("dup"), s("b2"))
        )
        // Round robin over the lists: round one takes a1 and dup. In round two, the first list's
        // dup is skipped as already taken and b2 is taken. Round three takes a3, reaching the
        // limit of four.
        val taken = StickerUtils.takeUniqueStickers(lists.map { it as List<JSONObject> }, 4)
        assertEquals(listOf("a1", "dup", "b2", "a3"), taken.map { it.getString("id") })
        // A limit of zero yields an empty list even when stickers are available.
        assertEquals(emptyList<JSONObject>(), StickerUtils.takeUniqueStickers(listOf(mutableListOf(s("x"))), 0))
    }
}
