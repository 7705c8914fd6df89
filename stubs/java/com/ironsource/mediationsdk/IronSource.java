// Stand-in for the ironSource SDK (not served here): mediation, demand-only and offerwall entry points, answering on the main thread after a short delay.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.lang.ref.WeakReference;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import standin.StandIn;
import standin.StandInOfferwallActivity;

public final class IronSource {
    public enum AD_UNIT {
        REWARDED_VIDEO,
        INTERSTITIAL,
        OFFERWALL
    }

    private static final int ERROR_NOT_INITIALIZED = 508;
    private static final int ERROR_NO_FILL = 509;
    private static final int ERROR_NOT_READY = 510;

    private static final Set<AD_UNIT> mediationUnits = EnumSet.noneOf(AD_UNIT.class);
    private static final Set<AD_UNIT> demandOnlyUnits = EnumSet.noneOf(AD_UNIT.class);
    private static WeakReference<Activity> activityRef = new WeakReference<>(null);
    private static Context appContext;
    private static String userId;

    private static LogListener logListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static InterstitialListener interstitialListener;
    private static ISDemandOnlyRewardedVideoListener demandOnlyRewardedListener;
    private static ISDemandOnlyInterstitialListener demandOnlyInterstitialListener;
    private static OfferwallListener offerwallListener;

    private static boolean rewardedAvailable;
    private static boolean interstitialLoading;
    private static boolean interstitialReady;
    private static boolean offerwallAvailable;
    private static final Set<String> demandOnlyInterstitialsReady = new HashSet<>();
    private static final Set<String> demandOnlyRewardedReady = new HashSet<>();

    private IronSource() {
    }

    // ---- setup ----

    public static void setLogListener(LogListener listener) {
        logListener = listener;
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
        // This stub only logs; with tracking on, ironSource itself watches connectivity and marks
        // ads unavailable while the device is offline.
        log("shouldTrackNetworkState " + track);
    }

    public static void setAdaptersDebug(boolean enabled) {
        log("setAdaptersDebug " + enabled);
    }

    public static void setUserId(String id) {
        // This stub accepts the user id at any time, while ironSource needs it set before init()
        // for it to be used.
        userId = id;
        log("setUserId " + id);
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        remember(activity);
        Set<AD_UNIT> added = EnumSet.noneOf(AD_UNIT.class);
        for (AD_UNIT unit : adUnits) {
            if (mediationUnits.add(unit)) added.add(unit);
        }
        log("init appKey=" + appKey + " units=" + added + " user=" + userId);
        if (added.contains(AD_UNIT.REWARDED_VIDEO)) {
            StandIn.later(() -> setRewardedAvailable(!StandIn.noFill("ironsource")));
        }
        if (added.contains(AD_UNIT.OFFERWALL)) {
            StandIn.later(() -> {
                offerwallAvailable = !StandIn.noFill("ironsource");
                if (offerwallListener != null) offerwallListener.onOfferwallAvailable(offerwallAvailable);
            });
        }
    }

    public static void initISDemandOnly(Activity activity, String appKey, AD_UNIT... adUnits) {
        remember(activity);
        for (AD_UNIT unit : adUnits) {
            demandOnlyUnits.add(unit);
        }
        log("initISDemandOnly appKey=" + appKey + " units=" + demandOnlyUnits);
    }

