package com.zallevia.goldentime;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide state of the analytics SDK: session, sequence and page bookkeeping.
 */
public class SdkState {
    public static final String sdkVersion = "1.0.0";
    /**
     * Number of the last event built; saved under "@_seq" so it continues after a restart.
     */
    public static long seq = 0;
    public static String sessionId;
    public static long sessionStartTime = 0;
    public static boolean compressEnabled = false;
    public static Map<String, String> commonParams;
    public static int showCount = 0;
    public static String lastPage;
    public static String currentPage;
    /**
     * Custom page names keyed by the activity's simple class name.
     */
    public static Map<String, String> pageNames = new HashMap<>();
}
