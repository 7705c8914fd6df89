// Stand-in for Facebook Audience Network (not served here): SDK initialisation.
package com.facebook.ads;

import android.content.Context;

import standin.StandIn;

public final class AudienceNetworkAds {
    private static boolean initialized;

    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
        if (!initialized) {
            initialized = true;
            StandIn.log("AudienceNetwork", "initialized");
        }
    }
}
