/*
 * Adapts the Unity Ads SDK to the AdNetworkAdapter contract for banners, interstitials and
 * rewarded ads. The SDK is initialised lazily with the current activity on the first load.
 * Fullscreen requests are remembered per placement id in pendingCallbacks, and a single
 * UnityAdsListener turns the SDK's global ready, start and finish events into calls on the stored
 * AdCallback. Banners go instead through a banner listener that the SDK holds globally and that
 * each loadBanner call replaces.
 */
package com.zallevia.goldentime;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;

import java.util.HashMap;

public class UnityAdAdapter extends AdNetworkAdapter {
    /**
     * Set as soon as initialisation is started, before the SDK reports back, so later loads
     * proceed without waiting for it.
     */
    boolean initialized = false;
    private UnityAdsListener adListener;
    /**
     * One fullscreen request; waiting stays true until the loaded callback has been sent once.
     */
    static class PendingRequest {
        public boolean waiting;
        public AdCallback callback;

        public PendingRequest(boolean waiting, AdCallback callback) {
            this.waiting = waiting;
            this.callback = callback;
        }
    }

    /**
     * Keyed by placement id, so a second request for the same placement replaces the first
     * callback; entries are not removed here, so later start and finish events for a placement go
     * to the last stored callback.
     */
    private HashMap<String, PendingRequest> pendingCallbacks = new HashMap<>();

    @Override
    public void loadBanner(Context context, String adId, BannerSize adSize, AdCallback callback) {
        if (!ensureInitialized()) {
            callback.onAdFailed(AdLoadError.NOT_INITIALIZED);
            return;
        }
        // The banner listener is global to the SDK, so loading another banner redirects all banner
        // events to the newer callback.
        UnityBanners.setBannerListener(new IUnityBannerListener() {
            @Override
            public void onUnityBannerLoaded(String placementId, View view) {
                callback.onAdLoaded(new BannerAd(placementId, view));
            }

            @Override
            public void onUnityBannerUnloaded(String placementId) {

            }

            @Override
            public void onUnityBannerShow(String placementId) {
                callback.onAdShown();
            }

            @Override
            public void onUnityBannerClick(String placementId) {
                callback.onAdClicked();
            }

            @Override
            public void onUnityBannerHide(String placementId) {

            }

            @Override
            public void onUnityBannerError(String message) {
                // The SDK supplies only a message here, so the error code is 0.
                callback.onAdFailed(new AdLoadError(0, message));
            }
        });
        Activity activity = AdManager.getInstance().getCurrentActivity();
        // The activity comes from AdManager rather than from the context argument, since the
        // banner SDK call takes an Activity.
        UnityBanners.loadBanner(activity, adId);
    }

    @Override
    public void loadInterstitial(Context context, String adId, AdCallback callback) {
        if (!ensureInitialized()) {
            callback.onAdFailed(AdLoadError.NOT_INITIALIZED);
            return;
        }
        // A placement that is already ready is reported at once; the request is still stored with
        // waiting set, so a later ready event for it also reports loaded.
        if (UnityAds.isReady(adId)) {
            callback.onAdLoaded(new UnityFullscreenAd(adId));
        }
        pendingCallbacks.put(adId, new PendingRequest(true, callback));
    }

    @Override
    public void loadRewardedAd(Activity activity, String adId, AdCallback callback) {
        if (!ensureInitialized()) {
            callback.onAdFailed(AdLoadError.NOT_INITIALIZED);
            return;
        }
        if (UnityAds.isReady(adId)) {
            callback.onAdLoaded(new UnityFullscreenAd(adId));
        }
        pendingCallbacks.put(adId, new PendingRequest(true, callback));
    }

    /**
     * Returns false only while no current activity exists, which callers turn into
     * NOT_INITIALIZED; initialisation starts at most once per adapter instance.
     */
    private boolean ensureInitialized() {
        if (!initialized) {
            Activity activity = AdManager.getInstance().getCurrentActivity();
            if (activity != null) {
                initialized = true;
                adListener = new UnityAdsListener();
                UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID", adListener);
                return true;
            }
            return false;
        }
        return true;
    }

    class UnityAdsListener implements IUnityAdsListener {
        private UnityAdsListener() {
        }

        @Override
        public void onUnityAdsReady(String placementId) {
            // Only a request still waiting is told it loaded, and waiting is then cleared so
            // repeated ready events for the placement don't report it twice.
            if (pendingCallbacks.containsKey(placementId) && pendingCallbacks.get(placementId).waiting) {
                pendingCallbacks.get(placementId).callback.onAdLoaded(new UnityFullscreenAd(placementId));
                pendingCallbacks.get(placementId).waiting = false;
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            AdLog.logDebug("unity ad start:" + placementId);
            if (pendingCallbacks.containsKey(placementId)) {
                pendingCallbacks.get(placementId).callback.onAdShown();
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            AdLog.logDebug("unity ad finish:" + placementId + " state:" + finishState.toString());
            if (pendingCallbacks.containsKey(placementId)) {
                // A completed play gives the reward and then completion; a skipped play sends
                // neither; an error reports INTERNAL_ERROR; every one of these cases then ends
                // with onAdClosed.
                if (finishState == UnityAds.FinishState.COMPLETED) {
                    pendingCallbacks.get(placementId).callback.onRewarded();
                    pendingCallbacks.get(placementId).callback.onAdCompleted();
                } else if (finishState == UnityAds.FinishState.SKIPPED) {

                } else if (finishState == UnityAds.FinishState.ERROR) {
                    pendingCallbacks.get(placementId).callback.onAdFailed(AdLoadError.INTERNAL_ERROR);
                }
                pendingCallbacks.get(placementId).callback.onAdClosed();
            } else {
                AdLog.logError("no callback found for unity ad placement:" + placementId);
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
            // SDK-wide errors name no placement, so no stored callback is told; they are only
            // logged and sent to the crash reporter.
            AdLog.logError("unity error:" + message);
            CrashReport.postCatchedException(new Throwable("unity ad:" + message));
        }
    }

}
