/*
 * Contract for a language: its code string plus a list of fallbackLanguages codes.
 */
package com.zenrovio.mojitokcore.rts.utils

interface LanguageCode {
    val code: String
    val fallbackLanguages: List<String>
}
