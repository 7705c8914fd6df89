// Stand-in for AppLovin MAX (not served here): MAX rewarded ad, one per ad unit; show displays, rewards, then hides.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

import standin.StandIn;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private final String adUnitId;
    private MaxRewardedAdListener listener;
    /** The queued answer of the load in flight; a test's looper reset drops it, which ends that load. */
    private Runnable pendingLoad;
    private boolean ready;
    private final MaxAd ad;
    private final MaxReward reward;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
        this.ad = new MaxAd() {
            @Override
            public String toString() {
                return "MaxAd{rewarded " + adUnitId + "}";
            }
        };
        this.reward = new MaxReward() {
            @Override
            public String toString() {
                return "MaxReward{" + adUnitId + "}";
            }
        };
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd instance = INSTANCES.get(adUnitId);
        if (instance == null) {
            instance = new MaxRewardedAd(adUnitId);
            INSTANCES.put(adUnitId, instance);
        }
        return instance;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads make no network request in this stub. The answer is queued on the main thread, and it
     * fails with 204 only for a null or empty ad unit or when the applovin no-fill switch is set.
     * The real SDK requests the ad from its servers.
     */
    public void loadAd() {
        if (pendingLoad != null && StandIn.main().hasCallbacks(pendingLoad)) {
            return;
        }
        pendingLoad = () -> {
            if (adUnitId == null || adUnitId.isEmpty() || StandIn.noFill("applovin")) {
                ready = false;
                if (listener != null) listener.onAdLoadFailed(adUnitId, MaxInterstitialAd.NO_FILL);
                return;
            }
            ready = true;
            if (listener != null) listener.onAdLoaded(ad);
        };
        StandIn.later(pendingLoad);
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            StandIn.later(() -> {
                if (listener != null) listener.onAdDisplayFailed(ad, MaxInterstitialAd.NOT_READY);
            });
            return;
        }
        ready = false;
        StandIn.sequence(
                () -> { if (listener != null) listener.onAdDisplayed(ad); },
                () -> { if (listener != null) listener.onRewardedVideoStarted(ad); },
                () -> { if (listener != null) listener.onRewardedVideoCompleted(ad); },
                () -> { if (listener != null) listener.onUserRewarded(ad, reward); },
                () -> { if (listener != null) listener.onAdHidden(ad); });
    }

    public void destroy() {
        ready = false;
        listener = null;
        synchronized (MaxRewardedAd.class) {
            INSTANCES.remove(adUnitId);
        }
    }
}
