/*
 * Wraps a loaded MAX rewarded ad as a FullscreenAd tagged "max". showAd calls the SDK's showAd and
 * leaves the given activity unused.
 */
package com.zallevia.goldentime;

import android.app.Activity;

import com.applovin.mediation.ads.MaxRewardedAd;

/** A loaded MAX rewarded ad. */
public class AppLovinRewardedWrapper extends FullscreenAd {
    private final MaxRewardedAd ad;

    public AppLovinRewardedWrapper(MaxRewardedAd ad, String adId) {
        super("max", adId);
        this.ad = ad;
    }

    @Override
    protected void showAd(Activity activity) {
        ad.showAd();
    }
}
