// Stand-in for Unity Ads 3.x (not served here): placements start caching when first asked about and report ready after a short delay; show starts then finishes COMPLETED.
package com.unity3d.ads;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import standin.StandIn;

public final class UnityAds {
    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED,
        SHOW_ERROR,
        INTERNAL_ERROR
    }

    private enum State { CACHING, READY, NO_FILL }

    private static boolean initialized;
    private static IUnityAdsListener listener;
    private static final Map<String, State> placements = new HashMap<>();

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
        if (initialized) {
            return;
        }
        initialized = true;
        StandIn.log("UnityAds", "initialize gameId=" + gameId);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** True once the placement's ad is cached; asking about an unknown placement starts caching it. */
    public static boolean isReady(String placementId) {
        if (!initialized || placementId == null) {
            return false;
        }
        State state = placements.get(placementId);
        if (state == null) {
            // Caching starts only when a placement is first asked about in this stub, whereas
            // Unity Ads starts caching placements after initialize without any isReady call.
            cache(placementId);
            return false;
        }
        return state == State.READY;
    }

    public static void show(Activity activity, String placementId) {
        if (!initialized || placements.get(placementId) != State.READY) {
            StandIn.later(() -> {
                if (listener != null) listener.onUnityAdsError(initialized ? UnityAdsError.SHOW_ERROR : UnityAdsError.NOT_INITIALIZED,
                        "Placement " + placementId + " is not ready");
            });
            return;
        }
        placements.put(placementId, State.CACHING);
        StandIn.sequence(
                () -> { if (listener != null) listener.onUnityAdsStart(placementId); },
                () -> {
                    // Every show here finishes COMPLETED, while Unity Ads can also report SKIPPED
                    // or ERROR.
                    if (listener != null) listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                    cache(placementId);
                });
    }

    private static void cache(String placementId) {
        placements.put(placementId, State.CACHING);
        StandIn.later(() -> {
            if (StandIn.noFill("unity")) {
                placements.put(placementId, State.NO_FILL);
                return;
            }
            placements.put(placementId, State.READY);
            if (listener != null) listener.onUnityAdsReady(placementId);
        });
    }
}
