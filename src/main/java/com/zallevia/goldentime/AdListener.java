/*
 * Base callback class for ad lifecycle events whose methods all do nothing, so subclasses such as
 * AnalyticsAdListener override only the events they need. Every callback except onAdFilled
 * identifies the ad by its configured AdUnit.
 */
package com.zallevia.goldentime;

import com.zallevia.goldentime.common.bean.AdConfigBean;

public class AdListener {

    public void onAdClosed(AdConfigBean.AdConfig.AdUnit unit) {

    }

    public void onAdClicked(AdConfigBean.AdConfig.AdUnit unit) {

    }

    public void onAdImpression(AdConfigBean.AdConfig.AdUnit unit) {

    }

    public void onVideoFinished(AdConfigBean.AdConfig.AdUnit unit) {

    }

    public void onAdRequested(AdConfigBean.AdConfig.AdUnit unit) {

    }

    public void onAdFilled(LoadedAd view, boolean isPreload) {

    }

    public void onAdFailed(AdLoadError error, AdConfigBean.AdConfig.AdUnit unit) {

    }

    public void onAdRewarded(AdConfigBean.AdConfig.AdUnit unit) {

    }
}
