/*
 * Loads and shows a rewarded ad for one placement and reports the reward to a RewardAdCallback.
 * loadAd asks AdManager for an ad and keeps the filled one. show() either plays the kept ad at
 * once, or sets showOnLoad, reloads, shows progress and schedules a 5-second timeout that reports
 * failure. A reward from the SDK only sets rewardEarned; onReady fires when the ad closes with
 * that flag set, after which the flag is cleared and the next ad is loaded. The static
 * bypassRewardAd flag makes show() call onReady at once without any ad.
 */
package com.zallevia.goldentime;

import com.zallevia.goldentime.common.bean.AdConfigBean;
import com.zallevia.goldentime.ui.base.BaseActivity;

public class RewardAdLoader {
    /**
     * Static, so it applies to every loader in the process.
     */
    public static boolean bypassRewardAd;
    private BaseActivity activity;
    private LoadedAd rewardedAd;
    private String adUnitKey;
    private String placement;
    private RewardAdCallback listener;

    private Runnable retryTask;
    /**
     * Set by show() when no ad is ready and cleared after a load-time show or by the timeout; it
     * also decides whether a load failure is passed to the listener.
     */
    private boolean showOnLoad;
    private boolean rewardEarned;

    public void setPlacement(String newPlacement) {
        placement = newPlacement;
    }

    public RewardAdLoader(BaseActivity activity, String adKey, String name) {
        this.activity = activity;
        adUnitKey = adKey;
        placement = name;
    }

    public void loadAd() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DebugLog.debug("loadReward: " + placement);
        AdManager.getInstance().loadAd(adUnitKey, placement, new AdListener() {
            @Override
            public void onAdFilled(LoadedAd adView, boolean cached) {
                rewardedAd = adView;
                DebugLog.debug("onRewardedVideoAdLoaded:" + placement);
                activity.dismissProgress();
                // With a pending show and a live activity, the new ad plays immediately; otherwise
                // retryTask runs if one has been set.
                if (!activity.isFinishing() && showOnLoad) {
                    adView.show(activity);
                    AnalyticsReporter.trackAdShow(placement, "show", adView.getPlatform(), adView.getAdId(), cached);
                    showOnLoad = false;
                } else if (retryTask != null) {
                    retryTask.run();
                }
            }

            @Override
            public void onAdRewarded(AdConfigBean.AdConfig.AdUnit unit) {
                // 激励视频触发
                DebugLog.info("onRewardedVideoRewarded");
                if (activity.isFinishing()) {
                    return;
                }
                rewardEarned = true;
            }

            //加载错误回调
            @Override
            public void onAdFailed(AdLoadError adError, AdConfigBean.AdConfig.AdUnit unit) {
                DebugLog.error("onRewardedVideoAdFailedToLoad");
                activity.dismissProgress();
                if (showOnLoad && listener != null) {
                    listener.onFailed();
                }
            }

            @Override
            public void onAdClosed(AdConfigBean.AdConfig.AdUnit unit) {
                DebugLog.info("reward ad close, load next...");
                // onReady reaches the listener only when a reward arrived before the close, so
                // closing the ad early grants nothing.
                if (listener != null && rewardEarned) {
                    listener.onReady();
                }
                rewardEarned = false;
                // Loading again right after the close keeps an ad in hand for the next show()
                // call.
                loadAd();
            }
        });
    }

    public boolean isAdReady() {
        if (bypassRewardAd) {
            return true;
        }
        return rewardedAd != null && !rewardedAd.isLoaded();
    }

    public void show(RewardAdCallback listener) {
        if (bypassRewardAd) {
            // In the bypass path the listener is called directly and is never stored.
            listener.onReady();
            return;
        }
        if (activity == null) {
            return;
        }
        this.listener = listener;
        DebugLog.debug("reward ad:" + ((rewardedAd != null)?rewardedAd.toString():"null"));
        if (isAdReady()) {
            if (!activity.isFinishing()) {
                AdManager.getInstance().releaseAd(placement);
                rewardedAd.show(activity);
                AnalyticsReporter.trackAdShow(placement, "show", rewardedAd.getPlatform(), rewardedAd.getAdId(), true);
            }
        } else {
            DebugLog.info("reload reward ad");
            showOnLoad = true;
            loadAd();
            AdManager.getInstance().releaseAd(placement);
            activity.showProgress(R.string.ad_load_message);
            // If no fill arrives within 5000 ms, the timeout dismisses progress, reports onFailed
            // and clears showOnLoad, so a later fill is kept without being shown.
            activity.post(() -> onLoadTimeout(), 5000);
        }
    }

    private void onLoadTimeout() {
        activity.dismissProgress();
        if (showOnLoad && listener != null) {
            listener.onFailed();
        }
        showOnLoad = false;
    }

    public interface RewardAdCallback {
        void onFailed();
        void onReady();
    }
}
