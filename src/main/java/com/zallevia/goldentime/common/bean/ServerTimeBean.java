package com.zallevia.goldentime.common.bean;

/**
 * Response of ApiService.getServerTime. system_time is the server's clock in seconds, kept by
 * PreferenceStore.setServerTime for the gift box's day count.
 */
public class ServerTimeBean {
    public long system_time;
}
