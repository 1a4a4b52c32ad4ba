/*
 * Loads images into ImageViews by resolving each URL to a local file path through ImageStore on
 * the IO dispatcher, then handing that path to Glide on the main thread. Both public entry points
 * clear the view and, for a non-null URL, go through the private loadScoped. It keeps one job per
 * view in jobs, and a new load for the same view cancels and drops the earlier entry first. The
 * entry is removed when Glide reports success or failure, when loading throws, or when a cancelled
 * job still owns the view. A progress bar, if given, is shown at start and hidden on each of those
 * exits.
 */
package com.zenrovio.mojitokuikit.util

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokcore.imagestore.ImageStore
import com.zenrovio.mojitokuikit.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

private const val TAG = "ImageLoaderUtil"

/**
 * Each load reads the local file afresh: no disk or memory caching, a fallback drawable on error,
 * and center cropping.
 */
private val defaultOptions = RequestOptions()
    .diskCacheStrategy(DiskCacheStrategy.NONE)
    .skipMemoryCache(true)
    .error(R.drawable.mjt_ic_not_loading_image)
    .centerCrop()

/**
 * Runs in a fresh main-thread scope that no caller owns; a null URL only clears the view.
 */
fun loadImage(imageView: ImageView, imageUrl: String?, progressBar: ProgressBar? = null) {
    imageView.clearImage()
    imageUrl?.let {
        loadScoped(null, imageView, imageUrl, defaultOptions, progressBar)
    }
}

/**
 * Ties the job to the caller's scope, so cancelling that scope cancels the pending path lookup; a
 * null scope behaves like loadImage.
 */
fun loadScoped(scope: CoroutineScope?, imageView: ImageView, imageUrl: String?, progressBar: ProgressBar? = null) {
    imageView.clearImage()
    imageUrl?.let {
        loadScoped(scope, imageView, imageUrl, defaultOptions, progressBar)
    }
}

private fun ImageView.clearImage() {
    try {
        Glide.with(this.context).clear(this)
    } catch (e: Exception) {
        DLog.e("ImageLoaderUtil: cancel Image Load:" + e.message)
    }
}

private fun loadScoped(scope: CoroutineScope?, imageView: ImageView, imageUrl: String?, options: RequestOptions, progressBar: ProgressBar?) {
    imageView.clearImage()

    // Example: a second call for the same view while the first is still in the IO lookup cancels
    // the first job and stores the new one. The first job's catch then runs later on Main, finds
    // the new job in jobs and leaves everything alone.
    jobs[imageView]?.let { prev ->
        if (prev.isActive) {
            prev.cancel()
            DLog.v("ImageLoaderUtil: Job Canceling=[" + prev + "]")
        }
        jobs.remove(imageView)
        DLog.v("ImageLoaderUtil: Job Removed=[" + prev + "]")
    }

    imageUrl ?: return
    progressBar?.visibility = View.VISIBLE

    if (scope != null) {
        jobs[imageView] = scope.launch(Dispatchers.Main) {
            try {
                val localPath = withContext(Dispatchers.IO) {
                    ImageStore.getLocalImagePath(imageUrl)
                }
                // loadWithGlide is not a suspend call, so cancelling the job after this point no
                // longer stops the Glide request; the clearImage at the start of the next load
                // does.
                loadWithGlide(imageView, localPath, options, progressBar)
            } catch (e: CancellationException) {
                // A newer load may own the view by now; its entry, image and progress bar stay.
                if (jobs[imageView].let { it == null || it === coroutineContext[Job] }) {
                    progressBar?.visibility = View.GONE
                    imageView.clearImage()
                    jobs.remove(imageView)
                }
                DLog.v("ImageLoaderUtil: Job Scoped canceled, Launched=[" + jobs.size + "]\nurl=[" + imageUrl + "]")
            }
        }
    } else {
        jobs[imageView] = CoroutineScope(Dispatchers.Main).launch {
            try {
                val localPath = withContext(Dispatchers.IO) {
                    ImageStore.getLocalImagePath(imageUrl)
                }
                loadWithGlide(imageView, localPath, options, progressBar)
            } catch (e: CancellationException) {
                // A newer load may own the view by now; its entry, image and progress bar stay.
                if (jobs[imageView].let { it == null || it === coroutineContext[Job] }) {
                    progressBar?.visibility = View.GONE
                    imageView.clearImage()
                    jobs.remove(imageView)
                }
                DLog.v("ImageLoaderUtil: Job canceled, Launched=[" + jobs.size + "]\nurl=[" + imageUrl + "]")
            }
        }
    }
    DLog.v("ImageLoaderUtil: Job start, Launched=[" + jobs.size + "]")
}

private fun loadWithGlide(imageView: ImageView, localPath: String?, requestOptions: RequestOptions, progressBar: ProgressBar?) {
    try {
        // A null path goes to the catch below, which shows the fallback image and drops the job
        // entry.
        localPath ?: throw Exception("sticker localPath is null")
        Glide.with(imageView.context)
            .load(localPath)
            .transition(DrawableTransitionOptions.withCrossFade())
            .apply(requestOptions)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    progressBar?.visibility = View.GONE
                    jobs.remove(imageView)
                    DLog.e("ImageLoaderUtil: Job Failed, Launched=[" + jobs.size + "]")
                    // Returning false lets Glide still apply the error drawable to the view.
                    return false
                }

                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    progressBar?.visibility = View.GONE
                    jobs.remove(imageView)
                    DLog.v("ImageLoaderUtil: Job Finished, Launched=[" + jobs.size + "]")
                    // Returning false lets Glide set the drawable itself, with the cross-fade.
                    return false
                }
            })
            .into(imageView)
    } catch (e: Exception) {
        DLog.e("ImageLoaderUtil: localPath=[" + localPath + "], " + e.message)
        imageView.setImageResource(R.drawable.mjt_ic_not_loading_image)
        progressBar?.visibility = View.GONE
        jobs.remove(imageView)
        DLog.e("ImageLoaderUtil: Job Excpetion, Launched=[" + jobs.size + "]")
    }
}
