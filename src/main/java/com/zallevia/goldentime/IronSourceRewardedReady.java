/*
 * Wraps a ready IronSource rewarded video as a FullscreenAd, giving FullscreenAd "isdl" or
 * "ironsource" by mode along with the id. The mode also picks which IronSource show call runs.
 */
package com.zallevia.goldentime;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;

/** A ready IronSource rewarded video, in mediation or demand-only (instance id) mode. */
public class IronSourceRewardedReady extends FullscreenAd {
    private final boolean demandOnly;

    public IronSourceRewardedReady(String adId, boolean demandOnly) {
        super(demandOnly ? "isdl" : "ironsource", adId);
        this.demandOnly = demandOnly;
    }

    @Override
    protected void showAd(Activity activity) {
        if (demandOnly) {
            IronSource.showISDemandOnlyRewardedVideo(getAdId());
        } else {
            // Only mediation mode records the id in IronSourceAdProvider.shownId, and it does so
            // before showRewardedVideo so the id is already in place once showing starts.
            IronSourceAdProvider.shownId = getAdId();
            IronSource.showRewardedVideo(getAdId());
        }
    }
}
