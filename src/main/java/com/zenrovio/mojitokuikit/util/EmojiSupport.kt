/*
 * Tests whether the default Paint can draw an emoji and holds the list of emoji-prefixed mood
 * labels. SDK levels above M use hasGlyph; lower levels fall back to a text-width heuristic.
 */
package com.zenrovio.mojitokuikit.util

import android.graphics.Paint
import android.os.Build

fun hasEmojiGlyph(emoji: String): Boolean {
    val width = paint.measureText(emoji)
    // The comparison is strictly greater, so on M itself the width heuristic below decides.
    return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
        paint.hasGlyph(emoji)
    } else {
        // Without hasGlyph, an unsupported emoji shows up either as the missing-glyph box or as a wide fallback
        if (width >= doubleMWidth || width == missingGlyphWidth) {
            false
        } else {
            true
        }
    }
}

private val paint = Paint()
private val missingGlyphWidth = paint.measureText("\uFFFE")
/**
 * Example: if "m" measures 10 px, any emoji 20 px or wider counts as unsupported.
 */
private val doubleMWidth = paint.measureText("m") * 2

val emojiLabels = listOf(
        "\uD83D\uDE0D Loving",
        "\uD83D\uDE04 Happy",
        "\uD83D\uDE4F Thanks",
        "\uD83D\uDE2D Sad",
        "\uD83D\uDE06 Excited",
        "\uD83D\uDE22 Sorry",
        "☺️ Shy",
        "\uD83E\uDD23 LOL",
        "\uD83D\uDE2E Wow",
        "\uD83D\uDC4C OK",
        "\uD83D\uDE26 Embarrassed",
        "\uD83D\uDC4B Hi",
        "\uD83D\uDC4D Good",
        "\uD83D\uDE34 Sleepy",
        "\uD83C\uDF82 Birthday",
        "\uD83D\uDE21 Angry",
        "\uD83D\uDE28 Scared",
        "\uD83D\uDEAB No",
        "\uD83C\uDF54 Hungry",
        "\uD83E\uDD14 Curious"
)
