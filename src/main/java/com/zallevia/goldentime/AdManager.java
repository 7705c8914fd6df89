/*
 * Singleton entry point that starts the ad SDKs from the stored config and routes placement
 * requests to an AdLoader. init loads the config through AdConfigStore and always initializes
 * AppLovin. The other networks mostly start only when max_used_platform does not name them. init
 * then builds the AdLoader and registers activity callbacks, and the first created activity
 * triggers onActivityReady, which schedules config updates, resumes the loader and may start
 * IronSource. updateConfig re-reads the store and pushes the new config into the loader. init must
 * run first: the load and readiness methods return early before it, while the other routing
 * methods use adRouter directly.
 */
package com.zallevia.goldentime;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.ads.AudienceNetworkAds;
import com.inmobi.sdk.InMobiSdk;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;
import com.zallevia.goldentime.common.bean.AdConfigBean;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;
import java.util.Map;

public class AdManager {

    /**
     * Snapshot taken from AdConfigStore in init and replaced by updateConfig; the lookups below
     * scan its placements list.
     */
    private AdConfigBean.AdConfig adConfig;
    private AdLoader adRouter;
    private Activity currentActivity;
    private Context appContext;
    /**
     * Set on the first init call. Later init calls do nothing, and loadAd and isPlacementReady
     * return early until it is set.
     */
    private boolean initialized = false;
    private String userId = "";
    private String customData = "";
    private EventListener listener;
    /**
     * Keeps IronSource to a single initialization, even though both onActivityReady and
     * updateConfig call initIronSource.
     */
    private boolean ironSourceInitialized = false;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setLogEnabled(boolean enabled) {
        AdLog.setDebugEnabled(enabled);
    }

