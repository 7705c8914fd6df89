package com.zallevia.goldentime;

import android.app.Activity;

import com.unity3d.ads.UnityAds;

/** A ready Unity Ads placement (interstitial or rewarded). */
public class UnityFullscreenAd extends FullscreenAd {

    public UnityFullscreenAd(String placementId) {
        super("unity", placementId);
    }

    @Override
    protected void showAd(Activity activity) {
        UnityAds.show(activity, getAdId());
    }
}
