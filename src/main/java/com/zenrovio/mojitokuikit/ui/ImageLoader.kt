/*
 * Two public entry points pass an image view, an optional URL and an optional progress bar to
 * loadScoped, one with a caller-supplied coroutine scope.
 */
package com.zenrovio.mojitokuikit.ui

import android.widget.ImageView
import android.widget.ProgressBar
import com.zenrovio.mojitokuikit.util.loadScoped
import kotlinx.coroutines.CoroutineScope

fun loadZenrovioSticker(imageView: ImageView, imageUrl: String?, progressBar: ProgressBar? = null) {
    // Without a scope, null goes to loadScoped as its first argument.
    loadScoped(null, imageView, imageUrl, progressBar)
}

fun loadZenrovioSticker(scope: CoroutineScope, imageView: ImageView, imageUrl: String?, progressBar: ProgressBar? = null) {
    loadScoped(scope, imageView, imageUrl, progressBar)
}
