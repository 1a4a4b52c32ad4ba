package com.zenrovio.mojitokcore.schema.room.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.zenrovio.mojitokcore.service.response.MJTSticker

/**
 * Stores a sticker, with its images, as Gson JSON text.
 */
class MJTStickerConverter {
    @TypeConverter
    fun jsonToSticker(value: String): MJTSticker {
        return Gson().fromJson(value, MJTSticker::class.java)
    }

    @TypeConverter
    fun stickerToJson(value: MJTSticker): String {
        return Gson().toJson(value)
    }
}
