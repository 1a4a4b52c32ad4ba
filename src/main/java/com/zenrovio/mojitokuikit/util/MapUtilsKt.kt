package com.zenrovio.mojitokuikit.util

fun <K, V> withDefaultMap(initializer: (K) -> V): Map<K, V> {
    val map = mutableMapOf<K, V>()
    // Missing keys are computed once and cached in the backing map
    return map.withDefault { key ->
        initializer(key).also {
            map[key] = it
        }
    }
}
