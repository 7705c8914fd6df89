/*
 * Turns a platform name from the ad config into one shared adapter per name. getAdapter checks the
 * cache first, builds the matching provider on a miss and stores it, so every later call for that
 * name returns the same object. The method is synchronized, so two threads asking at once cannot
 * build two adapters for one platform.
 */
package com.zallevia.goldentime;

import java.util.HashMap;

/**
 * The adapter for a unit's platform name. Each adapter is made on first use and kept; an unknown
 * platform gives null.
 */
public class AdNetworkRegistry {
    private static final AdNetworkRegistry INSTANCE = new AdNetworkRegistry();
    private final HashMap<String, AdNetworkAdapter> adapters = new HashMap<>();

    public static AdNetworkRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized AdNetworkAdapter getAdapter(String platform) {
        AdNetworkAdapter adapter = adapters.get(platform);
        // A null platform skips the switch, which would throw on null, and returns the null lookup
        // result.
        if (adapter == null && platform != null) {
            switch (platform) {
                case "max":
                    adapter = new AppLovinAdProvider();
                    break;
                case "facebook":
                    adapter = new FacebookAdProvider();
                    break;
                case "inmob":
                    adapter = new InMobiAdProvider();
                    break;
                case "ironsource":
                    adapter = new IronSourceAdProvider();
                    break;
                case "isdl":
                    adapter = new IronSourceDemandOnlyProvider();
                    break;
                case "unity":
                    adapter = new UnityAdAdapter();
                    break;
                case "vungle":
                    adapter = new VungleAdAdapter();
                    break;
                // Unknown names return before put, so nothing is cached for them and each call
                // checks again; "abc" gives null every time.
                default:
                    return null;
            }
            adapters.put(platform, adapter);
        }
        return adapter;
    }
}
