package com.zenrovio.mojitokcore.service

import android.content.Context
import com.zenrovio.mojitokcore.DLog
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Process-wide Retrofit for the platform API with an OkHttp disk cache in the context's cache
 * directory; responses are cached as their Cache-Control headers allow. The base URL follows the
 * same setting as RetrofitClient. buildClient must run before getInstance or instance, which
 * throw IllegalStateException until it does.
 */
object RetrofitClientCached {
    private const val TAG = "RetrofitClientCached"
    private const val CACHE_DIRECTORY_NAME = "zenrovio-api-cache"

    private const val CONNECT_TIMEOUT_SECONDS = 10L
    private const val READ_TIMEOUT_SECONDS = 20L
    private const val WRITE_TIMEOUT_SECONDS = 20L

    @Volatile
    private var subdomain: String? = null

    /**
     * Kept across refresh, so only one Cache ever works on the directory.
     */
    @Volatile
    private var cache: Cache? = null

    @Volatile
    private var okHttpClient: OkHttpClient? = null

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
        okHttpClient?.connectionPool?.evictAll()
        val client = OkHttpClient.Builder()
            .cache(cache)
            .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build()
        val baseUrl = RetrofitClient.baseUrl(subdomain)
        val built = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        okHttpClient = client
        retrofit = built
        DLog.d("$TAG: buildClient baseUrl=[$baseUrl] cacheSize=[${cache?.maxSize()}]")
        return built
    }
}
