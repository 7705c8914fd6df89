package com.zallevia.goldentime;

import android.app.Application;

/**
 * The app's start: sets the shared state and starts the parts that nothing else starts.
 */
public class GoldenTimeApplication extends Application {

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
    }
}
