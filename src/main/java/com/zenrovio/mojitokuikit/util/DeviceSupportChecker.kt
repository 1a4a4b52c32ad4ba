/*
 * Decides from Build fields whether the device can run the kit. It logs manufacturer, model and
 * SDK level, then rejects any level below Lollipop and Lollipop on Samsung.
 */
package com.zenrovio.mojitokuikit.util

import android.os.Build
import com.zenrovio.mojitokcore.DLog

private const val TAG = "isDeviceSupported"

fun isDeviceSupported(): Boolean {
    val manufacturer = Build.MANUFACTURER
    val model = Build.MODEL
    val version = Build.VERSION.SDK_INT

    DLog.i("$TAG: \nAcme Device Info =>\nmanufacturer=[" + manufacturer + "]\nmodel=[" + model + "]\nversion=[" + version + "]")

    if (version < android.os.Build.VERSION_CODES.LOLLIPOP) {
        DLog.e(TAG + ": Unsupported SDK Version")
        return false
    } else if (version == android.os.Build.VERSION_CODES.LOLLIPOP && manufacturer == "samsung") {
        DLog.e(TAG + ": Unsupported Device")
        return false
    }
    DLog.i(TAG + ": Supported Version and Device")
    return true
}
