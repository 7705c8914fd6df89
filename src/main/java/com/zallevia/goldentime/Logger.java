/*
 * Wraps Log under the "AnalyticsSdk" tag, a private preferences file and a random id generator for
 * the analytics code. All of its members are static, so callers pass a Context for each preference
 * access.
 */
package com.zallevia.goldentime;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.SecureRandom;

/**
 * The analytics SDK's own log and small store (SharedPreferences "analytics_sdk").
 */
public class Logger {
    private static final String TAG = "AnalyticsSdk";
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    /**
     * One SecureRandom is shared by every randomString call.
     */
    private static final SecureRandom random = new SecureRandom();
    public static boolean debug = false;

    public static void print(String msg) {
        // String.valueOf turns a null message into "null", so a null message does not reach Log as
        // null.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logError(Throwable t) {
        // The throwable's toString is the message, and its stack trace follows it.
        Log.e(TAG, String.valueOf(t), t);
    }

    /**
     * Returns "" for a missing key.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void saveString(Context context, String key, String value) {
        // apply writes to disk in the background, but a read right after already sees the new
        // value.
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Lower-case letters and digits, e.g. randomString(32) for a session id.
     */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from 36 symbols, so randomString(32) yields about
            // 165 bits of randomness.
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("analytics_sdk", Context.MODE_PRIVATE);
    }
}
