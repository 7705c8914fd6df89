/*
 * Decides whether to show an interstitial ad when a game is entered, then shows it and records
 * when. tryShow calls canShow, which checks the remote enter-game config, the install time and
 * per-flag timestamps in PreferenceStore. If that passes, showAndRecord shows the held ad and
 * stores a new LastShow time. flagName, pendingAd and adCached are shared state, set by
 * setFlagName and by the listener's fill callback. flagName is both the preference key prefix and
 * a load argument, so it should be set before loadAd or tryShow.
 */
package com.zallevia.goldentime

import com.zallevia.goldentime.common.bean.AdConfigBean
import com.zallevia.goldentime.common.bean.ConfigBean
import com.zallevia.goldentime.strategy.GameType
import com.zallevia.goldentime.ui.base.BaseActivity

object InterstitialEnterStrategy {
    /**
     * Whether the last filled ad came from cache, as reported by onAdFilled; it is passed on when
     * the show is tracked.
     */
    private var adCached: Boolean = false
    /**
     * Prefix for the LastShow and LastShowExit preference keys, and passed with every load
     * request. When it matches neither LOTTO nor WHEEL, a null value blocks showing.
     */
    private var flagName: String? = null
    private var loading: Boolean = false
    /**
     * The most recent filled ad, written by onAdFilled and read by canShow and showAd.
     */
    private var pendingAd: LoadedAd? = null
    /**
     * Each callback calls super first, then reports an event with the unit's platform and id. The
     * report is skipped when adUnit is null.
     */
    private val adListener: AnalyticsAdListener = object : AnalyticsAdListener("interstitialenter_int", true) {
        override fun onAdFilled(ad: LoadedAd, isCache: Boolean) {
            super.onAdFilled(ad, isCache)
            pendingAd = ad
            loading = true
            adCached = isCache
            AnalyticsReporter.trackAdEvent("ga_pv_task", "ga_ad_fill_interstitialenter_int", ad.getPlatform(), ad.getAdId())
        }

        override fun onAdClosed(adUnit: AdConfigBean.AdConfig.AdUnit?) {
            super.onAdClosed(adUnit)
            if (adUnit != null) {
                AnalyticsReporter.trackAdEvent("ga_pv_task", "ga_ad_close_interstitialenter_int", adUnit.platform, adUnit.ad_id)
            }
            // Closing an ad starts a new load, so a later game entry can have an ad to fill
            // pendingAd.
            InterstitialEnterStrategy.loadAd()
        }

        override fun onAdClicked(adUnit: AdConfigBean.AdConfig.AdUnit?) {
            super.onAdClicked(adUnit)
            if (adUnit != null) {
                AnalyticsReporter.trackAdEvent("ga_pv_task", "ga_ad_click_interstitialenter_int", adUnit.platform, adUnit.ad_id)
            }
        }

        override fun onVideoFinished(adUnit: AdConfigBean.AdConfig.AdUnit?) {
            super.onVideoFinished(adUnit)
            if (adUnit != null) {
                AnalyticsReporter.trackAdEvent("ga_pv_task", "ga_ad_playinterstitialenter_int", adUnit.platform, adUnit.ad_id)
            }
        }

        override fun onAdImpression(adUnit: AdConfigBean.AdConfig.AdUnit?) {
            super.onAdImpression(adUnit)
            if (adUnit != null) {
                AnalyticsReporter.trackAdEvent("ga_pv_task", "ga_ad_impression_interstitialenter_int", adUnit.platform, adUnit.ad_id)
            }
        }

        override fun onAdRequested(adUnit: AdConfigBean.AdConfig.AdUnit?) {
            super.onAdRequested(adUnit)
            if (adUnit != null) {
                AnalyticsReporter.trackAdEvent("ga_pv_task", "ga_ad_request_interstitialenter_int", adUnit.platform, adUnit.ad_id)
            }
        }

        override fun onAdFailed(error: AdLoadError?, adUnit: AdConfigBean.AdConfig.AdUnit?) {
            super.onAdFailed(error, adUnit)
            if (adUnit != null) {
                AnalyticsReporter.trackAdEvent("ga_pv_task", "ga_ad_fail_interstitialenter_int", adUnit.platform, adUnit.ad_id)
            }
        }
    }

    fun setFlagName(name: String?) {
        flagName = name
    }

