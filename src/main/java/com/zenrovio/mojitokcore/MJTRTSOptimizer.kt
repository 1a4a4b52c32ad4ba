package com.zenrovio.mojitokcore

/**
 * An option for the real-time sticker (RTS) row. RtsFragment accepts an array of them and is
 * created with none; it declares no members, so no option changes how the row searches.
 */
interface MJTRTSOptimizer
