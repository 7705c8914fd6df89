/*
 * Base for per-network ad loaders: each load method, one per ad kind, reports
 * AdLoadError.NOT_IMPLEMENTED to its callback. A subclass therefore overrides only the kinds its
 * network serves, and any other request still ends in a failure callback rather than silence.
 */
package com.zallevia.goldentime;

import android.app.Activity;
import android.content.Context;

import com.zallevia.goldentime.adlibrary.internal.NativeType;

public abstract class AdNetworkAdapter {
    //load banner
    public void loadBanner(Context context, String adId, BannerSize adSize, AdCallback callback) {
        // The failure is delivered synchronously, before the call returns, so callers must be
        // ready to receive a callback during the load call itself.
        callback.onAdFailed(AdLoadError.NOT_IMPLEMENTED);
    }

    //load native ad
    public void loadNativeAd(Context context, String adId, BannerSize adSize, NativeType type, AdFormat format, AdCallback callback) {
        callback.onAdFailed(AdLoadError.NOT_IMPLEMENTED);
    }

    public void loadInterstitial(Context context,String adId, AdCallback callback) {
        callback.onAdFailed(AdLoadError.NOT_IMPLEMENTED);
    }

    public void loadRewardedAd(Activity activity,String adId, AdCallback callback) {
        callback.onAdFailed(AdLoadError.NOT_IMPLEMENTED);
    }

    public void loadSplashAd(Context context,String adId, AdCallback callback) {
        callback.onAdFailed(AdLoadError.NOT_IMPLEMENTED);
    }

    public void loadAdWithSize(Context context, String adId,  AdFormat adFormat, AdCallback callback) {
        callback.onAdFailed(AdLoadError.NOT_IMPLEMENTED);
    }

}
