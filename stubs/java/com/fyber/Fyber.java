// Stand-in for the Fyber SDK (not served here): SDK start with app id and user id.
package com.fyber;

import android.app.Activity;

import standin.StandIn;

public final class Fyber {
    private static volatile boolean started;
    private static String startedUserId;

    private final String appId;
    private String userId;

    private Fyber(String appId) {
        this.appId = appId;
    }

    /**
     * The activity argument is ignored in this stub, while the real SDK uses it when starting.
     */
    public static Fyber with(String appId, Activity activity) {
        return new Fyber(appId);
    }

    public Fyber withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public void start() {
        startedUserId = userId;
        started = appId != null && !appId.isEmpty();
        StandIn.log("Fyber", "start appId=" + appId + " user=" + userId);
    }

    public static boolean isStarted() {
        return started;
    }

    public static String userId() {
        return startedUserId;
    }
}
