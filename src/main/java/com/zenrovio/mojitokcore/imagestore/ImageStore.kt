/*
 * Resolves image URLs to local file paths, backed by a size-bounded disk cache. init must run
 * first, because it sets the lateinit cache, API and store that the other functions read.
 * getLocalImagePath checks the URL, then asks the Store. The Store's reader returns the cached
 * path or null. On null, the fetcher downloads the file, writes it into diskCache and returns
 * true. Cache entries are keyed by the SHA-256 hex of the URL, and hashUrl and getCacheFilePath
 * derive the same key.
 */
package com.zenrovio.mojitokcore.imagestore

import android.content.Context
import com.dropbox.android.external.store4.Fetcher
import com.dropbox.android.external.store4.SourceOfTruth
import com.dropbox.android.external.store4.Store
import com.dropbox.android.external.store4.StoreBuilder
import com.dropbox.android.external.store4.get
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokcore.service.MJTImageApi
import java.io.File
import java.security.MessageDigest
import java.util.regex.Pattern
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Retrofit

internal object ImageStore {
    private const val TAG = "MJTImageStore"
    /**
     * Sizes are in bytes, so 100 * 1024 * 1024 is 100 MiB and the minimum is 10 MiB; the Long
     * literal keeps the products in Long.
     */
    private const val DEFAULT_DISK_CACHE_SIZE = 100 * (1024 * 1024L)
    private const val MIN_DISK_CACHE_SIZE = 10 * (1024 * 1024L)

    private val URL_PATTERN =
            Pattern.compile("^(http(s)?:\\/\\/)+((([a-z0-9\\-]+[.])imagestore\\.example)|(cdn.imagestore.example))\\/[a-zA-Z0-9\\-\\/\\_\\.\\%]+")

    lateinit var diskCache: ImageDiskCache

    // cache store
    private lateinit var imageStore: Store<String, String>

    private lateinit var imageApi: MJTImageApi

    fun createImageApi(): MJTImageApi {
        val baseUrl = "https://sdk.imagestore.example/"
        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .build()
                .create(MJTImageApi::class.java)
    }

    fun getDefaultDiskCacheSize(): Long {
        return DEFAULT_DISK_CACHE_SIZE
    }

    fun getMinDiskCacheSize(): Long {
        return MIN_DISK_CACHE_SIZE
    }

    fun init(context: Context, api: MJTImageApi, diskCacheSize: Long? = null) {
        DLog.d("MJTImageStore: Input App Disk Cache Size=[$diskCacheSize]")
        // A null size falls back to the default and anything smaller is raised to the minimum:
        // null gives 100 MiB, 5 MiB gives 10 MiB, 200 MiB stays 200 MiB.
        val cacheSize = max(diskCacheSize ?: DEFAULT_DISK_CACHE_SIZE, MIN_DISK_CACHE_SIZE)
        diskCache = ImageDiskCache(context, uniqueName = "zenrovio-sticker", diskCacheSize = cacheSize, false)
        DLog.d("MJTImageStore: Result App Disk Cache Size=[${diskCache.maxSize}]")

        imageApi = api
        // disableCache leaves no in-memory layer, so every get goes through the source-of-truth
        // reader and, on a miss, the fetcher.
        imageStore = StoreBuilder.from(
            fetcher =
            Fetcher.of { url: String ->
                withContext(Dispatchers.IO) {
                    val inputStream = imageApi.downloadFileWithUrl(url).source().inputStream()
                    val hashedUrl = hashUrl(url)
                    val caching = diskCache.put(hashedUrl, inputStream)
                    // put reporting success is not trusted alone; the key must also be readable
                    // back, otherwise the download counts as failed.
                    val ableToGetCachedContent = diskCache.contains(hashedUrl)
                    // 1. caching false : cache 실패
                    // 2. (caching true, content false) : put false, can't not retrieve content false
                    // 3. (caching true, content true) : put true, able to retrieve content true
                    if (!caching || (caching && !ableToGetCachedContent)) {
                        DLog.e("MJTImageStore: write disk cache failed\nurl=[$url]\ndisk cache size=[${diskCache.size}/${diskCache.maxSize}]")
                        // The exception leaves the fetch, so getLocalImagePath catches it and
                        // returns null instead of a path.
                        throw SourceOfTruth.WriteException(
                                hashedUrl,
                                url,
                                IllegalStateException("invalid cache size"))
                    }
                    DLog.v("MJTImageStore: write disk cache success\nurl=[$url]\ndisk cache size=[${diskCache.size}/${diskCache.maxSize}]")
                    return@withContext true
                }
            },
                sourceOfTruth = SourceOfTruth.of(
                        nonFlowReader = { url ->
                            try {
                                // The reader needs both the file on disk and the key in diskCache
                                // before it returns a path; any exception is treated as a miss.
                                val cachedPath = getCacheFilePath(url)

                                // check real file exists path & check disk cache contain key
                                val cacheHit = File(cachedPath).exists() && diskCache.contains(url.sha256())
                                if (cacheHit) {
                                    DLog.v("MJTImageStore: cache hit\nurl=[$url]")
                                    return@of cachedPath // cache hit
                                }
                                DLog.v("MJTImageStore: cache miss\nurl=[$url]")
                                null // cache miss
                            } catch (t: Throwable) {
                                null
                            }
                        },
                        writer = { _, caching ->
                            DLog.v("MJTImageStore: writer called. result=$caching")
                        }
                )
        ).disableCache().build()
    }

