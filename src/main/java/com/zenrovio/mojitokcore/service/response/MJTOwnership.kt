package com.zenrovio.mojitokcore.service.response

/**
 * A user's right to a sticker pack. licenseType is "PERM" for a permanent right; startedAt is
 * when it began and expiredAt when it ends, null for a right that does not end. stickerPack is
 * null when the server leaves the pack out.
 */
data class MJTOwnership(
    val stickerPackId: String,
    val licenseType: String,
    val startedAt: String,
    val expiredAt: String?,
    val stickerPack: MJTStickerPack?
)
