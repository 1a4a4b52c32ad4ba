/*
 * Shared mutable language settings. The two name and code lists are parallel by index, and each
 * code's on/off flag starts as false.
 */
package com.zenrovio.mojitokuikit.util

val languages = listOf("Arabic",
    "Chinese",
    "French",
    "German",
    "Italian",
    "Japanese",
    "Korean",
    "Portuguese",
    "Russian",
    "Spanish",
    "Vietnamese")

var enabled = true

val languageNames = listOf("English", "Korean")

val languageCodes = listOf("en", "ko")

val languageSettings = mutableMapOf("ko" to false, "en" to false)

val languageDefaults = mutableMapOf("ko" to false, "en" to false)
