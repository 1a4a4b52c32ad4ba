package com.zenrovio.mojitokcore.service

import android.content.Context
import com.zenrovio.mojitokcore.DLog
import java.io.File
import okhttp3.Cache
import retrofit2.Retrofit

/**
 * Process-wide Retrofit for the platform API with an OkHttp disk cache in the context's cache
 * directory; responses are cached as their Cache-Control headers allow. The base URL follows the
 * same setting as RetrofitClient. buildClient must run before getInstance or instance, which
 * throw IllegalStateException until it does.
 */
object RetrofitClientCached {
    private const val TAG = "RetrofitClientCached"
    private const val CACHE_DIRECTORY_NAME = "zenrovio-api-cache"

    @Volatile
    private var subdomain: String? = null

    /**
     * Kept across refresh, so only one Cache ever works on the directory.
     */
    @Volatile
    private var cache: Cache? = null

    @Volatile
    private var retrofit: Retrofit? = null

    /**
     * Same as getInstance(); the JVM getter is renamed so it does not clash with it.
     */
    @get:JvmName("instance")
    val instance: Retrofit
        get() = getInstance()

    /**
     * Builds the client for the subdomain and replaces any earlier one. A second call keeps the
     * cache made by the first one when the directory and size are unchanged.
     */
    @Synchronized
    fun buildClient(context: Context, masterSubdomain: String, cacheSize: Long): Retrofit {
        val directory = File(context.cacheDir, CACHE_DIRECTORY_NAME)
        val current = cache
        if (current == null || current.directory != directory || current.maxSize() != cacheSize) {
            current?.close()
            cache = Cache(directory, cacheSize)
        }
        subdomain = masterSubdomain
        return build(masterSubdomain)
    }

    fun getInstance(): Retrofit {
        return retrofit
            ?: throw IllegalStateException("RetrofitClientCached is not built. Call buildClient(context, masterSubdomain, cacheSize) first.")
    }

    /**
     * Drops the pooled connections and builds a fresh client for the same subdomain and cache.
     * Before buildClient it does nothing.
     */
    @Synchronized
    fun refresh() {
        val current = subdomain
        if (current == null) {
            DLog.w("$TAG: refresh ignored, client not built")
            return
        }
        DLog.d("$TAG: refresh")
        build(current)
    }

    private fun build(subdomain: String): Retrofit {
        RetrofitClient.evictConnections(retrofit)
        val built = RetrofitClient.create(subdomain, cache)
        retrofit = built
        DLog.d("$TAG: buildClient baseUrl=[${built.baseUrl()}] cacheSize=[${cache?.maxSize()}]")
        return built
    }
}
