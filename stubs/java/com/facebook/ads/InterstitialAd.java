// Stand-in for Facebook Audience Network (not served here): interstitial; load fills after a short delay, show displays, logs the impression, then dismisses.
package com.facebook.ads;

import android.content.Context;

import standin.StandIn;

/**
 * The context is ignored and show() opens no screen. It only runs the displayed, impression and
 * dismissed callbacks in turn, and onAdClicked is never called.
 */
public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StandIn.later(() -> {
            if (destroyed) {
                return;
            }
            if (placementId == null || placementId.isEmpty() || StandIn.noFill("facebook")) {
                loaded = false;
                if (listener != null) listener.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "No Fill"));
                return;
            }
            loaded = true;
            if (listener != null) listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded && !destroyed;
    }

    public boolean show() {
        if (!isAdLoaded()) {
            return false;
        }
        loaded = false;
        StandIn.sequence(
                () -> { if (listener != null) listener.onInterstitialDisplayed(this); },
                () -> { if (listener != null) listener.onLoggingImpression(this); },
                () -> { if (listener != null) listener.onInterstitialDismissed(this); });
        return true;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        listener = null;
    }
}
