package com.zallevia.goldentime;

import android.app.Application;

import androidx.work.Configuration;

import com.brinotia.itfcmlib.ITPushClient;
import com.zallevia.goldentime.notification.AppPushReceiver;

/**
 * The app's start: sets the shared state and starts the parts that nothing else starts.
 * WorkManager starts on first use with this Application's configuration (no library manifest is
 * merged into this build, so its start-up provider is absent).
 */
public class GoldenTimeApplication extends Application implements Configuration.Provider {
    /** This app's id and key at the push gateway. */
    private static final int PUSH_APP_ID = 1;
    private static final String PUSH_APP_KEY = "goldentime-push-key";

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.setApplication(this);
        StartupTimer.markTime("cold_start");
        DebugLog.setDebugEnabled(DebugFlags.DEBUG);
        ForegroundTracker.init(this);
        ConfigManager.getInstance().loadConfig(this);
        ConfigManager.getInstance().scheduleConfigUpdate(this);
        AnalyticsApi.initSdk(this, getPackageName(), getPackageName(), new SdkConfig());
        String userId = "";
        if (PreferenceStore.getInstance().getToken() != null) {
            userId = PreferenceStore.getInstance().getToken().getUser_id();
            AnalyticsApi.setUserId(userId);
        }
        AppInfo.initAppsFlyer(this, AppConstants.key, userId);
        AppInfo.initAnalytics(this, userId);
        ITPushClient.registerPushReciver(new AppPushReceiver());
        ITPushClient.init(this, PUSH_APP_ID, PUSH_APP_KEY, DebugFlags.DEBUG);
        GoldenTimePush.schedule(this);
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
