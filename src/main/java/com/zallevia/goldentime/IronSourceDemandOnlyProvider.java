/*
 * Connects IronSource demand-only interstitial and rewarded ads to the app's AdCallback objects.
 * Each load method first stores its callback under the id, using "defaultid" when the id is empty,
 * and then asks IronSource to load that id. Each later event reaches the callback stored under its
 * id. Load success becomes a ready object built with the demand-only flag set, and failures become
 * an AdLoadError. Impression, close, click and reward events become the matching callback calls.
 */
package com.zallevia.goldentime;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.HashMap;

/**
 * Demand-only mode addresses each instance by id, so callbacks are kept per id and each event is
 * routed to the matching entry. The listeners are registered from the constructor.
 */
public class IronSourceDemandOnlyProvider extends AdNetworkAdapter {
    boolean initialized = false;
    /**
     * Entries stay in these maps after use, and a later load with the same id replaces the earlier
     * callback.
     */
    private HashMap<String, AdCallback> rewardedCallbacks = new HashMap<>();
    private HashMap<String, AdCallback> interstitialCallbacks = new HashMap<>();

    public IronSourceDemandOnlyProvider(){
        initDemandOnly();
    }

    private boolean initDemandOnly(){
        if(!initialized) {
            AdLog.logInfo("init ironsource demand only");

            IronSource.setISDemandOnlyRewardedVideoListener(new DemandOnlyRewardedListener());
            IronSource.setISDemandOnlyInterstitialListener(new DemandOnlyInterstitialListener());
        }
        return true;
    }

    /**
     * Each rewarded event is forwarded to the callback stored under its instance id. A load
     * failure is dropped when no callback is stored for that id.
     */
    class DemandOnlyRewardedListener implements ISDemandOnlyRewardedVideoListener {
        @Override
        public void onRewardedVideoAdOpened(String instanceId) {
            rewardedCallbacks.get(instanceId).onAdImpression();
        }

        @Override
        public void onRewardedVideoAdClosed(String instanceId) {
            rewardedCallbacks.get(instanceId).onAdClosed();
        }

        @Override
        public void onRewardedVideoAdLoadSuccess(final String id) {
            AdLog.logDebug("ironsource reward ad load success:"+id);
            AdCallback callback = rewardedCallbacks.get(id);
            // The ready object is built with true here, while IronSourceAdProvider builds it with
            // false.
            callback.onAdLoaded(new IronSourceRewardedReady(id, true));
        }

        @Override
        public void onRewardedVideoAdLoadFailed(String id, IronSourceError e) {
            AdCallback callback = rewardedCallbacks.get(id);
            if(callback != null)
                callback.onAdError(new AdLoadError(e.getErrorCode(), e.getErrorMessage()));
        }

        @Override
        public void onRewardedVideoAdRewarded(String instanceId) {
            rewardedCallbacks.get(instanceId).onRewarded();
        }

        @Override
        public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError e) {
            rewardedCallbacks.get(instanceId).onAdError(new AdLoadError(e.getErrorCode(), e.getErrorMessage()));
        }

        @Override
        public void onRewardedVideoAdClicked(String instanceId) {
            rewardedCallbacks.get(instanceId).onAdClicked();
        }
    }

    /**
     * Interstitial events are forwarded by placement id to the callback stored in
     * interstitialCallbacks.
     */
    class DemandOnlyInterstitialListener implements ISDemandOnlyInterstitialListener {
        @Override
        public void onInterstitialAdReady(final String placementId) {
            AdLog.logDebug("is int ad available");
            interstitialCallbacks.get(placementId).onAdLoaded(new IronSourceInterstitialReady(placementId, true));
        }

        @Override
        public void onInterstitialAdLoadFailed(String placement, IronSourceError error) {
            interstitialCallbacks.get(placement).onAdError(new AdLoadError(error.getErrorCode(), error.getErrorMessage()));
        }


        @Override
        public void onInterstitialAdOpened(String placementId) {
            interstitialCallbacks.get(placementId).onAdImpression();
        }

        @Override
        public void onInterstitialAdClosed(String placementId) {
            interstitialCallbacks.get(placementId).onAdClosed();
        }

        @Override
        public void onInterstitialAdShowFailed(String placementId, IronSourceError error) {
            interstitialCallbacks.get(placementId).onAdError(new AdLoadError(error.getErrorCode(), error.getErrorMessage()));
        }

        @Override
        public void onInterstitialAdClicked(String placementId) {
            interstitialCallbacks.get(placementId).onAdClicked();
        }

    }

    @Override
    public void loadInterstitial(Context context, String adid, AdCallback listener) {
        // The same substituted key is used for both the map and the SDK load, so events for that
        // id find this callback.
        if(TextUtils.isEmpty(adid)){
            adid = "defaultid";
        }
        // The callback is stored before the load starts, so it is present when the listener looks
        // the id up.
        interstitialCallbacks.put(adid, listener);
        IronSource.loadISDemandOnlyInterstitial(adid);
    }

    @Override
    public void loadRewardedAd(Activity activity, String adid, AdCallback listener){
        if(TextUtils.isEmpty(adid)){
            adid = "defaultid";
        }
        // Rewarded and interstitial callbacks live in separate maps, so one id can be loaded as
        // both kinds at once without overwriting the other.
        rewardedCallbacks.put(adid, listener);
        IronSource.loadISDemandOnlyRewardedVideo(adid);
    }

}