    /**
     * url의 유효성을 확인한다.
     */
    fun isSupportedUrl(s: CharSequence): Boolean {
        // Strings starting with "test" skip the pattern check.
        if (s.startsWith("test")) return true
         return URL_PATTERN.matcher(s).matches()
    }

    fun isCached(url: String): Boolean {
        val cachedPath = getCacheFilePath(url)
        // Only checks that the file exists, unlike the Store reader, which also asks diskCache for
        // the key.
        return if (File(cachedPath).exists()) {
            DLog.v("MJTImageStore: isCached\n Image Cache Path=[$cachedPath]")
             true
        } else {
          DLog.v("MJTImageStore: not cached\n Image Cache Path=[$cachedPath]")
             false
        }
    }

    suspend fun getLocalImagePath(url: String): String? {
        return try {
            if (!isSupportedUrl(url)) {
                DLog.w("MJTImageStore: url not supported./nurl=[$url]")
                return null
            }
            // 실제 파일 경로로 변환해서 리턴
              imageStore.get(url)
        } catch (e: Exception) {
            DLog.e("MJTImageStore: getImgLocalPath error=[${e.message}]\nimageUrl=[$url]")
            // Other failures, such as a download error, reach the same catch and also give null.
            if (e is SourceOfTruth.WriteException) {
                DLog.e("MJTImageStore: ${e.message} \nDisk Cache WriteException")
            }
             null
        }
    }

    suspend fun clearDiskCache() {
        diskCache.clear()
    }

    // Local file path of the cached image for the url
    fun getCacheFilePath(url: String): String {
        val hashedUrl = hashUrl(url)
        // The path is built from the cache directory, the hashed key and a ".0" suffix, without
        // querying the cache.
        return diskCache.directory.absolutePath + File.separator + hashedUrl + ".0"
    }

    fun hashUrl(url: String): String {
        return url.sha256()
    }

    private fun String.sha256(): String {
        return this.computeDigest("SHA-256")
    }

    private fun String.computeDigest(algorithm: String): String {
        val bytes = this.toByteArray()
        val messageDigest = MessageDigest.getInstance(algorithm).digest(bytes)
        // Each byte becomes two lowercase hex digits, with negative bytes shown unsigned (-1 gives
        // "ff"), so a 32-byte SHA-256 digest yields 64 characters.
        return messageDigest.fold("", { str, it -> str + "%02x".format(it) })
    }
}
