package com.zenrovio.mojitokcore.schema.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.zenrovio.mojitokcore.schema.room.converters.MJTShoppingOrderConverter
import com.zenrovio.mojitokcore.service.request.MJTShoppingOrderIdentifier

/**
 * A shopping order started in the store. purchaseToken, orderId and purchaseTime are filled in
 * when the store reports the purchase; isValidated is set once the server accepted it.
 * createdTime (epoch milliseconds) is when the order was started.
 */
@Entity(tableName = "mjt_shopping_order")
@TypeConverters(MJTShoppingOrderConverter::class)
data class MJTShoppingOrderEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long,
    val identifier: MJTShoppingOrderIdentifier,
    val purchaseToken: String?,
    val orderId: String?,
    val purchaseTime: Long?,
    val isValidated: Boolean,
    val createdTime: Long
)
