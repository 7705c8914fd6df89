package com.zallevia.goldentime;

import android.content.Context;

/** The "splash" unit: an Audience Network native ad shown full screen on open. */
public class CustomInterstitialAd extends NativeInterstitialAd {

    public CustomInterstitialAd(Context context, String placementId, AdFormat adFormat) {
        super(context, placementId, adFormat);
    }
}
