package com.zallevia.goldentime;

import android.app.Activity;
import android.view.View;

/**
 * Shared part of the full-screen ad results (interstitial, rewarded): no view to place, and once
 * shown the ad counts as used (isLoaded), so it is not shown again.
 */
abstract class FullscreenAd implements LoadedAd {
    private final String platform;
    private final String adId;
    private boolean used;

    FullscreenAd(String platform, String adId) {
        this.platform = platform;
        this.adId = adId;
    }

    /** Asks the network to show the ad; its events reach the load's AdCallback. */
    protected abstract void showAd(Activity activity);

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void destroy() {
    }

    @Override
    public boolean isLoaded() {
        return used;
    }

    @Override
    public String getPlatform() {
        return platform;
    }

    @Override
    public void show() {
        show(AdManager.getInstance().getCurrentActivity());
    }

    @Override
    public void show(Activity activity) {
        used = true;
        showAd(activity);
    }

    @Override
    public String getAdId() {
        return adId;
    }
}
