/*
 * Room type converters that store an MJTShoppingOrderIdentifier column as Gson JSON text and turn
 * it back into an object when read.
 */
package com.zenrovio.mojitokcore.schema.room.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.zenrovio.mojitokcore.service.request.MJTShoppingOrderIdentifier

class MJTShoppingOrderConverter {
    @TypeConverter
    fun jsonToShoppingOrderIdentifier(value: String): MJTShoppingOrderIdentifier? {
        // Gson writes a null identifier as the text "null", so that exact string maps back to null
        // instead of being parsed.
        return if (value == "null") null else Gson().fromJson(value, MJTShoppingOrderIdentifier::class.java) as MJTShoppingOrderIdentifier
    }

    @TypeConverter
    fun shoppingOrderIdentifierToJson(value: MJTShoppingOrderIdentifier?): String {
        return Gson().toJson(value)
    }
}
