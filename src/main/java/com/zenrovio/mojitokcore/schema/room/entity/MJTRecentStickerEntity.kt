package com.zenrovio.mojitokcore.schema.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.zenrovio.mojitokcore.schema.room.converters.MJTDateConverter
import com.zenrovio.mojitokcore.schema.room.converters.MJTStickerConverter
import com.zenrovio.mojitokcore.service.response.MJTSticker
import java.util.Date

/**
 * A recently chosen sticker, keyed by the sticker id, so choosing it again only moves date.
 */
@Entity(tableName = "mjt_recent_sticker")
@TypeConverters(MJTStickerConverter::class, MJTDateConverter::class)
data class MJTRecentStickerEntity(
    @PrimaryKey
    val id: String,
    val mjtSticker: MJTSticker,
    val date: Date
)
