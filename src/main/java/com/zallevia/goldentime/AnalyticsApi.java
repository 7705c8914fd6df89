/*
 * Public entry points an app calls, each delegating to AnalyticsSdk or writing SdkState. initSdk
 * must come first: it stores the context, restores the persisted event sequence, initializes the
 * SDK, starts a session and sends app_start.
 */
package com.zallevia.goldentime;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.Map;
import java.util.WeakHashMap;

public class AnalyticsApi {

    public static void initSdk(Context context, String cid, String sptId, SdkConfig config) {
        AnalyticsSdk.setContext(context);
        try {
            String seq = Logger.getString(context, "@_seq");
            if (!TextUtils.isEmpty(seq)) {
                // A stored value that is absent or not a number leaves SdkState.seq unchanged.
                SdkState.seq = Long.parseLong(seq);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsSdk.init(context, cid, config, sptId);
        // The session id and start time are set even if init returned early.
        SdkState.sessionId = Logger.randomString(32);
        SdkState.sessionStartTime = SystemClock.elapsedRealtime();
        // Returns at once when the first call got past its checks, because init then set
        // initialized.
        AnalyticsSdk.init(context, cid, config, sptId);
        AnalyticsSdk.trackEvent("app_start", null);

        if (config != null) {
            SdkState.compressEnabled = config.isCompressEnabled();
        }
    }


    public static void setAcOpenId(String acOpenId) {
        AnalyticsSdk.setAcOpenId(acOpenId);
    }


    public static void setUserId(String userId) {
        AnalyticsSdk.setUserId(userId);
    }


    public static void setCommonParams(Map<String, String> ext) {
        // Stores this map itself; buildCommonParams copies its entries into each payload.
        SdkState.commonParams = ext;
    }

    public static void signUp(String userId) {
        AnalyticsSdk.setUserId(userId);
        Map<String, String> map = new WeakHashMap<>();
        map.put("@_uid", userId);
        AnalyticsSdk.trackEvent("sign_up", null);
    }


    public static void trackCustomEvent(String name, String label, Map<String, String> ext) {
        AnalyticsSdk.trackCustomEvent(name, label, ext);
    }
}
