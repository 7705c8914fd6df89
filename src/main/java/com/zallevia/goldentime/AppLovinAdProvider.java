/*
 * Adapts AppLovin MAX interstitial and rewarded ads to the app's AdCallback interface. Each load
 * method builds a MAX ad object and attaches an AppLovinAdListener subclass, then starts the load.
 * That subclass's onAdLoaded hands the callback a wrapper around the same ad object. The other
 * listener methods turn display, hide, click, failure, video-completion and reward events into the
 * matching AdCallback calls, with failure codes converted to an AdLoadError carrying a label from
 * getErrorMessage.
 */
package com.zallevia.goldentime;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

public class AppLovinAdProvider extends AdNetworkAdapter {

    /**
     * Forwards MAX events to one AdCallback. onAdLoaded is empty here because each load method
     * overrides it to wrap its own ad object, and video start is not forwarded.
     */
    public static class AppLovinAdListener implements MaxAdListener, MaxRewardedAdListener {
        AdCallback callback;

        public AppLovinAdListener(AdCallback callback){
            this.callback = callback;
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
        }

        @Override
        public void onAdLoadFailed(String adUnitId, int errorCode) {
            callback.onAdError(new AdLoadError(errorCode, getErrorMessage(errorCode)));
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            callback.onAdImpression();
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            callback.onAdClosed();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            callback.onAdClicked();
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, int errorCode) {
            // Display failures use the same error path as load failures, so the callback cannot
            // tell them apart except by code.
            callback.onAdError(new AdLoadError(errorCode, getErrorMessage(errorCode)));
        }

        @Override
        public void onRewardedVideoStarted(MaxAd ad) {

        }

        @Override
        public void onRewardedVideoCompleted(MaxAd ad) {
            callback.onVideoCompleted();
        }

        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
            callback.onRewarded();
        }
    }

    /**
     * Maps a MAX error code to a short label: four codes have fixed labels and any other yields
     * the raw number, so code 7 gives "error code:7".
     */
    private static String getErrorMessage(int code){
        switch(code){
            case 204:
                return "no fill";
            case -1:
                return "invalid zone";
            case -102:
                return "fetch timeout";
            case -300:
                return "no ad preloaded";
            default:
                return "error code:" + code;
        }
    }

    @Override
    public void loadInterstitial(Context context, String placementId, AdCallback listener){
        // The interstitial is built with the activity AdManager reports as current; the context
        // argument is not used.
        MaxInterstitialAd interstitialAd = new MaxInterstitialAd(placementId, AdManager.getInstance().getCurrentActivity());
        interstitialAd.setListener(new AppLovinAdListener(listener){
            @Override
            public void onAdLoaded(MaxAd ad){
                callback.onAdLoaded(new AppLovinInterstitialWrapper(interstitialAd, placementId));
            }
        });

        // The load starts only after the listener is attached, so the result arrives through the
        // wrapping onAdLoaded above.
        interstitialAd.loadAd();
    }

    @Override
    public void loadRewardedAd(Activity activity, String placementId, AdCallback listener){
        // MaxRewardedAd.getInstance returns the SDK's instance for this placement, so a repeated
        // load for the same placement sets a new listener on that same object.
        MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(placementId, activity);
        rewardedAd.setListener(new AppLovinAdListener(listener){
            @Override
            public void onAdLoaded(MaxAd ad){
                callback.onAdLoaded(new AppLovinRewardedWrapper(rewardedAd, placementId));
            }
        });
        rewardedAd.loadAd();
    }

}
