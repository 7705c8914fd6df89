/*
 * Ad listener that reports each lifecycle event to AnalyticsReporter under a name built from the
 * event and the placement name. It can also re-run a stored callback after failures or a close.
 */
package com.zallevia.goldentime;

import com.zallevia.goldentime.common.bean.AdConfigBean;

public class AnalyticsAdListener extends AdListener {

    private String placementName;
    private Runnable callback;
    /**
     * When true, onAdFailed may run the callback; onAdClosed turns it on.
     */
    private boolean retryEnabled;

    public AnalyticsAdListener(String placementName, boolean retryEnabled) {
        this.placementName = placementName;
        this.retryEnabled = retryEnabled;
    }

    /**
     * While true, every close runs the callback if one is present.
     */
    private boolean callbackOnClose = true;

    @Override
    public void onAdRequested(AdConfigBean.AdConfig.AdUnit adUnit) {
        // Event names are a prefix plus the placement name; for example, placement "home" gives
        // "ga_ad_request_home".
        AnalyticsReporter.trackAdEvent("", "ga_ad_request_" + placementName, adUnit.platform, adUnit.ad_id);
    }

    /**
     * Counts failures since the last fill or reset, which caps how often a failure re-runs the
     * callback.
     */
    private int failCount = 0;

    @Override
    public void onAdFailed(AdLoadError adError, AdConfigBean.AdConfig.AdUnit adUnit) {
        AnalyticsReporter.trackAdError("", "ga_ad_fail_" + placementName, adUnit.platform, adUnit.ad_id, adError.code, adError.message);
        // Example: three failures in a row run the callback three times. The fourth only resets
        // the count to 0 without running it, so the fifth runs it again. A fill in between also
        // resets the count.
        if (retryEnabled) {
            if (failCount < 3) {
                failCount++;
                if (callback != null) {
                    callback.run();
                }
            } else {
                failCount = 0;
            }
        }
    }

    @Override
    public void onAdFilled(LoadedAd ad, boolean isPreload) {
        AnalyticsReporter.trackAdShow("", "ga_ad_fill_" + placementName, ad.getPlatform(), ad.getAdId(), isPreload);
        failCount = 0;
    }

    @Override
    public void onAdClicked(AdConfigBean.AdConfig.AdUnit adUnit) {
        AnalyticsReporter.trackAdEvent("", "ga_ad_click_" + placementName, adUnit.platform, adUnit.ad_id);
    }

    @Override
    public void onAdImpression(AdConfigBean.AdConfig.AdUnit adUnit) {
        AnalyticsReporter.trackAdEvent("", "ga_ad_impression_" + placementName, adUnit.platform, adUnit.ad_id);
    }

    @Override
    public void onAdClosed(AdConfigBean.AdConfig.AdUnit adUnit) {
        AnalyticsReporter.trackAdEvent("", "ga_ad_close_" + placementName, adUnit.platform, adUnit.ad_id);
        if (callbackOnClose && callback != null) {
            retryEnabled = true;
            callback.run();
        }
    }

    @Override
    public void onVideoFinished(AdConfigBean.AdConfig.AdUnit adUnit) {
        AnalyticsReporter.trackAdEvent("", "ga_ad_playvideofinished_" + placementName, adUnit.platform, adUnit.ad_id);
    }

    @Override
    public void onAdRewarded(AdConfigBean.AdConfig.AdUnit adUnit) {
        AnalyticsReporter.trackAdEvent("", "ga_ad_reward_" + placementName, adUnit.platform, adUnit.ad_id);
    }

}
