/*
 * Wraps one Vungle placement as a FullscreenAd and starts playback with the callback given at
 * construction.
 */
package com.zallevia.goldentime;

import android.app.Activity;

import com.vungle.warren.AdConfig;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

/** A loaded Vungle placement; playing it reports to the adapter's play callback. */
public class VungleInterstitialAd extends FullscreenAd {
    private final PlayAdCallback playCallback;

    public VungleInterstitialAd(String placementId, PlayAdCallback playCallback) {
        super("vungle", placementId);
        this.playCallback = playCallback;
    }

    @Override
    protected void showAd(Activity activity) {
        // Playback is looked up by placement id alone. The activity argument is not passed on, and
        // a fresh AdConfig is used on each play.
        Vungle.playAd(getAdId(), new AdConfig(), playCallback);
    }
}
