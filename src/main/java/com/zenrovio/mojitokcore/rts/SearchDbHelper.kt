package com.zenrovio.mojitokcore.rts

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.zenrovio.mojitokcore.DLog
import java.util.Locale

/**
 * Read access to the emoji-tag database that DbFileManager builds at its dbPath.
 *
 * A tag is one emoji string (e.g. "😍"). emoji_tag maps a keyword (one or two lower-case words,
 * single spaces) of a language to its tags, best first by priority; emoji_alias maps an emoji typed
 * by the user to its tag. Every value reaches SQLite as a bind argument.
 */
class SearchDbHelper(
    context: Context?,
    name: String?,
    factory: SQLiteDatabase.CursorFactory?,
    version: Int
) : SQLiteOpenHelper(context, name, factory, version) {

    companion object {
        private const val TAG = "MJTSearchDbHelper"

        internal const val TABLE_TAG = "emoji_tag"
        internal const val TABLE_ALIAS = "emoji_alias"
        internal const val TABLE_META = "meta"

        internal const val META_DATA_VERSION = "data_version"

        private const val VARIATION_SELECTOR = "\uFE0F"

        /**
         * Creates the empty tables; DbFileManager fills them from the asset.
         */
        internal fun createTables(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS $TABLE_TAG (" +
                        "lang TEXT NOT NULL, " +
                        "keyword TEXT NOT NULL, " +
                        "emoji TEXT NOT NULL, " +
                        "priority INTEGER NOT NULL)"
            )
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_${TABLE_TAG}_lang_keyword ON $TABLE_TAG (lang, keyword)")
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS $TABLE_ALIAS (" +
                        "emoji TEXT PRIMARY KEY NOT NULL, " +
                        "tag TEXT NOT NULL)"
            )
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS $TABLE_META (" +
                        "name TEXT PRIMARY KEY NOT NULL, " +
                        "value TEXT NOT NULL)"
            )
        }

        internal fun dropTables(db: SQLiteDatabase) {
            db.execSQL("DROP TABLE IF EXISTS $TABLE_TAG")
            db.execSQL("DROP TABLE IF EXISTS $TABLE_ALIAS")
            db.execSQL("DROP TABLE IF EXISTS $TABLE_META")
        }

        // Punctuation at the start or end of a word: "thanks!" is looked up as "thanks".
        private val wordEdgePunctuation = "(?<=^|\\s)\\p{P}+|\\p{P}+(?=\\s|$)".toRegex()
        private val whitespace = "\\s+".toRegex()

        /**
         * Keywords are stored lower-cased, without punctuation at word edges, trimmed and with
         * single spaces; the same form is used for lookups.
         */
        internal fun normalizeKeyword(keyword: String): String =
            keyword.lowercase(Locale.ROOT)
                .replace(whitespace, " ")
                .replace(wordEdgePunctuation, "")
                .replace(whitespace, " ")
                .trim()

        /**
         * The language part of a code: "en", "en-US" and "en_US" all give "en". "in" is the old
         * code for Indonesian and gives "id".
         */
        internal fun normalizeLang(lang: String): String {
            val code = lang.replace('-', '_').split("_")[0].lowercase(Locale.ROOT)
            return if (code == "in") "id" else code
        }
    }

    /**
     * Only reached when the file at the path has no schema yet (DbFileManager did not build it):
     * the tables are created empty, so lookups find nothing instead of failing.
     */
    override fun onCreate(db: SQLiteDatabase) {
        DLog.w("$TAG: onCreate, emoji tag database is empty")
        createTables(db)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        DLog.d("$TAG: onUpgrade $oldVersion -> $newVersion")
        // The data comes from the asset; DbFileManager refills the file once its data version is
        // gone.
        dropTables(db)
        createTables(db)
    }

    /**
     * Tags of the two-word key first, then of the one-word key, each in priority order, without
     * duplicates. A blank key is skipped.
     */
    fun findTags(searchKey2: String, searchKey1: String, lang: String): List<String> {
        val tags = LinkedHashSet<String>()
        val language = normalizeLang(lang)
        for (searchKey in listOf(searchKey2, searchKey1)) {
            val keyword = normalizeKeyword(searchKey)
            if (keyword.isEmpty()) continue
            readableDatabase.rawQuery(
                "SELECT emoji FROM $TABLE_TAG WHERE lang = ? AND keyword = ? ORDER BY priority",
                arrayOf(language, keyword)
            ).use { cursor ->
                while (cursor.moveToNext()) {
                    tags.add(cursor.getString(0))
                }
            }
        }
        DLog.d("$TAG: findTags [$searchKey2], [$searchKey1], [$lang] = $tags")
        return ArrayList(tags)
    }

    /**
     * Tags of every keyword of the language that occurs as whole words in the text; longer
     * keywords first, then by priority.
     */
    fun queryEmojisByText(text: String, lang: String): List<String> {
        val tags = LinkedHashSet<String>()
        val normalized = normalizeKeyword(text)
        if (normalized.isEmpty()) return ArrayList(tags)
        readableDatabase.rawQuery(
            "SELECT emoji FROM $TABLE_TAG WHERE lang = ? AND instr(?, ' ' || keyword || ' ') > 0 " +
                    "ORDER BY length(keyword) DESC, priority",
            arrayOf(normalizeLang(lang), " $normalized ")
        ).use { cursor ->
            while (cursor.moveToNext()) {
                tags.add(cursor.getString(0))
            }
        }
        return ArrayList(tags)
    }

    /**
     * Tags of the emojis the user typed, in typed order, without duplicates. Emojis without a tag
     * are left out. The list is mutable: the caller reverses it in place.
     */
    fun queryEmojisFromEmojis(emojis: List<String>): List<String> {
        val tags = LinkedHashSet<String>()
        for (emoji in emojis) {
            val key = emoji.replace(VARIATION_SELECTOR, "")
            if (key.isEmpty()) continue
            readableDatabase.rawQuery(
                "SELECT tag FROM $TABLE_ALIAS WHERE emoji = ?",
                arrayOf(key)
            ).use { cursor ->
                while (cursor.moveToNext()) {
                    tags.add(cursor.getString(0))
                }
            }
        }
        return ArrayList(tags)
    }
}
