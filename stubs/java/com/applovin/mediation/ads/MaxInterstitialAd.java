// Stand-in for AppLovin MAX (not served here): MAX interstitial; load fills after a short delay, show displays then hides.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

import standin.StandIn;

public class MaxInterstitialAd {
    /** MAX's no-fill error code (the app maps 204 to "no fill"). */
    static final int NO_FILL = 204;
    /** Error code when show is called with nothing loaded (the app maps -300 to "no ad preloaded"). */
    static final int NOT_READY = -300;

    private final String adUnitId;
    private MaxAdListener listener;
    private boolean loading;
    private boolean ready;
    private boolean destroyed;
    private final MaxAd ad;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.ad = new MaxAd() {
            @Override
            public String toString() {
                return "MaxAd{interstitial " + adUnitId + "}";
            }
        };
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (loading || destroyed) {
            return;
        }
        loading = true;
        StandIn.later(() -> {
            loading = false;
            if (destroyed) {
                return;
            }
            if (adUnitId == null || adUnitId.isEmpty() || StandIn.noFill("applovin")) {
                ready = false;
                if (listener != null) listener.onAdLoadFailed(adUnitId, NO_FILL);
                return;
            }
            ready = true;
            if (listener != null) listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    public void showAd() {
        if (!isReady()) {
            StandIn.later(() -> {
                if (listener != null) listener.onAdDisplayFailed(ad, NOT_READY);
            });
            return;
        }
        ready = false;
        StandIn.sequence(
                () -> { if (listener != null) listener.onAdDisplayed(ad); },
                () -> { if (listener != null) listener.onAdHidden(ad); });
    }

    public void destroy() {
        destroyed = true;
        ready = false;
        listener = null;
    }
}
