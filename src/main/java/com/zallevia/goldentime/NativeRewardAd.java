package com.zallevia.goldentime;

import android.content.Context;

/** A full-screen Audience Network native ad that rewards when it is closed after being shown. */
public class NativeRewardAd extends NativeInterstitialAd {

    public NativeRewardAd(Context context, String placementId) {
        super(context, placementId, null);
    }

    @Override
    protected void onClosed() {
        eventListener.onRewardedVideoCompleted();
        eventListener.onRewardedVideoClosed();
    }
}