    // ---- mediation rewarded video ----

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedAvailable;
    }

    public static void showRewardedVideo() {
        showRewardedVideo("DefaultRewardedVideo");
    }

    public static void showRewardedVideo(String placementName) {
        if (!rewardedAvailable) {
            StandIn.later(() -> {
                if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoAdShowFailed(notReady());
            });
            return;
        }
        // The reward name and amount are fixed in this stub; ironSource takes them from the
        // placement's settings on its servers.
        Placement placement = new Placement(placementName, "Virtual Item", 1);
        rewardedAvailable = false;
        // The reward always comes just before the close in this stub, whereas ironSource may
        // deliver onRewardedVideoAdRewarded after onRewardedVideoAdClosed, so listeners should not
        // depend on that order.
        StandIn.sequence(
                () -> { if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoAdOpened(); },
                () -> { if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoAvailabilityChanged(false); },
                () -> { if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoAdStarted(); },
                () -> { if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoAdEnded(); },
                () -> { if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoAdRewarded(placement); },
                () -> {
                    if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoAdClosed();
                    // The next video is fetched automatically after a close.
                    StandIn.later(() -> setRewardedAvailable(!StandIn.noFill("ironsource")));
                });
    }

    private static void setRewardedAvailable(boolean available) {
        if (rewardedAvailable == available) {
            return;
        }
        rewardedAvailable = available;
        log("rewarded video available: " + available);
        if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoAvailabilityChanged(available);
    }

    // ---- mediation interstitial ----

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        if (interstitialLoading) {
            return;
        }
        interstitialLoading = true;
        StandIn.later(() -> {
            interstitialLoading = false;
            if (!mediationUnits.contains(AD_UNIT.INTERSTITIAL)) {
                if (interstitialListener != null) interstitialListener.onInterstitialAdLoadFailed(notInitialized());
            } else if (StandIn.noFill("ironsource")) {
                if (interstitialListener != null) interstitialListener.onInterstitialAdLoadFailed(noFill());
            } else {
                interstitialReady = true;
                if (interstitialListener != null) interstitialListener.onInterstitialAdReady();
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        showInterstitial("DefaultInterstitial");
    }

    public static void showInterstitial(String placementName) {
        if (!interstitialReady) {
            StandIn.later(() -> {
                if (interstitialListener != null) interstitialListener.onInterstitialAdShowFailed(notReady());
            });
            return;
        }
        interstitialReady = false;
        StandIn.sequence(
                () -> { if (interstitialListener != null) interstitialListener.onInterstitialAdOpened(); },
                () -> { if (interstitialListener != null) interstitialListener.onInterstitialAdShowSucceeded(); },
                () -> { if (interstitialListener != null) interstitialListener.onInterstitialAdClosed(); });
    }

    // ---- demand-only ----

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        demandOnlyRewardedListener = listener;
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        demandOnlyInterstitialListener = listener;
    }

    public static void loadISDemandOnlyRewardedVideo(String instanceId) {
        StandIn.later(() -> {
            ISDemandOnlyRewardedVideoListener l = demandOnlyRewardedListener;
            if (!demandOnlyUnits.contains(AD_UNIT.REWARDED_VIDEO)) {
                if (l != null) l.onRewardedVideoAdLoadFailed(instanceId, notInitialized());
            } else if (StandIn.noFill("ironsource")) {
                if (l != null) l.onRewardedVideoAdLoadFailed(instanceId, noFill());
            } else {
                demandOnlyRewardedReady.add(instanceId);
                if (l != null) l.onRewardedVideoAdLoadSuccess(instanceId);
            }
        });
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return demandOnlyRewardedReady.contains(instanceId);
    }

    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        if (!demandOnlyRewardedReady.remove(instanceId)) {
            StandIn.later(() -> {
                if (demandOnlyRewardedListener != null) demandOnlyRewardedListener.onRewardedVideoAdShowFailed(instanceId, notReady());
            });
            return;
        }
        StandIn.sequence(
                () -> { if (demandOnlyRewardedListener != null) demandOnlyRewardedListener.onRewardedVideoAdOpened(instanceId); },
                () -> { if (demandOnlyRewardedListener != null) demandOnlyRewardedListener.onRewardedVideoAdRewarded(instanceId); },
                () -> { if (demandOnlyRewardedListener != null) demandOnlyRewardedListener.onRewardedVideoAdClosed(instanceId); });
    }

    public static void loadISDemandOnlyInterstitial(String instanceId) {
        StandIn.later(() -> {
            ISDemandOnlyInterstitialListener l = demandOnlyInterstitialListener;
            if (!demandOnlyUnits.contains(AD_UNIT.INTERSTITIAL)) {
                if (l != null) l.onInterstitialAdLoadFailed(instanceId, notInitialized());
            } else if (StandIn.noFill("ironsource")) {
                if (l != null) l.onInterstitialAdLoadFailed(instanceId, noFill());
            } else {
                demandOnlyInterstitialsReady.add(instanceId);
                if (l != null) l.onInterstitialAdReady(instanceId);
            }
        });
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return demandOnlyInterstitialsReady.contains(instanceId);
    }

    public static void showISDemandOnlyInterstitial(String instanceId) {
        if (!demandOnlyInterstitialsReady.remove(instanceId)) {
            StandIn.later(() -> {
                if (demandOnlyInterstitialListener != null) demandOnlyInterstitialListener.onInterstitialAdShowFailed(instanceId, notReady());
            });
            return;
        }
        StandIn.sequence(
                () -> { if (demandOnlyInterstitialListener != null) demandOnlyInterstitialListener.onInterstitialAdOpened(instanceId); },
                () -> { if (demandOnlyInterstitialListener != null) demandOnlyInterstitialListener.onInterstitialAdClosed(instanceId); });
    }

    // ---- offerwall ----

    public static void setOfferwallListener(OfferwallListener listener) {
        offerwallListener = listener;
    }

    public static boolean isOfferwallAvailable() {
        return offerwallAvailable;
    }

    /** Opens standin.StandInOfferwallActivity; reports opened now and closed when that screen finishes. */
    public static void showOfferwall() {
        Activity activity = activityRef.get();
        Context context = activity != null && !activity.isFinishing() ? activity : appContext;
        if (!offerwallAvailable || context == null) {
            StandIn.later(() -> {
                if (offerwallListener != null) offerwallListener.onOfferwallShowFailed(notReady());
            });
            return;
        }
        // Nothing in this stub reports earned credits, while ironSource delivers offerwall credits
        // to its OfferwallListener after the user completes offers.
        boolean opened = StandInOfferwallActivity.open(context, "ironSource", () -> {
            if (offerwallListener != null) offerwallListener.onOfferwallClosed();
        });
        StandIn.later(() -> {
            if (offerwallListener == null) return;
            if (opened) offerwallListener.onOfferwallOpened();
            else offerwallListener.onOfferwallShowFailed(new IronSourceError(ERROR_NOT_READY, "Offerwall could not be opened"));
        });
    }

    // ---- helpers ----

    private static void remember(Activity activity) {
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
            appContext = activity.getApplicationContext();
        }
    }

    private static IronSourceError notInitialized() {
        return new IronSourceError(ERROR_NOT_INITIALIZED, "init() was not called for this ad unit");
    }

    private static IronSourceError noFill() {
        return new IronSourceError(ERROR_NO_FILL, "No ads to show");
    }

    private static IronSourceError notReady() {
        return new IronSourceError(ERROR_NOT_READY, "No ad is ready to show");
    }

    private static void log(String message) {
        StandIn.log("ironSource", message);
        LogListener l = logListener;
        if (l != null) {
            l.onLog(IronSourceLogger.IronSourceTag.API, message, 1);
        }
    }
}
