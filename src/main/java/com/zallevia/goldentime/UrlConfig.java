package com.zallevia.goldentime;

import android.text.TextUtils;

/**
 * Where the analytics events are uploaded. The system property "goldentime.analytics" wins over
 * the custom URL, which wins over the default host.
 */
public class UrlConfig {
    private static final String DEFAULT_HOST = "https://collect.analytics.example/";
    private static String customUrl;
    private static boolean debug = false;

    public static void setCustomUrl(String url) {
        customUrl = url;
    }

    public static void setDebug(boolean debug) {
        UrlConfig.debug = debug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static String getUploadUrl() {
        String host = TextUtils.isEmpty(customUrl) ? DEFAULT_HOST : customUrl;
        return System.getProperty("goldentime.analytics", host) + "collect";
    }
}
