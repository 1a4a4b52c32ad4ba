package com.zenrovio.mojitokcore.schema.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.zenrovio.mojitokcore.schema.room.entity.MJTDownloadedPackEntity
import com.zenrovio.mojitokcore.schema.room.entity.MJTRecentStickerEntity
import com.zenrovio.mojitokcore.schema.room.entity.MJTShoppingOrderEntity

/**
 * The SDK's local database: the cached inventory, the recent stickers and the shopping orders.
 * setup builds it once on the application context; instance and getInstance() both return it.
 */
@Database(
    entities = [
        MJTDownloadedPackEntity::class,
        MJTRecentStickerEntity::class,
        MJTShoppingOrderEntity::class
    ],
    version = 1
)
abstract class MJTCoreDatabase : RoomDatabase() {

    abstract val downloadedPackDAO: MJTDownloadedPackDAO
    abstract val recentStickerDAO: MJTRecentStickerDAO
    abstract val shoppingOrderDAO: MJTShoppingOrderDAO

    companion object {
        private const val DATABASE_NAME = "mjt_core.db"

        @Volatile
        private var database: MJTCoreDatabase? = null

        /**
         * A second call keeps the database built by the first one.
         */
        fun setup(context: Context): MJTCoreDatabase {
            return database ?: synchronized(this) {
                database ?: Room.databaseBuilder(
                    context.applicationContext,
                    MJTCoreDatabase::class.java,
                    DATABASE_NAME
                )
                    .fallbackToDestructiveMigration()
                    .build()
                    .also { database = it }
            }
        }

        /**
         * Throws IllegalStateException before setup.
         */
        fun getInstance(): MJTCoreDatabase {
            return database ?: throw IllegalStateException("MJTCoreDatabase is not set up. Call setup(context) first.")
        }

        /**
         * Same as getInstance(); the JVM getter is renamed so it does not clash with it.
         */
        val instance: MJTCoreDatabase
            @JvmName("requireInstance")
            get() = getInstance()
    }
}
