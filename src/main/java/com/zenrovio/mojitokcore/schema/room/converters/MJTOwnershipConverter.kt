package com.zenrovio.mojitokcore.schema.room.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.zenrovio.mojitokcore.service.response.MJTOwnership

/**
 * Stores an ownership, with its sticker pack, as Gson JSON text.
 */
class MJTOwnershipConverter {
    @TypeConverter
    fun jsonToOwnership(value: String): MJTOwnership {
        return Gson().fromJson(value, MJTOwnership::class.java)
    }

    @TypeConverter
    fun ownershipToJson(value: MJTOwnership): String {
        return Gson().toJson(value)
    }
}
