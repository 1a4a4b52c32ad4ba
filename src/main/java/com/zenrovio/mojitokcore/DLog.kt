/*
 * Sends the SDK's log messages to Android's Log under one tag. A call is dropped when logging is
 * disabled or when logLevel is above that call's level. In debug mode, message-only calls get a
 * prefix naming their caller. setLogger sets both switches together.
 */
package com.zenrovio.mojitokcore

import android.util.Log

/**
 * 로깅을 위한 클래스
 */
object DLog {

    var enabled: Boolean = true
    var logLevel: Int = Zenrovio.LogLevel.VERBOSE.value
    private const val TAG: String = "Zenrovio"
    /**
     * Removed from class names in the prefix, so "com.zenrovio.mojitokcore.DLog" shows as
     * "mojitokcore.DLog".
     */
    private const val BASE = "com.zenrovio."

    private fun buildLogMsg(message: String): String {
        val builder = StringBuilder()
        // prefix the caller's class, method and line in debug mode
        if (MJTManager.DEBUG) {
            // The fixed index depends on call depth, so adding a wrapper between the logging
            // methods and buildLogMsg would shift which frame is reported.
            val stack = Thread.currentThread().getStackTrace()[4]
            builder
                .append("[")
                .append(stack.className.replace(BASE, ""))
                .append("::")
                .append(stack.methodName)
                .append("::")
                .append(stack.lineNumber)
                .append("]")
        }
        builder.append(message)
        return builder.toString()
    }

    fun v(message: String) {
        // Each method compares logLevel against its own level, so raising logLevel silences every
        // lower-valued level.
        if (!enabled || logLevel > Zenrovio.LogLevel.VERBOSE.value) return
        Log.v(TAG, buildLogMsg(message))
    }

    fun d(message: String) {
        if (!enabled || logLevel > Zenrovio.LogLevel.DEBUG.value) return
        Log.d(TAG, buildLogMsg(message))
    }

    fun i(message: String) {
        if (!enabled || logLevel > Zenrovio.LogLevel.INFO.value) return
        Log.i(TAG, buildLogMsg(message))
    }

    fun w(message: String) {
        if (!enabled || logLevel > Zenrovio.LogLevel.WARN.value) return
        Log.w(TAG, buildLogMsg(message))
    }

    fun e(message: String) {
        if (!enabled || logLevel > Zenrovio.LogLevel.ERROR.value) return
        Log.e(TAG, buildLogMsg(message))
    }

    fun e(message: String?, e: Exception?) {
        if (!enabled || logLevel > Zenrovio.LogLevel.ERROR.value) return
        // This overload skips buildLogMsg, so it adds no caller prefix and passes a nullable
        // message and exception straight to Log.e.
        Log.e(TAG, message, e)
    }

    internal fun setLogger(enable: Boolean, level: Zenrovio.LogLevel) {
        enabled = enable
        logLevel = level.value
    }
}
