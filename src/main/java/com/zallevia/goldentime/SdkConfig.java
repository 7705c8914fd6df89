/*
 * Holds the options that AnalyticsSdk.init and AnalyticsApi.initSdk read. openId, retryCount,
 * customUrl and channel have setters here; the other options shown keep their defaults.
 */
package com.zallevia.goldentime;

/**
 * SDK配置类
 */
public class SdkConfig {
    private String openId;
    private int priority = 1;
    /**
     * Default 60; init raises any value below 3 to 3.
     */
    private int retryCount = 60;
    private boolean encryptEnabled = false;
    private boolean gzipEnabled = false;
    /**
     * Read by init to set Logger.debug and the UrlConfig debug flag.
     */
    private boolean debugMode = false;
    private String customUrl = null;
    private String channel;
    /**
     * Copied into SdkState.compressEnabled by initSdk.
     */
    private boolean compressEnabled = false;
    /**
     * When true, init starts EventUploader immediately.
     */
    private boolean uploadOnStart = false;
    /**
     * One hour in milliseconds, 3,600,000.
     */
    private long sessionTimeout = 60 * 60 * 1000;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isCompressEnabled() {
        return compressEnabled;
    }

    public void setCustomUrl(String url) {
        this.customUrl = url;
    }

    public String getCustomUrl() {
        return customUrl;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isUploadOnStart() {
        return uploadOnStart;
    }

    public long getSessionTimeout() {
        return sessionTimeout;
    }
}
