// Stand-in for the InMobi SDK (not served here): SDK initialisation and log level.
package com.inmobi.sdk;

import android.content.Context;

import standin.StandIn;

public final class InMobiSdk {
    public enum LogLevel {
        ERROR,
        DEBUG
    }

    private static volatile boolean initialized;
    private static LogLevel logLevel = LogLevel.ERROR;

    private InMobiSdk() {
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    /**
     * Unlike InMobi's SDK, this init sets nothing up; any non-empty account id passes.
     */
    public static void init(Context context, String accountId) {
        initialized = accountId != null && !accountId.isEmpty();
        StandIn.log("InMobi", "init account=" + accountId + " logLevel=" + logLevel + " ok=" + initialized);
    }

    public static boolean isSDKInitialized() {
        return initialized;
    }
}
