/*
 * Logs to Android logcat at verbose, debug, info and error levels behind one static switch. When
 * the switch is on, every message goes through printLog, which prefixes the caller's file and
 * line, appends any throwable's stack trace and splits long text into 4000-character entries. When
 * it is off, info and error messages still go out plainly under the LuckyLog tag, and debug and
 * verbose messages are dropped. The varargs methods build their text with format first.
 */
package com.zallevia.goldentime;

import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

public class DebugLog {

    /**
     * Starts false, so until setDebugEnabled is called only the plain info and error output
     * appears, even in a debug build.
     */
    private static boolean debugEnabled;

    public static void setDebugEnabled(boolean debugEnabled) {
        // ORing in DebugConfig.isDebug() means a debug build cannot turn the switch off; passing
        // false only disables it where that flag is false.
        DebugLog.debugEnabled = debugEnabled || DebugConfig.isDebug();
    }

    public static void info(Object msg) {
        if (debugEnabled) {
            printLog("LuckyLog", String.valueOf(msg), null, Log.INFO);
        } else {
            Log.i("LuckyLog", String.valueOf(msg));
        }
    }

    public static void debug(Object msg) {
        if (debugEnabled) {
            printLog("LuckyLog", String.valueOf(msg), null, Log.DEBUG);
        }
    }

    public static void verbose(Object msg) {
        if (debugEnabled) {
            printLog("LuckyLog", String.valueOf(msg), null, Log.VERBOSE);
        }
    }

    public static void verbose(String tag, Object msg) {
        if (debugEnabled) {
            printLog(tag, String.valueOf(msg), null, Log.VERBOSE);
        }
    }

    public static void error(Object msg) {
        if (debugEnabled) {
            printLog("LuckyLog", String.valueOf(msg), null, Log.ERROR);
        } else {
            Log.e("LuckyLog", String.valueOf(msg));
        }
    }

    public static void debug(String tag, Object msg) {
        if (debugEnabled) {
            printLog(tag, String.valueOf(msg), null, Log.DEBUG);
        }
    }

    public static void error(String tag, Object msg, Throwable throwable) {
        if (debugEnabled) {
            printLog(tag, String.valueOf(msg), throwable, Log.ERROR);
        } else {
            Log.e("LuckyLog", String.valueOf(msg), throwable);
        }
    }

    public static void info(String tag, Object msg) {
        if (debugEnabled) {
            printLog(tag, String.valueOf(msg), null, Log.INFO);
        } else {
            Log.i("LuckyLog", String.valueOf(msg));
        }
    }

    public static void error(String tag, Object msg) {
        if (debugEnabled) {
            printLog(tag, String.valueOf(msg), null, Log.ERROR);
        } else {
            Log.e("LuckyLog", String.valueOf(msg));
        }
    }

    public static void debug(String tag, Object msg, Object... args) {
        if (debugEnabled) {
            printLog(tag, format(msg, args), null, Log.DEBUG);
        }
    }

    public static void log(Object msg, Object... args) {
        if (debugEnabled) {
            printLog("LuckyLog", format(msg, args), null, Log.DEBUG);
        }
    }

    /**
     * Tries String.format with Locale.US, so numbers do not follow the device locale. If
     * formatting throws or leaves the text unchanged, each argument is appended after a space
     * instead: format("count", 3) gives "count 3", and format("count %d", 3) also gives "count 3"
     * through the placeholder.
     */
    private static String format(Object msg, Object... args) {
        StringBuilder builder = new StringBuilder(String.valueOf(msg));
        try {
            builder = new StringBuilder(String.format(Locale.US, String.valueOf(msg), args));
        } catch (Exception e) {

        }
        if (String.valueOf(msg).equals(builder.toString())) {
            for (Object obj : args) {
                builder.append(" ").append(obj);
            }
        }
        return builder.toString();
    }

    /**
     * 打印日志
     *
     * @param tag
     * @param msg
     * @param tr
     * @param level
     */
    private static void printLog(String tag, String msg, Throwable tr, int level) {

        StringBuilder sb = new StringBuilder();
        // Index 5 is fixed for the depth at which the public logging methods call printLog
        // directly, so it names the code that called DebugLog; routing printLog through one more
        // method would make it report the wrong frame.
        sb.append(getCallerInfo(5));
        sb.append(": ");

        if (!TextUtils.isEmpty(msg)) {
            sb.append(msg);
        }

        // Append stack trace if not null
        if (tr != null) {
            if (!TextUtils.isEmpty(msg)) {
                sb.append("\n");
            }
            sb.append(getStackTraceString(tr));
        }

        msg = sb.toString();
        // The text always holds at least the caller prefix. Each pass logs the first 4000
        // characters and keeps the rest: a 9000-character text becomes entries of 4000, 4000 and
        // 1000, and an exactly 8000-character one ends after two entries once msg is empty.
        while (msg.length() >0 ) {

            if (msg.length() >= 4000) {

                String out = msg.substring(0, 4000);

                msg = msg.substring(4000);

                switch (level) {
                    case Log.VERBOSE:
                        Log.v(tag, out);
                        break;
                    case Log.DEBUG:
                        Log.d(tag, out);
                        break;
                    case Log.INFO:
                        Log.i(tag, out);
                        break;
                    case Log.WARN:
                        Log.w(tag, out);
                        break;
                    case Log.ERROR:
                        Log.e(tag, out);
                        break;
                    // Any other level, such as Log.ASSERT, logs nothing but the loop still
                    // advances.
                    default:
                        break;
                }

            } else {
                switch (level) {
                    case Log.VERBOSE:
                        Log.v(tag, msg);
                        break;
                    case Log.DEBUG:
                        Log.d(tag, msg);
                        break;
                    case Log.INFO:
                        Log.i(tag, msg);
                        break;
                    case Log.WARN:
                        Log.w(tag, msg);
                        break;
                    case Log.ERROR:
                        Log.e(tag, msg);
                        break;
                    default:
                        break;
                }
                // What is left is under 4000 characters, so this is the last entry.
                break;
            }

        }

    }

    /*
     * Return stack trace string of an exception
     */
    public static String getStackTraceString(Throwable tr) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * Construct and return caller's info consisting of:
     * filename and line number of the code which logged the event
     */
    private static String getCallerInfo(int callerIndex) {
        StackTraceElement element = Thread.currentThread().getStackTrace()[callerIndex];
        // A negative line number marks a frame without line information, so only the file name is
        // shown.
        if (element.getFileName() != null && element.getLineNumber() >= 0) {
            return "(" + element.getFileName() + ":" + element.getLineNumber() + ")";
        } else if (element.getFileName() != null) {
            return "(" + element.getFileName() + ")";
        } else {
            return "(Unknown Source)";
        }
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }
}
