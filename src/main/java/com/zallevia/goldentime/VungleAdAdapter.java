/*
 * Adapts the Vungle SDK to the AdNetworkAdapter contract for native, interstitial and rewarded
 * ads. Each load stores its AdCallback in pendingListeners under the placement id and asks the SDK
 * to load with the listener for that ad kind. That listener later looks the callback up by
 * placement id to report load, show, end and error. initVungle starts the SDK and is run again
 * when a load fails with error code 9.
 */
package com.zallevia.goldentime;

import android.app.Activity;
import android.content.Context;

import com.zallevia.goldentime.adlibrary.internal.NativeType;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleNativeAd;
import com.vungle.warren.error.VungleException;

import java.util.HashMap;

public class VungleAdAdapter extends AdNetworkAdapter {
    /**
     * One map serves all three ad kinds, so a placement id maps to its latest callback whatever
     * kind loaded it.
     */
    private HashMap<String, AdCallback> pendingListeners = new HashMap<>();
    /**
     * Each listener is a single instance shared by every placement, which is why all lookups go by
     * placement id.
     */
    private InterstitialAdListener interstitialListener = new InterstitialAdListener();
    private NativeAdListener nativeListener = new NativeAdListener();
    private RewardedAdListener rewardedListener = new RewardedAdListener();

    /**
     * The initialisation outcome is only logged and never reaches any ad callback; auto-cache
     * notifications are ignored.
     */
    public static void initVungle(Context context) {
        Vungle.init("YOUR_VUNGLE_APP_ID", context, new InitCallback() {
            @Override
            public void onSuccess() {
                AdLog.logInfo("vungle init success");
            }

            @Override
            public void onError(VungleException e) {
                e.printStackTrace();
                AdLog.logError("vungle init error:" + e.toString());
            }

            @Override
            public void onAutoCacheAdAvailable(String placementId) {

            }
        });
    }

    @Override
    public void loadNativeAd(Context context, String adId, BannerSize adSize, NativeType type, AdFormat format, AdCallback callback) {
        pendingListeners.put(adId, callback);
        Vungle.loadAd(adId, nativeListener);
    }

    @Override
    public void loadInterstitial(Context context, String adId, AdCallback callback) {
        pendingListeners.put(adId, callback);
        Vungle.loadAd(adId, interstitialListener);
    }

    @Override
    public void loadRewardedAd(Activity activity, String adId, AdCallback callback) {
        pendingListeners.put(adId, callback);
        Vungle.loadAd(adId, rewardedListener);
    }

    /**
     * Differs from the interstitial listener only in the ad object it builds on load; start, end
     * and error handling are inherited.
     */
    class RewardedAdListener extends InterstitialAdListener {
        private RewardedAdListener() {
            super();
        }

        @Override
        public void onAdLoad(String placementId) {
            VungleRewardedAd ad = new VungleRewardedAd(placementId, interstitialListener);
            pendingListeners.get(placementId).onAdLoaded(ad);
        }
    }

    class InterstitialAdListener implements LoadAdCallback, PlayAdCallback {
        private InterstitialAdListener() {
        }

        @Override
        public void onAdLoad(String placementId) {
            // The ad is built with the shared interstitial listener alongside its placement id.
            VungleInterstitialAd ad = new VungleInterstitialAd(placementId, interstitialListener);
            pendingListeners.get(placementId).onAdLoaded(ad);
        }

        @Override
        public void onAdStart(String placementId) {
            pendingListeners.get(placementId).onAdShown();
        }

        @Override
        public void onAdEnd(String placementId, boolean completed, boolean isCtaClicked) {
            // A completed play sends completion before the reward; every end, completed or not,
            // then sends onAdClosed.
            if (completed) {
                pendingListeners.get(placementId).onAdCompleted();
                pendingListeners.get(placementId).onRewarded();
            }
            pendingListeners.get(placementId).onAdClosed();
        }

        @Override
        public void onError(String placementId, VungleException exception) {
            AdLog.logError("vungle load error:" + exception.toString());
            try {
                // The SDK's exception code and message are passed through as the AdLoadError.
                pendingListeners.get(placementId).onAdFailed(new AdLoadError(exception.getExceptionCode(), exception.getLocalizedMessage()));
                // error code 9: re-initialize the SDK
                if (exception.getExceptionCode() == 9) {
                    initVungle(AdManager.getInstance().getCurrentActivity());
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
                // A ClassCastException while building that error falls back to a LOAD_TIMEOUT
                // failure.
                pendingListeners.get(placementId).onAdFailed(AdLoadError.LOAD_TIMEOUT);
            }
        }
    }

    class NativeAdListener implements LoadAdCallback, PlayAdCallback {
        private NativeAdListener() {
        }

        @Override
        public void onAdLoad(String placementId) {
            // The native ad is fetched at MREC size, with this listener as its play callback so
            // that onAdStart reaches the stored callback.
            AdConfig config = new AdConfig();
            config.setAdSize(AdConfig.AdSize.VUNGLE_MREC);
            VungleNativeAd nativeAd = Vungle.getNativeAd(placementId, config, this);
            // When the SDK returns no native ad, the stored callback hears nothing.
            if (nativeAd != null) {
                // The rendered view, the SDK ad object, the network name and the placement id are
                // handed over together in one AdInfo.
                pendingListeners.get(placementId).onAdLoaded(new AdInfo(nativeAd.renderNativeView(), nativeAd, "vungle", placementId));
            }

        }

        @Override
        public void onAdStart(String placementId) {
            pendingListeners.get(placementId).onAdShown();
        }

        /**
         * End events of native ads are not forwarded to the stored callback.
         */
        @Override
        public void onAdEnd(String placementId, boolean completed, boolean isCtaClicked) {

        }

        @Override
        public void onError(String placementId, VungleException exception) {
            AdLog.logError("vungle load error:" + exception.toString());
            try {
                // error code 9: re-initialize the SDK
                if (exception.getExceptionCode() == 9) {
                    initVungle(AdManager.getInstance().getCurrentActivity());
                }

                // Unlike the interstitial listener, this one runs the restart check before
                // reporting the failure.
                pendingListeners.get(placementId).onAdFailed(new AdLoadError(exception.getExceptionCode(), exception.getLocalizedMessage()));
            } catch (ClassCastException e) {
                e.printStackTrace();
                pendingListeners.get(placementId).onAdFailed(AdLoadError.LOAD_TIMEOUT);
            }
        }
    }
}
