/*
 * Fetches the ad configuration from a remote API, keeps it in AdConfigStore, tells AdManager to
 * reload it and writes it as pretty JSON to the private file ad_config.json. Each request sends a
 * fixed module id, the app's version code, the stored config's file_version and a numeric user id.
 * Errors are only logged, and code 9029 is logged as "no change". scheduleConfigUpdate sets a
 * repeating wake-up alarm that broadcasts ACTION_UPDATE_CONFIG to AlarmReceiver at the stored
 * config's interval, and then runs one fetch at once.
 */
package com.zallevia.goldentime;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.GsonBuilder;
import com.zallevia.goldentime.adlibrary.config.AlarmReceiver;
import com.zallevia.goldentime.common.bean.AdConfigBean;
import com.zallevia.goldentime.common.http.ApiException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.WeakHashMap;

public class AdConfigManager {


    private AdConfigManager() {
    }

    /**
     * The JVM creates the instance when getInstance first loads this holder class, and class
     * initialization is thread-safe.
     */
    private static class SingletonHolder {
        public static AdConfigManager instance = new AdConfigManager();
    }

    public static AdConfigManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Returns 0 if the package manager cannot find this app's own package.
     */
    public int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public void fetchAdConfig(Context context) {
        WeakHashMap<String, Object> map = new WeakHashMap<>();

        map.put("module_id", 1);
        map.put("pkg_ver", getVersionCode(context));
        map.put("file_version", AdConfigStore.getInstance().getConfig().file_version);
        // If getUserId is not a decimal long, for example "abc" or null, the exception is caught
        // and user_id is sent as 0.
        long userId = 0;
        try {
            userId = Long.parseLong(AdManager.getInstance().getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("user_id", userId);
        ApiManager.getApiService().getAdConfig(map)
                .setOnSuccess(adConfigBean -> saveAdConfig(context, adConfigBean))
                .setOnError(e -> onUpdateError(e))
                .execute();
    }

    /**
     * The config is put in memory and AdManager is updated before the file write, so a failed
     * write is only logged and "success" is still logged.
     */
    private static void saveAdConfig(Context context, AdConfigBean response) throws Exception {
        String adConfigStr = new GsonBuilder()
                .setPrettyPrinting()
                .serializeNulls()
                .create()
                .toJson(response.advertising_config, response.advertising_config.getClass());
        AdConfigStore.getInstance().setConfig(response.advertising_config);
        AdManager.getInstance().updateConfig();
        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput("ad_config.json", Context.MODE_PRIVATE);  // use overwrite mode
            fos.write(adConfigStr.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        AdLog.logError("update ad config: success");
    }

    private static void onUpdateError(ApiException e) throws Exception {
        // Code 9029 is logged as "no change", not as a failure.
        if (e.getCode() == 9029) {
            AdLog.logError("update ad config: no change");
        } else {
            AdLog.logError(String.format("update ad config failed: %d, %s", e.getCode(), e.getMsg()), e);
        }
    }


    public void refreshAdConfig(Context context) {
        fetchAdConfig(context);
    }

    public void scheduleConfigUpdate(Context context) {
        Intent i = new Intent(context, AlarmReceiver.class);
        i.setAction("ACTION_UPDATE_CONFIG");
        // Request code 0 with FLAG_UPDATE_CURRENT gives an equal PendingIntent on each call, so
        // setRepeating replaces the earlier alarm instead of adding another.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The interval is stored in seconds, so 3600 becomes 3,600,000 ms and the first alarm
        // fires one hour from now.
        long duration = AdConfigStore.getInstance().getConfig().getUpdate_interval() * 1000L;
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + duration,
                duration, pi);
        // Fetches now, because the alarm's first broadcast comes only after one full interval.
        refreshAdConfig(context);
    }
}
