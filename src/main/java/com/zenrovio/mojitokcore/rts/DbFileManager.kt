/*
 * Builds the emoji-tag SQLite file from the bundled JSON asset, once per data version. initialize
 * reads the asset through AssetJsonLoader and compares its "version" with the data_version row in
 * the meta table of the existing file. It rebuilds only when the two differ. A rebuild fills
 * SearchDbHelper's tables in one transaction in a temporary file, records the asset version in
 * meta and then moves the file onto dbPath, so lookups find data only after initialize has run.
 */
package com.zenrovio.mojitokcore.rts

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokcore.rts.utils.AssetJsonLoader
import java.io.File
import org.json.JSONObject

/**
 * Owns the emoji-tag database file. Its data ships as the JSON asset mjt_emoji_tags.json:
 *
 *     { "version": 1,
 *       "keywords": { "<lang>": { "<keyword>": ["<tag>", ...], ... }, ... },
 *       "emojis": { "<typed emoji>": "<tag>", ... } }
 *
 * initialize builds the SQLite file at dbPath from it when the file is missing or holds another
 * data version; SearchDbHelper reads it.
 */
class DbFileManager(context: Context?) {
    /**
     * DB_VERSION is the SQLite user_version of the schema, while the asset's "version" is the data
     * version kept in the meta table; the two are compared separately.
     */
    companion object {
        private const val TAG = "MJTDbFileManager"
        private const val DB_FILE_NAME = "mjt_emoji_tag.db"
        private const val ASSET_NAME = "mjt_emoji_tags.json"
        private const val DB_VERSION = 1
        private const val NO_VERSION = -1
    }

    /**
     * Absolute path of the database file, in the app's database directory.
     */
    val dbPath: String = requireNotNull(context) { "$TAG: context is required" }
        .getDatabasePath(DB_FILE_NAME).absolutePath

    fun initialize(context: Context?) {
        val appContext = requireNotNull(context) { "$TAG: context is required" }
        val dbFile = File(dbPath)
        val data = AssetJsonLoader.readJsonAsset(appContext, ASSET_NAME)
        // An empty result stands for a missing or unreadable asset; an empty database built here
        // stores data version 0, so a later asset with version 1 does not match and causes a full
        // rebuild.
        if (data.length() == 0) {
            DLog.e("$TAG: asset $ASSET_NAME is missing or empty")
            // An existing file is kept; without one, an empty database keeps lookups working.
            if (!dbFile.exists()) {
                buildDatabase(dbFile, data)
            }
            return
        }
        val dataVersion = data.optInt("version", 0)
        // Example: with no file the version is -1, so an asset with version 1 does not match and
        // the file is built; on the next start both are 1 and nothing is done.
        val fileVersion = if (dbFile.exists()) readDataVersion(dbFile) else NO_VERSION
        if (fileVersion == dataVersion) {
            DLog.d("$TAG: emoji tag database is up to date, version=$dataVersion")
            return
        }
        DLog.d("$TAG: building emoji tag database, version $fileVersion -> $dataVersion")
        buildDatabase(dbFile, data)
    }

    /**
     * Gives -1 when the file cannot be opened, has no meta row or holds a value that is not a
     * number, so any of these leads to a rebuild.
     */
    private fun readDataVersion(dbFile: File): Int {
        return try {
            SQLiteDatabase.openDatabase(dbFile.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
                db.rawQuery(
                    "SELECT value FROM ${SearchDbHelper.TABLE_META} WHERE name = ?",
                    arrayOf(SearchDbHelper.META_DATA_VERSION)
                ).use { cursor ->
                    if (cursor.moveToFirst()) cursor.getString(0).toIntOrNull() ?: NO_VERSION else NO_VERSION
                }
            }
        } catch (e: Exception) {
            DLog.e("$TAG: cannot read emoji tag database version: ${e.message}")
            NO_VERSION
        }
    }

