/*
 * Adapts the IronSource mediation SDK to per-request AdCallback objects; the SDK reports
 * interstitial and rewarded events through single global listeners. The constructor registers one
 * listener of each kind with IronSource. Interstitial loads keep only the latest callback and
 * placement id in fields, so interstitial events go to whichever load ran last. Rewarded loads
 * record a PlacementState per placement id. When the SDK reports availability, each waiting
 * placement gets a ready object and stops waiting, and playback events then go to the placement
 * named by the static shownId.
 */
package com.zallevia.goldentime;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.HashMap;
import java.util.Map;

public class IronSourceAdProvider extends AdNetworkAdapter {
    boolean initialized = false;
    private String placementId;
    private AdCallback callback;
    /**
     * Maps a rewarded placement id to its callback and a flag for whether it still awaits
     * availability. A new load for the same id replaces the entry.
     */
    private HashMap<String, PlacementState> placementStates = new HashMap<>();
    /** The rewarded placement id last shown (set by IronSourceRewardedReady). */
    static String shownId;

    static class PlacementState{
        public boolean waitingForLoad;
        public AdCallback callback;
        public PlacementState(boolean waitingForLoad, AdCallback callback){
            this.waitingForLoad = waitingForLoad;
            this.callback = callback;
        }
    }

    public IronSourceAdProvider(){
        initIronSource();
    }

    /**
     * Both listeners are set on the static IronSource API and route events back into this
     * instance's fields.
     */
    private boolean initIronSource(){
        if(!initialized) {
            AdLog.logInfo("init ironsource mediatioin");
            IronSource.setRewardedVideoListener(new IronSourceRewardedListener());
            IronSource.setInterstitialListener(new IronSourceInterstitialListener());
        }
        return true;
    }

    class IronSourceRewardedListener implements RewardedVideoListener {

        @Override
        public void onRewardedVideoAdOpened() {
            // These rewarded events carry no placement id. So opened, closed, ended, rewarded,
            // show-failed and clicked go to the callback of the placement last shown.
            placementStates.get(shownId).callback.onAdImpression();
        }

        @Override
        public void onRewardedVideoAdClosed() {
            placementStates.get(shownId).callback.onAdClosed();
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            AdLog.logDebug("ironsource reward ad available:"+available);
            // Only a change to available is acted on. Each entry still waiting gets one onAdLoaded
            // with a ready object for its own id and is then marked done, so a later availability
            // change skips it.
            if(available){
                for(Map.Entry<String, PlacementState> entry : placementStates.entrySet()){
                    if(entry.getValue().waitingForLoad) {
                        entry.getValue().callback.onAdLoaded(new IronSourceRewardedReady(entry.getKey(), false));
                        entry.getValue().waitingForLoad = false;
                    }
                }
            }
        }

        @Override
        public void onRewardedVideoAdStarted() {

        }

        @Override
        public void onRewardedVideoAdEnded() {
            placementStates.get(shownId).callback.onVideoCompleted();
        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            placementStates.get(shownId).callback.onRewarded();
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
            placementStates.get(shownId).callback.onAdError(new AdLoadError(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage()));
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            placementStates.get(shownId).callback.onAdClicked();
        }
    }

    class IronSourceInterstitialListener implements InterstitialListener {
        @Override
        public void onInterstitialAdLoadFailed(IronSourceError e) {
            callback.onAdError(new AdLoadError(e.getErrorCode(), e.getErrorMessage()));
        }

        @Override
        public void onInterstitialAdReady() {
            AdLog.logDebug("is int ad available");
            // The ready object carries the placement id stored by the most recent loadInterstitial
            // call.
            callback.onAdLoaded(new IronSourceInterstitialReady(placementId, false));
        }

        @Override
        public void onInterstitialAdOpened() {

        }

        @Override
        public void onInterstitialAdClosed() {
            callback.onAdClosed();
        }

        @Override
        public void onInterstitialAdShowSucceeded() {
            callback.onAdImpression();
        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError e) {
            callback.onAdError(new AdLoadError(e.getErrorCode(), e.getErrorMessage()));
        }

        @Override
        public void onInterstitialAdClicked() {
            callback.onAdClicked();
        }
    }

    @Override
    public void loadInterstitial(Context context, String adid, AdCallback listener) {
        // The callback and id are stored before loading because the interstitial ready and failure
        // events arrive without any id.
        callback = listener;
        placementId = adid;

        IronSource.loadInterstitial();
    }

    @Override
    public void loadRewardedAd(Activity activity, String adid, AdCallback listener) {
        // An empty or null id is keyed as "defaultid".
        if(TextUtils.isEmpty(adid)){
            adid = "defaultid";
        }
        // When a video is already available the callback gets a ready object at once. The entry is
        // still stored as waiting, so the next availability-true event sends it another one.
        if(IronSource.isRewardedVideoAvailable()){
            listener.onAdLoaded(new IronSourceRewardedReady(adid, false));
        }
        placementStates.put(adid, new PlacementState(true, listener));
    }
}
