/*
 * Resolves supported image URLs to local file paths, downloading each image once into a disk cache
 * whose keys are the SHA-256 hex of the URL. initialize must run before any other call, since it
 * sets the lateinit API, cache and store. getLocalPath checks the URL, then asks the Store. The
 * Store's reader returns the cache path on a hit. On a miss the fetcher downloads and writes the
 * file itself, so the writer only logs. Any failure becomes a null path.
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Retrofit
import java.io.File
import java.security.MessageDigest
import java.util.regex.Pattern

object PreviewImageStore {

    private const val TAG = "MJTPreviewImageStore"

    private val URL_PATTERN = Pattern.compile(
        "^(http(s)?:\\/\\/)+((([a-z0-9\\-]+[.])sticker-sdk\\.example)|(cdn\\.sticker-sdk\\.example))\\/[a-zA-Z0-9\\-\\/\\_\\.\\%]+"
    )
    private const val MAX_CACHE_SIZE = (200 * 1024 * 1024).toLong()  // 200MB

    private lateinit var imageApi: MJTImageApi

    private lateinit var imageStore: Store<String, String>

    lateinit var diskCache: ImageDiskCache

    fun createImageApi(): MJTImageApi {
        return Retrofit.Builder()
            .baseUrl("https://sdk.sticker-sdk.example/")
            .build()
            .create(MJTImageApi::class.java)
    }

    private fun sha256(input: String): String {
        return input.hash("SHA-256")
    }

    // 바이트 배열을 소문자 16진수 문자열로 변환
    private fun String.hash(algorithm: String): String {
        // The digest of SHA-256 is 32 bytes, so the key is always 64 characters; "%02x" turns a
        // negative byte such as -1 into "ff".
        val bytes = MessageDigest.getInstance(algorithm).digest(this.toByteArray(Charsets.UTF_8))
        var result = ""
        for (byte in bytes) {
            result += "%02x".format(byte)
        }
        return result
    }

    suspend fun getLocalPath(imageUrl: String): String? {
        return try {

            // 지원하는 url 형식인지 체크 (지원하지 않는 url 은 처리를 안한다)
            if (isSupportedUrl(imageUrl).not()) {
                DLog.v("$TAG: url not supported./nurl=[$imageUrl]")
                return null
            }

            // After a miss, the fetcher saves the file, and the value handed back is re-read
            // through nonFlowReader, which gives the cache path.
            imageStore.get(imageUrl)

        } catch (e: Exception) {
            DLog.e("$TAG: getImgLocalPath  error=${e.message}\nimageUrl=[$imageUrl]")
            // The fetcher throws this when the file was not saved, so a failed write also ends up
            // as null here.
            if (e is SourceOfTruth.WriteException) {
                DLog.e("$TAG:  ${e.message}\nDisk Cache WriteException")
            }
            null
        }
    }

    fun initialize(context: Context, api: MJTImageApi, maxDiskCacheSize: Long? = null) {

        // A null size falls back to 200MB.
        val cacheSize = maxDiskCacheSize ?: MAX_CACHE_SIZE

        DLog.d("$TAG:  Disk Cache Input Size=[$cacheSize]")

        imageApi = api

        diskCache = ImageDiskCache(
            context = context,
            uniqueName = "zenrovio-preview",
            diskCacheSize = cacheSize,
            isPreviewCache = true
        )

        DLog.d("$TAG:  Disk Cache Result Size=[${diskCache.maxSize}]")

        val sourceOfTruth: SourceOfTruth<String, Boolean, String> = SourceOfTruth.of(
            nonFlowReader = { imageUrl ->
                DLog.v("$TAG:  nonFlowReader called\nurl=[$imageUrl]")
                try {
                    // A null result, whether from a miss or from an exception below, is what makes
                    // the Store call the fetcher.
                    val cacheContains = diskCache.contains(sha256(imageUrl))
                    if (cacheContains) {
                        DLog.v("$TAG:  cache hit\nurl=[$imageUrl]")
                        getCachePath(imageUrl)
                    } else {
                        DLog.v("$TAG:  cache miss\nurl=[$imageUrl]")
                        null
                    }
                } catch (ex: Throwable) {
                    null
                }
            },
            writer = { imageUrl: String, result: Boolean ->
                // 실제 캐시 쓰기는 fetcher 에서 처리하고 여기서는 로그만 남긴다
                DLog.v("$TAG: writer called. result=$result")
            }
        )

        val fetcher = Fetcher.of { imageUrl: String ->
            withContext(Dispatchers.IO) {
                // The body is streamed straight into the cache on the IO dispatcher, not loaded
                // into memory first.
                val inputStream = imageApi.downloadFileWithUrl(imageUrl).source().inputStream()

                val cacheKey = sha256(imageUrl)
                val saveResult = diskCache.put(cacheKey, inputStream)
                val contains = diskCache.contains(cacheKey)
                // This equals saveResult && contains: for example, put returning true with
                // contains false gives false and throws.
                val result = saveResult && (if (saveResult) contains else true)
                if (result) {
                    DLog.v("$TAG:  write disk cache success\nimageUrl=[$imageUrl]\nsize=[${diskCache.size}/${diskCache.maxSize}]")
                    result
                } else {
                    DLog.e("$TAG:  write disk cache failed\nimageUrl=[$imageUrl]\nsize=[${diskCache.size}/${diskCache.maxSize}]")
                    throw SourceOfTruth.WriteException(cacheKey, imageUrl, IllegalStateException("invalid cache size"))
                }
            }
        }

        imageStore = StoreBuilder.from(
            fetcher = fetcher,
            sourceOfTruth = sourceOfTruth
        ).disableCache()
            .build()
    }

    fun isSupportedUrl(url: CharSequence): Boolean {

        // Any URL starting with "test" skips the pattern check.
        if (url.startsWith("test")) return true

        // matches() needs the whole URL to fit, so an allowed host followed by a disallowed path
        // character is rejected.
        return URL_PATTERN.matcher(url).matches()
    }

    fun getCachePath(url: String): String {
        val hashedUrl = sha256(url)
        // The path is built from the hash alone and does not check whether the file exists.
        return diskCache.directory.absolutePath + File.separator + hashedUrl + ".0"
    }

    fun getCacheKey(url: String): String {
        return sha256(url)
    }

    /**
     * This checks the file on disk directly rather than asking diskCache.contains.
     */
    fun isCached(url: String): Boolean {
        val path = getCachePath(url)
        return if (File(path).exists()) {
            DLog.v("$TAG:  isCached\n Image Cache Path=[$path]")
            true
        } else {
            DLog.v("$TAG:  not cached\n Image Cache Path=[$path]")
            false
        }
    }

    suspend fun trimDiskCache() {
        // This clears the whole preview cache, not just enough to get under the size limit.
        diskCache.clear()
    }
}