    /**
     * Written to a temporary file first and then moved over dbPath, so a half-built file is never
     * read.
     */
    private fun buildDatabase(dbFile: File, data: JSONObject) {
        // openOrCreateDatabase needs the parent directory, which may not exist before the app's
        // first database.
        val directory = dbFile.parentFile
        if (directory != null && !directory.exists()) {
            directory.mkdirs()
        }
        val tempFile = File(dbFile.path + ".tmp")
        // deleteDatabase also removes the journal files, clearing what an earlier failed build
        // left behind.
        SQLiteDatabase.deleteDatabase(tempFile)

        var tagCount = 0
        // If any insert throws, endTransaction rolls everything back and the exception leaves
        // buildDatabase before the rename, so the file at dbPath is not touched.
        SQLiteDatabase.openOrCreateDatabase(tempFile, null).use { db ->
            db.beginTransaction()
            try {
                SearchDbHelper.createTables(db)
                tagCount = insertKeywords(db, data.optJSONObject("keywords"))
                insertAliases(db, data.optJSONObject("emojis"))
                db.compileStatement(
                    "INSERT INTO ${SearchDbHelper.TABLE_META} (name, value) VALUES (?, ?)"
                ).use { statement ->
                    statement.bindString(1, SearchDbHelper.META_DATA_VERSION)
                    statement.bindString(2, data.optInt("version", 0).toString())
                    statement.executeInsert()
                }
                // With user_version set, an SQLiteOpenHelper opened with the same version finds an
                // existing schema and runs neither onCreate nor onUpgrade.
                db.version = DB_VERSION
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }

        // The old file is already gone when the rename fails; the next initialize then finds no
        // file and builds it again.
        SQLiteDatabase.deleteDatabase(dbFile)
        if (!tempFile.renameTo(dbFile)) {
            DLog.e("$TAG: cannot move ${tempFile.path} to $dbPath")
            SQLiteDatabase.deleteDatabase(tempFile)
            return
        }
        DLog.d("$TAG: emoji tag database built, $tagCount keyword tags")
    }

    private fun insertKeywords(db: SQLiteDatabase, keywords: JSONObject?): Int {
        if (keywords == null) return 0
        var count = 0
        db.compileStatement(
            "INSERT INTO ${SearchDbHelper.TABLE_TAG} (lang, keyword, emoji, priority) VALUES (?, ?, ?, ?)"
        ).use { statement ->
            val languages = keywords.keys()
            while (languages.hasNext()) {
                val lang = languages.next()
                // Language keys are normalized, so "en" and "en-US" entries both land under "en".
                val entries = keywords.optJSONObject(lang) ?: continue
                val language = SearchDbHelper.normalizeLang(lang)
                val keywordNames = entries.keys()
                while (keywordNames.hasNext()) {
                    val keyword = keywordNames.next()
                    val tags = entries.optJSONArray(keyword) ?: continue
                    val normalizedKeyword = SearchDbHelper.normalizeKeyword(keyword)
                    // A keyword made only of punctuation, such as "!!!", normalizes to an empty
                    // string and is skipped.
                    if (normalizedKeyword.isEmpty()) continue
                    for (index in 0 until tags.length()) {
                        val tag = tags.optString(index)
                        if (tag.isEmpty()) continue
                        statement.clearBindings()
                        statement.bindString(1, language)
                        statement.bindString(2, normalizedKeyword)
                        statement.bindString(3, tag)
                        // The array position becomes the priority: the first tag gets 0 and sorts
                        // first in the ORDER BY priority lookups.
                        statement.bindLong(4, index.toLong())
                        statement.executeInsert()
                        count++
                    }
                }
            }
        }
        return count
    }

    private fun insertAliases(db: SQLiteDatabase, emojis: JSONObject?) {
        if (emojis == null) return
        db.compileStatement(
            "INSERT OR REPLACE INTO ${SearchDbHelper.TABLE_ALIAS} (emoji, tag) VALUES (?, ?)"
        ).use { statement ->
            val typedEmojis = emojis.keys()
            while (typedEmojis.hasNext()) {
                val typedEmoji = typedEmojis.next()
                val tag = emojis.optString(typedEmoji)
                // Lookups drop the emoji variation selector, so keys are stored without it.
                val emoji = typedEmoji.replace("\uFE0F", "")
                // OR REPLACE lets two typed forms that differ only by the selector share one row;
                // the one inserted later keeps its tag.
                if (emoji.isEmpty() || tag.isEmpty()) continue
                statement.clearBindings()
                statement.bindString(1, emoji)
                statement.bindString(2, tag)
                statement.executeInsert()
            }
        }
    }
}
