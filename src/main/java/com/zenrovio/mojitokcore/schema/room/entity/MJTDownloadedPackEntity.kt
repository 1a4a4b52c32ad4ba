package com.zenrovio.mojitokcore.schema.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.zenrovio.mojitokcore.schema.room.converters.MJTOwnershipConverter
import com.zenrovio.mojitokcore.service.response.MJTOwnership

/**
 * A pack in the user's inventory, keyed by its sticker pack id. order is its position in the
 * fetched inventory; isHide marks a pack kept out of the tab bar.
 */
@Entity(tableName = "mjt_downloaded_pack")
@TypeConverters(MJTOwnershipConverter::class)
data class MJTDownloadedPackEntity(
    @PrimaryKey
    val packageId: String,
    val mjtOwnership: MJTOwnership,
    @ColumnInfo(name = "pack_order")
    val order: Int,
    val isHide: Boolean
)