    /**
     * The config is loaded before any SDK setup because every branch below reads max_used_platform
     * or placement flags from it.
     */
    public void init(Application application, String userId) {
        if (!initialized) {
            setUserId(userId);
            this.appContext = application.getApplicationContext();
            initialized = true;
            AdConfigStore.getInstance().loadConfig(appContext);
            ForegroundTracker.initFromContext(appContext);
            adConfig = AdConfigStore.getInstance().getConfig();

            // applovin sdk
            if (!TextUtils.isEmpty(adConfig.getMax_used_platform())) {
                // A non-empty max_used_platform switches AppLovin to the MAX mediation provider.
                // The SDK is initialized with the user id in both branches; only the completion
                // log differs.
                AppLovinSdk.getInstance(application).setMediationProvider("max");
                AppLovinSdk.getInstance(application).setUserIdentifier(userId);
                AppLovinSdk.initializeSdk(application, configuration -> {
                    onAppLovinInit(configuration);
                });
            } else {
                AppLovinSdk.getInstance(application).setUserIdentifier(userId);
                AppLovinSdk.initializeSdk(application, new AppLovinSdk.SdkInitializationListener() {
                    @Override
                    public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                        AdLog.logInfo("applovin init successfully");
                    }
                });
            }

            // inmobi sdk
            if (!adConfig.getMax_used_platform().contains("inmob") && isPlatformEnabled("inmob")) {
                // InMobi starts only when max_used_platform does not contain "inmob" and some
                // enabled placement has an enabled unit whose platform is exactly "inmob". The log
                // level follows DebugFlags.DEBUG.
                InMobiSdk.setLogLevel(DebugFlags.DEBUG ? InMobiSdk.LogLevel.DEBUG : InMobiSdk.LogLevel.ERROR);
                InMobiSdk.init(appContext, "YOUR_INMOBI_ACCOUNT_ID");
            }

            // facebook
            if (!adConfig.getMax_used_platform().contains("facebook")) {
                // These contains checks are substring tests on max_used_platform. Unlike the
                // InMobi branch, the Facebook, Vungle and Tapjoy branches do not consult
                // isPlatformEnabled, so these networks start even with no enabled unit.
                AudienceNetworkAds.initialize(appContext);
            }
            // vungle
            if (!adConfig.getMax_used_platform().contains("vungle")) {
                VungleAdAdapter.initVungle(application);
            }

            // tapjoy
            if (!adConfig.getMax_used_platform().contains("tapjoy")) {
                // Tapjoy logging is passed as the string "true" or "false" in the connect flags;
                // connect results are only logged.
                Hashtable<String, Object> connectFlags = new Hashtable<>();
                connectFlags.put("TJC_OPTION_ENABLE_LOGGING", DebugFlags.DEBUG ? "true" : "false");
                Tapjoy.connect(appContext, AppConstants.key, connectFlags, new TJConnectListener() {
                    @Override
                    public void onConnectSuccess() {
                        AdLog.logDebug("tapjoy connect success");
                    }

                    @Override
                    public void onConnectFailure() {
                        AdLog.logDebug("tapjoy connect failed");
                    }
                });
                Tapjoy.setDebugEnabled(DebugFlags.DEBUG);

            }

            // Built from the initial config's refresh interval and load timeout; later configs
            // reach the loader through updateConfig.
            adRouter = new AdLoader(appContext, adConfig.getAd_refresh_interval(), adConfig.getAd_load_timeout());
            // Registered last, so onActivityReady, which needs adRouter and adConfig, can only run
            // after both exist.
            registerLifecycleCallbacks(application);
        }
    }

    private static void onAppLovinInit(AppLovinSdkConfiguration configuration) {
        AdLog.logInfo("applovin max sdk init successfully");
    }

    /**
     * Schedules config updates, stores the activity for getCurrentActivity and IronSource, and
     * resumes the loader. IronSource is skipped when max_used_platform contains "ironsource".
     */
    public void onActivityReady(Activity activity) {
        AdLog.logInfo("init with:" + activity.getLocalClassName());
        AdConfigStore.getInstance().initConfig(appContext);
        currentActivity = activity;
        adRouter.resume();

        if (!adConfig.getMax_used_platform().contains("ironsource")) {
            initIronSource(activity);
        }
    }

    private void registerLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // Only an activity created while none is held triggers setup. After release clears
                // currentActivity, the next created activity runs onActivityReady again,
                // rescheduling config updates and resuming the loader.
                if (currentActivity == null) {
                    onActivityReady(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Needs an enabled unit whose platform is "ironsource" or "isdl". The flag is set before the
     * SDK calls, so an init that fails is not attempted again.
     */
    private void initIronSource(Activity activity) {
        if (!ironSourceInitialized &&
                (isPlatformEnabled("ironsource") || isPlatformEnabled("isdl"))) {
            ironSourceInitialized = true;
            if (DebugFlags.DEBUG) {
                IronSource.setLogListener(new LogListener() {
                    @Override
                    public void onLog(IronSourceLogger.IronSourceTag tag, String s, int i) {
                        DebugLog.log("IronMed", tag.name() + ":" + s + ":" + i);
                    }
                });
            }
            IronSource.shouldTrackNetworkState(activity, true);
            IronSource.setAdaptersDebug(DebugFlags.DEBUG);
            IronSource.setUserId(getUserId());

            // When both platforms have enabled units, "isdl" wins and demand-only mode is used.
            // Both modes register rewarded video and interstitial.
            if (isPlatformEnabled("isdl")) {
                AdLog.logInfo("init ironsource sdk: demand only");
                IronSource.initISDemandOnly(activity, "YOUR_IRONSOURCE_APP_KEY",
                        IronSource.AD_UNIT.REWARDED_VIDEO,
                        IronSource.AD_UNIT.INTERSTITIAL);
            } else {
                AdLog.logInfo("init ironsource sdk: mediation mode");
                IronSource.init(activity, "YOUR_IRONSOURCE_APP_KEY",
                        IronSource.AD_UNIT.REWARDED_VIDEO,
                        IronSource.AD_UNIT.INTERSTITIAL);
            }
        }
    }


    private void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public String getCustomData() {
        return customData;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * Shuts the loader down and clears the activity. Because initialized stays true, init will not
     * rebuild adRouter, and the next created activity resumes the same loader.
     */
    public void release() {
        adRouter.shutdown();
        currentActivity = null;
    }

    /**
     * enableCache defaults to true.
     */
    public void loadAd(String placementName, String requestId, BannerSize adSize, AdListener adListener) {
        loadAd(placementName, requestId, adSize, adListener, true);
    }

    /**
     * Every placement with a matching name is handled because the loop does not stop at the first
     * hit, so duplicate names issue several loads. A disabled placement gets onAdFailed with code
     * 0 and an empty AdUnit. An unknown name is only logged, and the listener hears nothing.
     */
    public void loadAd(String placementName, String requestId, BannerSize adSize, AdListener adListener, boolean enableCache) {
        if (!initialized) {
            return;
        }

        boolean found = false;
        for (AdConfigBean.AdConfig.Placement placement : adConfig.placements) {
            if (placement.name.equals(placementName)) {
                found = true;
                if (placement.enable) {
                    adRouter.loadAd(placement, requestId, adSize, adListener, enableCache);
                } else {
                    adListener.onAdFailed(new AdLoadError(0, "placement disabled"), new AdConfigBean.AdConfig.AdUnit());
                }
            }
        }
        if (!found) {
            AdLog.logError("no placement found:" + placementName);
        }
    }

    /**
     * Same rules as the overload above, without a size or cache flag.
     */
    public void loadAd(String placementName, String requestId, AdListener adListener) {
        if (!initialized) {
            return;
        }

        boolean found = false;
        for (AdConfigBean.AdConfig.Placement placement : adConfig.placements) {
            if (placement.name.equals(placementName)) {
                found = true;
                if (placement.enable) {
                    adRouter.loadAd(placement, requestId, adListener);
                } else {
                    adListener.onAdFailed(new AdLoadError(0, "placement disabled"), new AdConfigBean.AdConfig.AdUnit());
                }
            }
        }
        if (!found) {
            AdLog.logError("no placement found:" + placementName);
        }
    }

    /**
     * The old max_used_platform is captured before the swap so that a change from empty to
     * non-empty can be detected. Example: old "" and new "x" starts MAX mediation, while old "x"
     * and new "" leaves AppLovin as it was.
     */
    public void updateConfig() {
        AdLog.logInfo("ad config update...");
        String oldMaxUsedPlatform = adConfig.getMax_used_platform();
        adConfig = AdConfigStore.getInstance().getConfig();
        adRouter.updateConfig(adConfig);
        // Lets a config that newly enables IronSource start it; initIronSource's flag still allows
        // only one init.
        if (getCurrentActivity() != null && !adConfig.getMax_used_platform().contains("ironsource")) {
            initIronSource(getCurrentActivity());
        }

        if (TextUtils.isEmpty(oldMaxUsedPlatform) && !TextUtils.isEmpty(adConfig.getMax_used_platform())) {
            AppLovinSdk.getInstance(getAppContext()).setMediationProvider("max");
            AppLovinSdk.initializeSdk(getAppContext(), configuration -> {
                onMaxInit(configuration);
            });
        }
    }

    private static void onMaxInit(AppLovinSdkConfiguration configuration) {
        AdLog.logInfo("applovin max sdk init successfully");
    }

    /**
     * Unlike loadAd, this guards against a null config or placements list, and it passes only
     * enabled placements to the loader.
     */
    public void destroyAd(String placementName) {
        if (adConfig == null || adConfig.placements == null) {
            DebugLog.debug("ad config placements == null");
            return;
        }
        for (AdConfigBean.AdConfig.Placement placement : adConfig.placements) {
            if (placement.name.equals(placementName) && placement.enable) {
                adRouter.destroyAd(placement);
            }
        }
    }

    public void removeAd(String requestId) {
        adRouter.removeListener(requestId);
    }

    /**
     * Readiness comes from the loader's cache for the matching enabled placement. With duplicate
     * names the last enabled one decides, but meeting a disabled one stops the scan with the value
     * found so far. Example: [A disabled, A enabled] returns false because the scan stops at the
     * first entry.
     */
    @SuppressWarnings("ConstantConditions")
    public boolean isPlacementReady(String placementName) {
        if (!initialized) {
            return false;
        }

        boolean ready = false;

        for (AdConfigBean.AdConfig.Placement placement : adConfig.placements) {
            if (placement.name.equals(placementName)) {
                if (placement.enable) {
                    ready = adRouter.hasCachedAd(placement);
                } else {
                    AdLog.logError("placement disabled:" + placementName);
                    break;
                }
            }
        }
        return ready;
    }

    /**
     * True when any enabled placement holds an enabled unit whose platform equals the argument
     * exactly, so "isdl" and "ironsource" are distinct. A null config or placements list gives
     * false.
     */
    public boolean isPlatformEnabled(String platform) {
        if (adConfig == null || adConfig.placements == null) {
            return false;
        }

        for (AdConfigBean.AdConfig.Placement placement : adConfig.placements) {
            if (placement.enable) {
                for (AdConfigBean.AdConfig.AdUnit unit : placement.units) {
                    if (platform.equals(unit.platform) && unit.enable) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    public EventListener getListener() {
        return listener;
    }

    public void releaseAd(String requestId) {
        adRouter.updateRequestId(requestId);
    }

    public interface EventListener {
        void onEvent(String requestId, String event, String platform, String adId);

        void onEventData(String event, Map data);
    }

    /**
     * The instance is created once, when getInstance first loads this holder class.
     */
    static class SingletonHolder {
        private static AdManager INSTANCE = new AdManager();
    }
}
