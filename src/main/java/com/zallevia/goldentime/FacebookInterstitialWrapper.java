/*
 * Adapts a loaded Audience Network interstitial to FullscreenAd under platform "facebook" with its
 * placement id; show ignores the activity, and destroy releases the ad.
 */
package com.zallevia.goldentime;

import android.app.Activity;

import com.facebook.ads.InterstitialAd;

/** A loaded Audience Network interstitial. */
public class FacebookInterstitialWrapper extends FullscreenAd {
    private final InterstitialAd ad;

    public FacebookInterstitialWrapper(InterstitialAd ad) {
        super("facebook", ad.getPlacementId());
        this.ad = ad;
    }

    @Override
    protected void showAd(Activity activity) {
        ad.show();
    }

    @Override
    public void destroy() {
        ad.destroy();
    }
}
