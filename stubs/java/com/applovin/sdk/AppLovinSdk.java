// Stand-in for AppLovin MAX (not served here): the SDK entry point the app starts and configures.
package com.applovin.sdk;

import android.content.Context;

import standin.StandIn;

public final class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;
    private static boolean initialized;

    private String mediationProvider;
    private String userIdentifier;

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
        StandIn.log("AppLovin", "mediation provider " + mediationProvider);
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
        StandIn.log("AppLovin", "user " + userIdentifier);
    }

    /** Completes the listener on the main thread after a short delay. */
    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        final AppLovinSdk sdk = getInstance(context);
        // This stub does no network work on init; it only sets a flag and hands back an empty
        // configuration later, whereas the real SDK contacts AppLovin.
        StandIn.later(() -> {
            initialized = true;
            StandIn.log("AppLovin", "initialized (mediation=" + sdk.mediationProvider + ", user=" + sdk.userIdentifier + ")");
            if (listener != null) {
                listener.onSdkInitialized(new AppLovinSdkConfiguration());
            }
        });
    }
}
