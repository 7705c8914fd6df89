package com.zallevia.goldentime;

import com.vungle.warren.PlayAdCallback;

/** A loaded rewarded Vungle placement: played like an interstitial, rewarded when completed. */
public class VungleRewardedAd extends VungleInterstitialAd {

    public VungleRewardedAd(String placementId, PlayAdCallback playCallback) {
        super(placementId, playCallback);
    }
}
