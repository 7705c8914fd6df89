// Stand-in for the Tapjoy SDK (not served here): connect (succeeds after a short delay), user id, placements.
package com.tapjoy;

import android.content.Context;

import java.util.Hashtable;

import standin.StandIn;

public final class Tapjoy {
    private static volatile boolean connected;
    private static Context appContext;
    private static String userId;
    private static boolean debug;

    private Tapjoy() {
    }

    public static void connect(Context context, String sdkKey, Hashtable<String, Object> connectFlags, TJConnectListener listener) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        StandIn.log("Tapjoy", "connect flags=" + connectFlags);
        StandIn.later(() -> {
            // Success here needs only a context and a non-empty key, and no server is asked,
            // unlike Tapjoy, which checks the key online.
            connected = appContext != null && sdkKey != null && !sdkKey.isEmpty();
            if (listener == null) return;
            if (connected) listener.onConnectSuccess();
            else listener.onConnectFailure();
        });
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setDebugEnabled(boolean enabled) {
        debug = enabled;
    }

    public static void setUserID(String id) {
        userId = id;
        if (debug) StandIn.log("Tapjoy", "user id " + id);
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }

    static Context context() {
        return appContext;
    }
}
