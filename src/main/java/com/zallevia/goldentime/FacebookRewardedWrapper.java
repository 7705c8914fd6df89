/*
 * Adapts a loaded Audience Network rewarded video to FullscreenAd under platform "facebook" with
 * its placement id; show ignores the activity, and destroy releases the ad.
 */
package com.zallevia.goldentime;

import android.app.Activity;

import com.facebook.ads.RewardedVideoAd;

/** A loaded Audience Network rewarded video. */
public class FacebookRewardedWrapper extends FullscreenAd {
    private final RewardedVideoAd ad;

    public FacebookRewardedWrapper(RewardedVideoAd ad) {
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
