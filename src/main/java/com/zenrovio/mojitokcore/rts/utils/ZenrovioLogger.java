/*
 * Static gate in front of Android's Log. Each method drops its message when logging is disabled or
 * when the configured level's ordinal is above that method's level. Otherwise it logs under one
 * tag and, while the manager's debug flag is set, prefixes the caller's file, method and line.
 */
package com.zenrovio.mojitokcore.rts.utils;

import android.util.Log;

import com.zenrovio.mojitokcore.MJTManager;
import com.zenrovio.mojitokcore.Zenrovio;

public class ZenrovioLogger {
    private static final String TAG = "Zenrovio";
    private static Boolean enabled = true;
    private static int level = Zenrovio.LogLevel.VERBOSE.ordinal();

    /**
     * Replaces both settings for the whole process. A null level throws NullPointerException here,
     * and a null enabled flag fails later when a log method unboxes it.
     */
    public static void configure(Boolean enabled, Zenrovio.LogLevel level) {
        ZenrovioLogger.enabled = enabled;
        ZenrovioLogger.level = level.ordinal();
    }

    public static void debug(String msg) {
        if (!enabled || level > Zenrovio.LogLevel.DEBUG.ordinal()) return;
        Log.d(TAG, withCallerInfo(msg));
    }

    public static void error(String msg) {
        if (!enabled || level > Zenrovio.LogLevel.ERROR.ordinal()) return;
        Log.e(TAG, withCallerInfo(msg));
    }

    public static void error(String msg, Exception e) {
        if (!enabled || level > Zenrovio.LogLevel.ERROR.ordinal()) return;
        // Unlike the other methods, this one hands the exception to Log and adds no caller prefix.
        Log.e(TAG, msg, e);
    }

    public static void info(String msg) {
        if (!enabled || level > Zenrovio.LogLevel.INFO.ordinal()) return;
        Log.i(TAG, withCallerInfo(msg));
    }

    public static void verbose(String msg) {
        if (!enabled || level > Zenrovio.LogLevel.VERBOSE.ordinal()) return;
        Log.v(TAG, withCallerInfo(msg));
    }

    public static void warn(String msg) {
        if (!enabled || level > Zenrovio.LogLevel.WARN.ordinal()) return;
        Log.w(TAG, withCallerInfo(msg));
    }

    public static String withCallerInfo(String msg) {
        StringBuilder ret = new StringBuilder();

        if (MJTManager.INSTANCE.getDEBUG()) {
            // Frame of the code that called one of the logging methods.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[4];

            // The fixed stack index assumes exactly one logging method sits between the caller and
            // this method, so calling withCallerInfo directly reports a frame further up. The
            // result looks like [File::method::42] directly followed by the message.
            ret
                    .append("[")
                    .append(caller.getFileName().replace(".java", ""))
                    .append("::")
                    .append(caller.getMethodName())
                    .append("::")
                    .append(caller.getLineNumber())
                    .append("]");
        }

        ret.append(msg);

        return ret.toString();
    }
}