    /**
     * Returns true only if the config is enabled, the install is older than show_hour, and both
     * interval gates pass. The three branches differ only in their log text and in how a null flag
     * is treated.
     */
    private fun canShow(baseActivity: BaseActivity?): Boolean {
        var result = false
        val installTime = AppInfo.getInstallTime()
        val interstitialenterInt: ConfigBean.AppConfig.EnterGame = ConfigManager.getInstance().appConfig.interstitialenter_int
        if (!interstitialenterInt.enable) {
            return false
        }
        if (GameType.LOTTO.flagName == flagName) {
            // With show_hour at 24, an app installed 10 hours ago returns false here.
            if (System.currentTimeMillis() - installTime <= TimeUtils.hoursToMillis(interstitialenterInt.show_hour.toFloat())) {
                return false
            }
            DebugLog.debug("EnterGamePopupStrategy", "LOTTO reach 24 hours")
            // A key that was never written reads as 0, so the time since it is the whole current
            // epoch time and the gate passes on first use.
            val lastShow: Long = PreferenceStore.getInstance().getLong(flagName + "LastShow", 0L)
            val lastShowExit: Long = PreferenceStore.getInstance().getLong(flagName + "LastShowExit", 0L)
            val sinceLastShow: Long = System.currentTimeMillis() - lastShow
            val sinceLastShowExit: Long = System.currentTimeMillis() - lastShowExit
            // Both gates must pass: time since the last enter show against interval_minutes, and
            // time since the last exit show against intervaliint_minutes. For example, with
            // interval_minutes at 5 and the last show 3 minutes ago, result stays false.
            if (sinceLastShow >= TimeUtils.minutesToMillis(interstitialenterInt.interval_minutes.toFloat()) && sinceLastShowExit >= TimeUtils.minutesToMillis(interstitialenterInt.intervaliint_minutes.toFloat())) {
                result = true
            }
        } else if (GameType.WHEEL.flagName == flagName) {
            if (System.currentTimeMillis() - installTime <= TimeUtils.hoursToMillis(interstitialenterInt.show_hour.toFloat())) {
                return false
            }
            DebugLog.debug("EnterGamePopupStrategy", "wheel reach 24 hours")
            val lastShow: Long = PreferenceStore.getInstance().getLong(flagName + "LastShow", 0L)
            val lastShowExit: Long = PreferenceStore.getInstance().getLong(flagName + "LastShowExit", 0L)
            val sinceLastShow: Long = System.currentTimeMillis() - lastShow
            val sinceLastShowExit: Long = System.currentTimeMillis() - lastShowExit
            if (sinceLastShow >= TimeUtils.minutesToMillis(interstitialenterInt.interval_minutes.toFloat()) && sinceLastShowExit >= TimeUtils.minutesToMillis(interstitialenterInt.intervaliint_minutes.toFloat())) {
                result = true
            }
        } else if (flagName == null || System.currentTimeMillis() - installTime <= TimeUtils.hoursToMillis(interstitialenterInt.show_hour.toFloat())) {
            return false
        } else {
            DebugLog.debug("EnterGamePopupStrategy", "h5game reach 24 hours")
            val lastShow: Long = PreferenceStore.getInstance().getLong(flagName + "LastShow", 0L)
            val lastShowExit: Long = PreferenceStore.getInstance().getLong(flagName + "LastShowExit", 0L)
            val sinceLastShow: Long = System.currentTimeMillis() - lastShow
            val sinceLastShowExit: Long = System.currentTimeMillis() - lastShowExit
            if (sinceLastShow >= TimeUtils.minutesToMillis(interstitialenterInt.interval_minutes.toFloat()) && sinceLastShowExit >= TimeUtils.minutesToMillis(interstitialenterInt.intervaliint_minutes.toFloat())) {
                result = true
            }
        }
        if (result) {
            // No usable ad yet: clear the slot and request a fresh one instead of showing
            if (!AdManager.getInstance().isPlacementReady("interstitialenter_int")) {
                AdManager.getInstance().destroyAd("interstitialenter_int")
                loadAd()
                return false
            }
            val ad = pendingAd
            if (ad != null && ad.isLoaded) {
                AdManager.getInstance().destroyAd("interstitialenter_int")
                loadAd()
                return false
            }
        }
        return result
    }

    fun tryShow(baseActivity: BaseActivity) {
        if (canShow(baseActivity)) {
            showAndRecord(baseActivity)
        }
    }

    private fun showAndRecord(baseActivity: BaseActivity?) {
        try {
            // A null or finishing activity skips the show and leaves LastShow unchanged. Any
            // throwable from showing or tracking is swallowed, and if showAd throws, the timestamp
            // is not written.
            if (baseActivity != null && !baseActivity.isFinishing) {
                showAd(baseActivity)
                AnalyticsReporter.trackWayEvent("ga_pv_enter_toast", "enter_$flagName")
                // This timestamp feeds canShow's interval_minutes gate on the next entry.
                PreferenceStore.getInstance().putLong(flagName + "LastShow", System.currentTimeMillis())
            }
        } catch (ignored: Throwable) {
        }
    }

    fun loadAd() {
        // Every load shares the single listener, so each fill replaces pendingAd and adCached.
        AdManager.getInstance().loadAd("interstitialenter_int", flagName, adListener)
    }

    private fun showAd(baseActivity: BaseActivity?) {
        DebugLog.debug("EnterGameIntAd", "show EnterGameIntAd ad" + (pendingAd?.isLoaded))
        pendingAd?.let {
            if (it.isLoaded) {
                pendingAd = null
            }
        }
        pendingAd?.let {
            DebugLog.debug("EnterGameIntAd", "show EnterGameIntAd ad")
            // The show is reported with an empty first argument and with the cache flag from the
            // last fill.
            AnalyticsReporter.trackAdShow("", "ga_ad_show_interstitialenter_int", it.getPlatform(), it.getAdId(), adCached)
            it.show(baseActivity)
        } ?: DebugLog.debug("EnterGameIntAd", "ad not available")
    }
}
