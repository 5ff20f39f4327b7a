/*
 * Thin wrappers over android.util.Log: one for debug messages, one for error messages with their
 * throwable.
 */
package com.dorrafen.logging;

import android.util.Log;

public final class LogUtil {

    private LogUtil() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logError(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
