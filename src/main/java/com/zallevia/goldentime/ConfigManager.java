/*
 * Holds one app config for the whole process and keeps it current. loadConfig fills it from disk
 * at start. scheduleConfigUpdate is called after that because it reads the alarm interval from the
 * loaded config, and it also runs updateConfig at once. updateConfig sends module_id,
 * file_version, the app's version code and the user id to the server. A reply replaces the held
 * config and rewrites the saved file, which the next loadConfig reads.
 */
package com.zallevia.goldentime;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.zallevia.goldentime.common.bean.ConfigBean;
import com.zallevia.goldentime.common.bean.TokenBean;
import com.zallevia.goldentime.common.http.ApiException;
import com.zallevia.goldentime.config.ConfigAlarmReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The app config (ConfigBean.AppConfig): the last good one the server sent, kept in the file
 * app_config.json; without it the one shipped in assets/app_config.json. Refreshed at start and on
 * the ACTION_UPDATE_APP_CONFIG alarm, as AdConfigManager does for the ad config.
 */
public class ConfigManager {
    private static final String FILE_NAME = "app_config.json";

    /**
     * Only ever replaced as a whole. volatile makes a reference set on one thread visible to
     * readers of getAppConfig on others. Until loadConfig or an update succeeds, this is a
     * default-constructed AppConfig.
     */
    private volatile ConfigBean.AppConfig appConfig = new ConfigBean.AppConfig();

    private ConfigManager() {
    }

    /**
     * The holder class is initialised on the first getInstance call, and class initialisation
     * creates INSTANCE exactly once.
     */
    private static class SingletonHolder {
        static final ConfigManager INSTANCE = new ConfigManager();
    }

    public static ConfigManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public ConfigBean.AppConfig getAppConfig() {
        return appConfig;
    }

    /**
     * The saved file first, then the shipped default; a file that is missing or doesn't parse
     * falls through to the next.
     */
    public void loadConfig(Context context) {
        ConfigBean.AppConfig config = parse(FileReadUtils.readFileToString(new File(context.getFilesDir(), FILE_NAME)));
        if (config == null) {
            config = parse(AssetReader.readAsset(FILE_NAME));
        }
        // When neither source parses, the current config stays; on a first call that is the
        // default one.
        if (config != null) {
            appConfig = config;
        }
    }

    private static ConfigBean.AppConfig parse(String content) {
        // Any exception, such as malformed JSON, becomes null so loadConfig can fall back to the
        // next source.
        try {
            return GsonUtils.fromJson(content, ConfigBean.AppConfig.class);
        } catch (Exception e) {
            DebugLog.error("ConfigManager", e, e);
            return null;
        }
    }

    /**
     * Repeats every update_interval seconds from now, and refreshes at once.
     */
    public void scheduleConfigUpdate(Context context) {
        Intent i = new Intent(context, ConfigAlarmReceiver.class);
        i.setAction("ACTION_UPDATE_APP_CONFIG");
        // The same class, action and request code 0 give the same PendingIntent on every call, so
        // setRepeating replaces the earlier alarm instead of adding another.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // update_interval is in seconds: 3600 gives 3,600,000 ms, so the first run is an hour from
        // now and then hourly. The 1000L keeps the product a long.
        long duration = appConfig.update_interval * 1000L;
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + duration, duration, pi);
        updateConfig();
    }

    /**
     * Asks the server for a newer config; 9029 (no change) and errors keep the current one.
     */
    public void updateConfig() {
        Context context = AppContext.getApplication();
        Map<String, Object> map = new HashMap<>();
        map.put("module_id", appConfig.module_id);
        map.put("pkg_ver", getVersionCode(context));
        map.put("file_version", appConfig.file_version);
        // 0 stands for no user: a null token or a non-numeric user_id throws inside the try and
        // leaves it.
        long userId = 0;
        try {
            TokenBean token = PreferenceStore.getInstance().getToken();
            userId = Long.parseLong(token.getUser_id());
        } catch (Exception e) {
            DebugLog.debug("ConfigManager", "no user id");
        }
        map.put("user_id", userId);
        // On success the reply's app_config becomes current and is saved; on error only a log is
        // written and the config stays.
        ApiManager.getApiService().getAppConfig(map)
                .setOnSuccess(bean -> saveConfig(context, bean.app_config))
                .setOnError(ConfigManager::onUpdateError)
                .execute();
    }

    private static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Sent as pkg_ver 0 when the package lookup fails.
            return 0;
        }
    }

    private void saveConfig(Context context, ConfigBean.AppConfig config) {
        // Set before writing, so a failed write still leaves the new config in use for this run,
        // while the next loadConfig reads the older file.
        appConfig = config;
        // MODE_PRIVATE replaces the whole file in getFilesDir(), the same file loadConfig reads.
        try (FileOutputStream fos = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE)) {
            fos.write(new Gson().toJson(config).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            DebugLog.error("ConfigManager", e, e);
        }
        DebugLog.debug("ConfigManager", "update app config: success");
    }

    private static void onUpdateError(ApiException e) {
        if (e.getCode() == 9029) {
            DebugLog.debug("ConfigManager", "update app config: no change");
        } else {
            DebugLog.error("ConfigManager", "update app config failed: " + e.getCode() + ", " + e.getMsg(), e);
        }
    }
}
