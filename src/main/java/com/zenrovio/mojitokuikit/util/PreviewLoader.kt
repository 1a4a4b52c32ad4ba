/*
 * Loads sticker and preview images into ImageViews with Glide, tracking at most one coroutine Job
 * per view in the weak jobs map. loadSticker and loadUrl clear any Glide request on the view, then
 * startLoad cancels that view's earlier job, shows the spinner and launches a Main coroutine that
 * resolves a local file path through PreviewImageStore on the IO dispatcher. loadLocalFile hands
 * that path to Glide, and its success, failure and exception paths each hide the spinner and drop
 * the view's map entry. loadPreview skips the job and loads a known path directly with the
 * caller's options, and cancelAll stops every tracked job and request.
 */
package com.zenrovio.mojitokuikit.util

import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokcore.imagestore.PreviewImageStore
import com.zenrovio.mojitokcore.service.response.MJTSticker
import com.zenrovio.mojitokuikit.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.WeakHashMap
import java.util.concurrent.CancellationException

// Reusable preview image load utility

private const val TAG = "PreviewLoaderUtil"
/**
 * Shared by loadSticker and loadUrl: Glide keeps neither a disk nor a memory copy, so each load
 * decodes the file again, and a failed load shows the not-loading drawable.
 */
private val defaultOptions: RequestOptions = createDefaultOptions()

private fun createDefaultOptions(): RequestOptions {
    return RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .skipMemoryCache(true)
        .error(R.drawable.mjt_ic_not_loading_image)
}

/**
 * Cancels any Glide request bound to the view so a late result cannot overwrite what is shown
 * next; an exception from Glide.with or clear is only logged, never thrown.
 */
private fun clearGlide(imageView: ImageView) {
    try {
        Glide.with(imageView.context).clear(imageView)
    } catch (e: Exception) {
        DLog.e("$TAG: cancel Image Load:${e.message}")
    }
}

/**
 * Clearing first matters, since a pending Glide request could otherwise finish later and replace
 * this resource.
 */
fun showResource(imageView: ImageView, @DrawableRes resId: Int) {
    clearGlide(imageView)
    imageView.setImageResource(resId)
}

// Load jobs in progress, keyed by their target view.
val jobs: WeakHashMap<ImageView, Job> =
    WeakHashMap<ImageView, Job>()

fun clearImage(view: ImageView) {
    clearGlide(view)
}

/**
 * Cancels each still-active job and clears its view's Glide request, then empties the map; views
 * already collected are gone from the weak map and are not visited.
 */
fun cancelAll() {
    jobs.entries.map {
        if (it.value.isActive) it.value.cancel()
        clearGlide(it.key)
    }
    jobs.clear()
}

fun loadSticker(
    scope: CoroutineScope?,
    imageView: ImageView,
    sticker: MJTSticker,
    progressBar: ProgressBar? = null
) {
    // SDK_INT 24 or lower picks "w180_lte", and 25 or higher picks "w180".
    val spec = if (Build.VERSION.SDK_INT <= 24) "w180_lte" else "w180"
    // The first image matching both the spec and the webp format wins; when none matches, the view
    // gets the not-loading drawable and no job starts.
    val imageUrl = sticker.images.find { img -> img.spec == spec && img.fmt == "webp" }?.url
    // Cleared before either branch so an earlier request cannot replace the new image or the error
    // drawable.
    clearGlide(imageView)
    if (imageUrl != null) {
        startLoad(scope, imageView, imageUrl, defaultOptions, progressBar)
    } else
        imageView.setImageResource(R.drawable.mjt_ic_not_loading_image)
}

fun loadUrl(
    scope: CoroutineScope?,
    imageView: ImageView,
    imageUrl: String?,
    progressBar: ProgressBar? = null
) {
    clearGlide(imageView)
    if (imageUrl != null) {
        startLoad(scope, imageView, imageUrl, defaultOptions, progressBar)
    } else
        imageView.setImageResource(R.drawable.mjt_ic_not_loading_image)
}

/**
 * Loads an already known local path on the calling thread with the caller's options; no job is
 * created or tracked.
 */
fun loadPreview(
    view: ImageView, path: String?, options: RequestOptions, bar: ProgressBar?
) {
    loadLocalFile(view, path, options, bar)
}

