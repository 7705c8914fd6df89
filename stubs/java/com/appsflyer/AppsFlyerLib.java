// Stand-in for the AppsFlyer 4.x SDK (not served here): settings are kept and tracking calls are only logged.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static AppsFlyerLib instance;

    private boolean collectAndroidId = true;
    private boolean collectImei = true;
    private boolean collectFingerPrint = true;
    private boolean debugLog;
    private String customerUserId;
    private boolean tracking;

    private AppsFlyerLib() {
    }

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public void setCollectAndroidID(boolean collect) {
        collectAndroidId = collect;
    }

    public void setCollectIMEI(boolean collect) {
        collectImei = collect;
    }

    public void setCollectFingerPrint(boolean collect) {
        collectFingerPrint = collect;
    }

    public void setDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void startTracking(Application application, String devKey) {
        // Both startTracking and trackEvent only write to the log in this stub; the real SDK sends
        // launches and events to AppsFlyer's servers.
        tracking = true;
        Log.i(TAG, "startTracking devKey=" + devKey + " customerUserId=" + customerUserId
                + " collect(androidId=" + collectAndroidId + ", imei=" + collectImei + ", fingerprint=" + collectFingerPrint + ")");
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (debugLog || tracking) {
            Log.i(TAG, "trackEvent " + eventName + (eventValues == null ? "" : " " + eventValues));
        }
    }
}
