/*
 * Queues events only in the app's main process, and builds the common parameter map that
 * accompanies events. sendEvent finds the running process name by scanning ActivityManager's
 * running processes for this pid. It compares that name with the package name and puts matching
 * events into the EventQueue singleton. buildCommonParams merges caller-set common params with
 * app, device, network and session values.
 */
package com.zallevia.goldentime;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 事件分发
 */
public class EventDispatcher {
    public static void sendEvent(Context ctx, Event event) {
        // Events from any other process are not queued, and neither are events when the process
        // name cannot be found (null).
        if (ctx.getApplicationInfo().packageName.equals(getProcessName(ctx.getApplicationContext()))) {
            dispatchEvent(ctx, event, 0);
        }
    }

    public static void dispatchEvent(Context ctx, Event event, int priority) {
        EventQueue.getInstance().add(event);
    }

    public static Map buildCommonParams(Context ctx) {
        Map ps = new WeakHashMap();
        try {
            if (SdkState.commonParams != null && SdkState.commonParams.size() > 0) {
                // Copied first, so a common param with the same key as a fixed entry below, such
                // as "@_brand", is overwritten.
                ps.putAll(SdkState.commonParams);
            }
            ps.put("@_app_version", DeviceInfo.getAppVersion(ctx));
            ps.put("@_sdk_version", SdkState.sdkVersion);
            ps.put("@_imei", DeviceInfo.getImei(ctx));
            ps.put("@_android_id", DeviceInfo.getAndroidId(ctx));
            // With no current session this throws; the catch then returns the map holding only the
            // entries put before this line.
            ps.put("@_user_id", DeviceInfo.currentSession.userId);
            ps.put("@_channel", DeviceInfo.currentSession.channel);
            ps.put("@_brand", Build.BRAND);
            ps.put("@_model", Build.MODEL);
            ps.put("@_os_version", String.valueOf(Build.VERSION.SDK_INT));
            String networkType = DeviceInfo.getNetworkType(ctx);
            ps.put("networkType", networkType);
            ps.put("ip", DeviceInfo.getIpAddress(ctx));
            // Location keys are always sent as empty strings.
            ps.put("lat", "");
            ps.put("lng", "");
            ps.put("carrier", DeviceInfo.getCarrier(ctx));
            ps.put("vpnStatus", String.valueOf(DeviceInfo.getVpnStatus()));
            ps.put("language", DeviceInfo.getLanguage(ctx));
            ps.put("capacity", DeviceInfo.getTotalStorage());
            ps.put("available", DeviceInfo.getAvailableStorage());
            ps.put("ram", String.valueOf(DeviceInfo.getTotalRam(ctx)));
            ps.put("@_ac_openid", DeviceInfo.currentSession.acOpenId);
            ps.put("resolution", DeviceInfo.getResolution());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ps;
    }


    public static String getProcessName(Context cxt) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns null when the service or the process list is unavailable, or when no entry
        // matches this pid.
        if (mActivityManager == null) return null;
        List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
        if (processes == null) return null;
        for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

}
