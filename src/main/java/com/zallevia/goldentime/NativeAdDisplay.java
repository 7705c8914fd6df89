/*
 * Loads an ad for a placement through AdManager and, once it is filled, places its view into a
 * container. Each ad event is reported to AnalyticsReporter under an event name built from a fixed
 * stem plus the given prefix, for example "ga_ad_click_" + prefix. The short overload delegates
 * with renew false, and the last argument to loadAd is the inverse of renew.
 */
package com.zallevia.goldentime;

import android.view.View;
import android.view.ViewGroup;

import com.zallevia.goldentime.common.bean.AdConfigBean;

public class NativeAdDisplay {
    public static void showAd(final ViewGroup container, BannerSize size, final String placementName,
                              final String prefix, String reportName) {
        showAd(container, size, placementName, prefix, reportName, false);
    }
    public static void showAd(final ViewGroup container, BannerSize size, final String placementName,
                              final String prefix, String reportName, boolean renew) {
        AdManager.getInstance().loadAd(placementName, prefix, size, new AdListener() {
            @Override
            public void onAdRequested(AdConfigBean.AdConfig.AdUnit unit) {
                AnalyticsReporter.trackAdEvent(reportName, "ga_ad_request_"+prefix, unit.platform, unit.ad_id);
            }

            @Override
            public void onAdFailed(AdLoadError error, AdConfigBean.AdConfig.AdUnit unit) {
                AnalyticsReporter.trackAdError(reportName, "ga_ad_fail_"+prefix, unit.platform, unit.ad_id, error.code, error.message);
            }

            @Override
            public void onAdFilled(LoadedAd adView, boolean cached) {
                if (container != null) {
                    // Clearing the container first leaves only the new ad in it. With a null
                    // container nothing is placed, but the analytics below still fire.
                    container.removeAllViews();
                    View view = adView.getView();
                    // Android's addView throws if the view already has a parent, so the view is
                    // detached from any earlier one first.
                    if (view.getParent() != null) {
                        ((ViewGroup)view.getParent()).removeView(view);
                    }
                    container.addView(view);
                }
                // Cached fills count only as shows: a fill event is reported just for fresh loads,
                // while the show event always carries the cached flag.
                if (!cached) {
                    //展示的非缓存区域才是真实的广告填充
                    AnalyticsReporter.trackAdEvent(reportName, "ga_ad_fill_"+prefix, adView.getPlatform(), adView.getAdId());
                }
                AnalyticsReporter.trackAdShow(reportName, "ga_ad_show_"+prefix, adView.getPlatform(), adView.getAdId(), cached);
            }

            @Override
            public void onAdClicked(AdConfigBean.AdConfig.AdUnit unit) {
                AnalyticsReporter.trackAdEvent(reportName, "ga_ad_click_"+prefix, unit.platform, unit.ad_id);
            }

            @Override
            public void onAdImpression(AdConfigBean.AdConfig.AdUnit unit) {
                AnalyticsReporter.trackAdEvent(reportName, "ga_ad_impression_"+prefix, unit.platform, unit.ad_id);
            }
        }, !renew);
    }
}
