/*
 * Wraps a loaded MAX interstitial as a FullscreenAd tagged "max". Showing calls the SDK object's
 * own showAd without the passed activity, and destroy releases the SDK object.
 */
package com.zallevia.goldentime;

import android.app.Activity;

import com.applovin.mediation.ads.MaxInterstitialAd;

/** A loaded MAX interstitial. */
public class AppLovinInterstitialWrapper extends FullscreenAd {
    private final MaxInterstitialAd ad;

    public AppLovinInterstitialWrapper(MaxInterstitialAd ad, String adId) {
        super("max", adId);
        this.ad = ad;
    }

    @Override
    protected void showAd(Activity activity) {
        ad.showAd();
    }

    @Override
    public void destroy() {
        ad.destroy();
    }
}
