package com.zallevia.goldentime;

/** A loaded Unity banner view. */
public class BannerAd extends AdInfo {

    public BannerAd(String placementId, android.view.View view) {
        super(view, null, "unity", placementId);
    }
}
