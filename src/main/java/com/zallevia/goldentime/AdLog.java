/*
 * Wraps android.util.Log under the tag "AdLog", and every overload logs only while debug output is
 * enabled.
 */
package com.zallevia.goldentime;

import android.util.Log;

public class AdLog {
    /**
     * False by default, so nothing is logged until setDebugEnabled(true) is called.
     */
    private static boolean debugEnabled;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void logDebug(String message) {
        if (debugEnabled) {
            Log.d("AdLog", message);
        }
    }

    /**
     * String.format runs before the flag check, so formatting cost and format exceptions apply
     * even when logging is off.
     */
    public static void logDebug(String fmt, Object... args) {
        logDebug(String.format(fmt, args));
    }

    public static void logError(String message) {
        if (debugEnabled) {
            Log.e("AdLog", message);
        }
    }

    public static void logError(String message, Throwable tr) {
        if (debugEnabled) {
            Log.e("AdLog", message, tr);
        }
    }

    public static void logError(String fmt, Object... args) {
        logError(String.format(fmt, args));
    }

    public static void logInfo(String message) {
        if (debugEnabled) {
            Log.i("AdLog", message);
        }
    }

    public static void logInfo(String fmt, Object... args) {
        logInfo(String.format(fmt, args));
    }


}