private fun startLoad(
    scope: CoroutineScope?,
    imageView: ImageView,
    url: String?,
    options: RequestOptions,
    progressBar: ProgressBar?
) {
    // Cancel and remove any job already running for this view.
    val runningJob = jobs[imageView]
    if (null != runningJob) {
        if (runningJob.isActive) {
            runningJob.cancel()
            DLog.v("$TAG: Job Canceling=[${runningJob}]")
        }
        jobs.remove(imageView)
        DLog.v("$TAG: Job Removed=[${runningJob}]")
    }

    // A null URL leaves the view with no entry and does not touch the spinner.
    url?.let { startUrl ->
        progressBar?.visibility = View.VISIBLE
        // With a caller scope the job also ends when that scope is cancelled; otherwise the
        // standalone scope below has no parent, so only a later load on this view or cancelAll
        // stops it.
        if (null != scope) {
            // Dispatchers.Main dispatches instead of running inline, so when called on the main
            // thread this entry is stored before the body can read or remove it.
            jobs[imageView] = scope.launch(Dispatchers.Main) {
                try {
                    val localPath =
                        withContext(Dispatchers.IO) { PreviewImageStore.getLocalPath(startUrl) }
                    // The job ends once Glide has queued the request, so the entry is left for the
                    // Glide listener to remove when the image arrives or fails.
                    loadLocalFile(imageView, localPath, options, progressBar)
                } catch (e: Exception) {
                    // A newer load may own the view by now; its entry, image and spinner stay.
                    if (jobs[imageView].let { it == null || it === coroutineContext[Job] }) {
                        progressBar?.visibility = View.GONE
                        clearImage(imageView)
                        jobs.remove(imageView)
                    }
                    // Cancellation lands in this catch because it takes every Exception, and
                    // kotlinx's CancellationException is this java.util.concurrent class on the
                    // JVM, so it is logged as verbose rather than as an error.
                    if (e is CancellationException) {
                        DLog.v("$TAG: Job Scoped canceled, Launched=[${jobs.size}]\nurl=[$startUrl]")
                    } else {
                        DLog.e("$TAG: Job Scoped Error, Launched=[${jobs.size}]\nurl=[$startUrl]")
                    }
                }
            }
        } else {
            jobs[imageView] = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val localPath =
                        withContext(Dispatchers.IO) { PreviewImageStore.getLocalPath(startUrl) }
                    loadLocalFile(imageView, localPath, options, progressBar)
                } catch (e: Exception) {
                    // A newer load may own the view by now; its entry, image and spinner stay.
                    if (jobs[imageView].let { it == null || it === coroutineContext[Job] }) {
                        progressBar?.visibility = View.GONE
                        clearImage(imageView)
                        jobs.remove(imageView)
                    }
                    if (e is CancellationException) {
                        DLog.v("$TAG: Job canceled, Launched=[${jobs.size}]")
                    } else {
                        DLog.e("$TAG: Job Error, Launched=[${jobs.size}]")
                    }
                }
            }
        }
        DLog.v("$TAG: Job start, Launched=[${jobs.size}]")
    }
}

private fun loadLocalFile(
    imageView: ImageView,
    localPath: String?,
    requestOptions: RequestOptions,
    progressBar: ProgressBar?
) {
    try {
        // A null path goes through the catch block so it gets the same cleanup as a Glide setup
        // error: error drawable, hidden spinner and removed entry.
        if (localPath == null) {
            throw Exception("preview localPath is null")
        }
        // The optional transform applies the center crop to animated WebP drawables too, and skips
        // rather than fails resources it cannot transform.
        Glide.with(imageView.context)
            .load(localPath)
            .transition(
                DrawableTransitionOptions.withCrossFade()
            )
            .apply(requestOptions)
            .optionalTransform(
                WebpDrawable::class.java,
                WebpDrawableTransformation(CenterCrop())
            )
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide still set the error drawable from the options on
                    // the view.
                    progressBar?.visibility = View.GONE
                    jobs.remove(imageView)
                    DLog.d("$TAG: Job Failed, Launched=[${jobs.size}]")
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide set the drawable itself with the crossfade.
                    progressBar?.visibility = View.GONE
                    jobs.remove(imageView)
                    DLog.v("$TAG: Job Finished, Launched=[${jobs.size}]")
                    return false
                }
            })
            .into(imageView)
    } catch (e: Exception) {
        DLog.e("$TAG: localPath=[$localPath], ${e.message}")
        imageView.setImageResource(R.drawable.mjt_ic_not_loading_image)
        progressBar?.visibility = View.GONE
        jobs.remove(imageView)
        DLog.e("$TAG: Job Excpetion, Launched=[${jobs.size}]")
    }
}
