/*
 * Assigns each supported language its code and a fallbackLanguages list. Indonesian and Vietnamese
 * list "en" there, while Korean and English list nothing.
 */
package com.zenrovio.mojitokcore.rts.utils

enum class Language(override val code: String) : LanguageCode {
    KOREAN("ko") {
        override val fallbackLanguages: List<String>
            get() = emptyList()
    },
    ENGLISH("en") {
        override val fallbackLanguages: List<String>
            get() = emptyList()
    },
    INDONESIAN("id") {
        override val fallbackLanguages: List<String>
            get() = listOf("en")
    },
    VIETNAM("vi") {
        override val fallbackLanguages: List<String>
            get() = listOf("en")
    }
}
