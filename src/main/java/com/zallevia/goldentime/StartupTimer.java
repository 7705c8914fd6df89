/*
 * Measures named intervals in wall-clock milliseconds. markTime records a start under a key, and
 * takeElapsed returns the time since then and forgets the key, so each mark is read at most once.
 * All state is static and shared across the process.
 */
package com.zallevia.goldentime;

import java.util.HashMap;

// 启动时间统计工具类
public class StartupTimer {
    private static HashMap<String, Long> startTimes = new HashMap<>();
    public static long appStartTime = 0;
    
    public static void markTime(String key) {
        long currentTime = System.currentTimeMillis();
        startTimes.put(key, currentTime);
    }
    
    public static long takeElapsed(String key) {
        long currentTime = System.currentTimeMillis();
        Long startTime = startTimes.get(key);
        if (startTime != null) {
            startTimes.remove(key);
            return currentTime - startTime;
        }
        // -1 signals a key that was never marked or was already taken.
        return -1;
    }
    
    public static void removeTime(String key) {
        startTimes.remove(key);
    }
    
    /**
     * Clears only the hot and cold start marks and the app start time; any other keys stay.
     */
    public static void reset() {
        removeTime("hot_start");
        removeTime("cold_start");
        appStartTime = 0;
    }
}
