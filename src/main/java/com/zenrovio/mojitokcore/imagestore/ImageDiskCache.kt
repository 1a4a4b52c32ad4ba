/*
 * Stores image bytes in a DiskLruCache under a directory built from uniqueName, one file per key.
 * Every public suspend operation takes the same Mutex, so reads, writes, existence checks and
 * clearing on one instance never interleave. getStream hands back an open stream over a cached
 * entry, put copies an InputStream into an editor and commits it only when bytes were written, and
 * clear deletes the cache and reopens it empty.
 */
package com.zenrovio.mojitokcore.imagestore

import android.content.Context
import com.jakewharton.disklrucache.DiskLruCache
import com.zenrovio.mojitokcore.DLog
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/*
매 요청마다 새 stream 을 리턴한다.
BufferedInputStream 리턴. cache miss 일 때 null 리턴.
 */

class ImageDiskCache(context: Context,
                     uniqueName: String,
                     diskCacheSize: Long,
                     // true 이면 cacheDir, 아니면 filesDir 아래에 캐시 폴더를 둔다.
                     private val isPreviewCache: Boolean) {

    private val tag = if(isPreviewCache) "PreviewCache" else "AppCache"
    /**
     * A var set only in init and clear(), because clear() swaps in a newly opened cache.
     */
    private lateinit var diskCache: DiskLruCache
    /**
     * Kotlin's Mutex is not reentrant, so a locked method must never call another locked method of
     * this class.
     */
    private val mutex = Mutex()

    /**
     * These properties go straight to diskCache without taking the mutex.
     */
    var maxSize: Long
        get() = diskCache.maxSize
        set(maxSize) {
            diskCache.maxSize = maxSize
        }

    val size: Long
        get() = diskCache.size()

    val directory: File
        get() = diskCache.directory

    companion object {
        private const val BUFFER_SIZE = 8 * 1024
        private const val APP_VERSION = 1 // DiskLruCache.open() 의 매개변수
        /**
         * Each entry holds one file, read at index 0 by getStream and written at index 0 by
         * writeStream.
         */
        private const val VALUE_COUNT = 1 // DiskLruCache.open() 의 매개변수
    }

    init {
        try {
            val diskCacheDir = getCacheFile(context, uniqueName)
            // diskCacheSize is the byte limit the cache evicts down to.
            diskCache = DiskLruCache.open(diskCacheDir, APP_VERSION, VALUE_COUNT, diskCacheSize)
            DLog.d("$tag: DiskManager  initLruCacheFolder=[$diskCacheDir]")
        } catch (e: IOException){
            e.printStackTrace()
        }
    }

    /**
     * Returns null on a miss or an IOException; on a hit the caller owns the returned stream and
     * must close it.
     */
    suspend fun getStream(key: String): BufferedInputStream? = mutex.withLock {

        var inputStream: BufferedInputStream? = null
        var snapshot: DiskLruCache.Snapshot? = null

        try {
            // Null when no committed entry exists for the key.
            snapshot = diskCache.get(key)
            if (snapshot == null) {
                return@withLock null
            }
            // read
            inputStream = snapshot.getInputStream(0)?.let { BufferedInputStream(it, BUFFER_SIZE) }

        } catch (ex: IOException) {
                ex.printStackTrace()
        } finally {
            // Closing the snapshot closes its stream, so it stays open when the stream is returned.
            if (inputStream == null) snapshot?.close()
        }

        if (inputStream == null) {
            DLog.e("$tag: bufferedInputStream is null")
        }
        else {
            DLog.v("$tag: file read from disk\nkey=[$key]")
        }

        return@withLock inputStream
    }

    /**
     * Returns the number of bytes copied; use closes the buffered stream, flushing it into the
     * editor's file before put commits.
     */
    private fun writeStream(input: InputStream, editor: DiskLruCache.Editor ): Long {
        val outputStream = BufferedOutputStream(editor.newOutputStream(0), BUFFER_SIZE)
        return outputStream.use {
            input.copyTo(it, BUFFER_SIZE)
        }
    }

    /**
     * Called from init, where isPreviewCache is already set; uniqueName "thumbs" gives
     * cacheDir/thumbs or filesDir/thumbs.
     */
    fun getCacheFile(context: Context, uniqueName: String): File {
        val cachePath = if (isPreviewCache)
            context.cacheDir.path
        else
            context.filesDir.path
        return File(cachePath + File.separator + uniqueName)
    }

    /**
     * True only when at least one byte was written and committed; empty input aborts the edit.
     * data is read to its end but not closed here.
     */
    suspend fun put(key: String, data: InputStream): Boolean = mutex.withLock {
        val editor: DiskLruCache.Editor?
        try {
            // edit returns null while another edit on the same key is open.
            editor = diskCache.edit(key) ?: return@withLock false
        }
        catch(e: IOException) {
            DLog.e("$tag: DiskManager ERROR on: image put on disk cache\nkey=[$key]")
            return@withLock false
        }

        try {
            if (writeStream(data, editor) > 0) {
                diskCache.flush()
                editor.commit()
                DLog.v("$tag: DiskManager file put on disk cache\nkey=[$key]\nsize=[${diskCache.size()}/${diskCache.maxSize}]")
                return@withLock true
            } else {
                editor.abort()
                DLog.e("$tag: DiskManager ERROR on: image put on disk cache\nkey=[$key]")
                return@withLock false
            }
        }catch(e: IOException){
            // nothing
        }

        // Reached only when writing, flushing or committing threw an IOException.
        DLog.e("$tag: DiskManager ERROR on: image put on disk cache\nkey=[$key]")

        // Abort drops the partial file and releases the key, so a later put on it can get an
        // editor.
        try {
            editor.abort()
        }
        catch (e: IOException){
            // nothing
        }

        return@withLock false
    }

    /**
     * Runs the lookup on the IO dispatcher and closes a found snapshot at once, so no file stays
     * open.
     */
    suspend fun contains(key: String): Boolean = mutex.withLock {
        var contains = false
        withContext(Dispatchers.IO) {
            try {
                val snapshot = diskCache.get(key)
                if (snapshot != null) {
                    contains = true
                    snapshot.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return@withContext contains
        }
    }

    /**
     * delete() closes the cache and removes its files; the cache is then opened again, empty. An
     * IOException is only printed.
     */
    suspend fun clear() = mutex.withLock {
        DLog.d("$tag: DiskManager zenrovio disk cache CLEARED")
        try {
            diskCache.delete()
            // Reuses the directory and byte limit of the cache that was just deleted.
            diskCache = DiskLruCache.open(diskCache.directory, APP_VERSION, VALUE_COUNT, diskCache.maxSize)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
