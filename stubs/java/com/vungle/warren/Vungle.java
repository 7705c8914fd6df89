// Stand-in for the Vungle 6 SDK (not served here): init, load (after a short delay), play and MREC native ads.
package com.vungle.warren;

import android.content.Context;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

import standin.StandIn;

public final class Vungle {
    /** The app re-initialises on code 9, which it treats as "not initialized". */
    private static final int ERROR_NOT_INITIALIZED = 9;
    private static final int ERROR_NO_FILL = 1;
    private static final int ERROR_NOT_LOADED = 10;

    private static boolean initialized;
    private static Context appContext;
    private static final Set<String> loaded = new HashSet<>();

    private Vungle() {
    }

    public static void init(String appId, Context context, InitCallback callback) {
        if (context == null) {
            StandIn.later(() -> {
                if (callback != null) callback.onError(new VungleException(ERROR_NOT_INITIALIZED, "No context to initialize Vungle"));
            });
            return;
        }
        appContext = context.getApplicationContext();
        // Any non-null context initialises at once in this stub, whatever the app id, whereas
        // Vungle checks the id with its server.
        initialized = true;
        StandIn.log("Vungle", "init appId=" + appId);
        StandIn.later(() -> {
            if (callback != null) callback.onSuccess();
        });
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        StandIn.later(() -> {
            if (!initialized) {
                if (callback != null) callback.onError(placementId, new VungleException(ERROR_NOT_INITIALIZED, "Vungle is not initialized"));
                return;
            }
            if (StandIn.noFill("vungle")) {
                if (callback != null) callback.onError(placementId, new VungleException(ERROR_NO_FILL, "No ad available"));
                return;
            }
            loaded.add(placementId);
            if (callback != null) callback.onAdLoad(placementId);
        });
    }

    public static boolean canPlayAd(String placementId) {
        return initialized && loaded.contains(placementId);
    }

    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        if (!canPlayAd(placementId)) {
            StandIn.later(() -> {
                if (callback != null) callback.onError(placementId, initialized
                        ? new VungleException(ERROR_NOT_LOADED, "No ad loaded for " + placementId)
                        : new VungleException(ERROR_NOT_INITIALIZED, "Vungle is not initialized"));
            });
            return;
        }
        loaded.remove(placementId);
        // Play here always ends with completed true and no click, whereas Vungle reports whether
        // the user watched to the end and clicked.
        StandIn.sequence(
                () -> { if (callback != null) callback.onAdStart(placementId); },
                () -> { if (callback != null) callback.onAdEnd(placementId, true, false); });
    }

    /** Returns the loaded MREC ad for the placement, or null if none is loaded or the config is not MREC. */
    public static VungleNativeAd getNativeAd(String placementId, AdConfig config, PlayAdCallback callback) {
        if (!canPlayAd(placementId) || config == null || config.adSize != AdConfig.AdSize.VUNGLE_MREC) {
            return null;
        }
        loaded.remove(placementId);
        return new VungleNativeAd(appContext, placementId, callback);
    }
}
