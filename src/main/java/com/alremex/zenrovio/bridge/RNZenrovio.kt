package com.alremex.zenrovio.bridge

import com.alremex.zenrovio.kt.ZenrovioInitializer
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * The native module JS reaches as NativeModules.RNZenrovio. Each method hands the call to
 * ZenrovioInitializer with the application context.
 */
class RNZenrovio(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName() = "RNZenrovio"

    @ReactMethod
    fun initialize(applicationId: String, sku: String) {
        ZenrovioInitializer.initialize(reactContext.applicationContext, applicationId, sku)
    }

    @ReactMethod
    fun login(zenrovioApplicationToken: String, userId: String) {
        ZenrovioInitializer.login(zenrovioApplicationToken, userId)
    }

    @ReactMethod
    fun logout() {
        ZenrovioInitializer.logout()
    }
}
