/*
 * Wraps a ready IronSource interstitial as a FullscreenAd, giving FullscreenAd "isdl" in
 * demand-only mode and "ironsource" otherwise, along with the id. The mode also picks which
 * IronSource show call runs.
 */
package com.zallevia.goldentime;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;

/** A ready IronSource interstitial, in mediation or demand-only (instance id) mode. */
public class IronSourceInterstitialReady extends FullscreenAd {
    private final boolean demandOnly;

    public IronSourceInterstitialReady(String adId, boolean demandOnly) {
        super(demandOnly ? "isdl" : "ironsource", adId);
        this.demandOnly = demandOnly;
    }

    @Override
    protected void showAd(Activity activity) {
        // Demand-only mode shows by instance id, while mediation mode passes the same id as the
        // placement name.
        if (demandOnly) {
            IronSource.showISDemandOnlyInterstitial(getAdId());
        } else {
            IronSource.showInterstitial(getAdId());
        }
    }
}
