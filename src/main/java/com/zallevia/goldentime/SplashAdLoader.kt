/*
 * Decides whether to show a launch ad, preloads one into shared state, and shows it when the rules
 * allow. preloadSplashAd loads the "open_int" slot with a single listener that stores the filled
 * ad in loadedAd and clears it on close, and showSplashAd then reads that field. shouldShowSplash
 * combines the config with an open counter and a last-show time kept in PreferenceStore.
 * showSplashAd raises the counter on every call, whether or not an ad shows.
 */
package com.zallevia.goldentime

import android.app.Activity
import android.content.pm.PackageManager
import com.zallevia.goldentime.common.bean.AdConfigBean

object SplashAdLoader {

    /**
     * Set by the listener on fill, and cleared on close or when showSplashAd finds isLoaded true.
     */
    var loadedAd: LoadedAd? = null
    /**
     * Records whether the stored ad came from a preload; this is passed to analytics when the ad
     * is shown.
     */
    private var preloaded = false
    private val splashListener = SplashAdListener()

    /**
     * Marks the start of the grace period: the user record's creation time, else the package's
     * first install time, else 0, which makes any configured grace period count as already passed.
     */
    private val installTimestamp: Long
        get() {
            var time: Long = 0
            val status = UserStatusManager.getInstance().status
            if (status != null) {
                time = status.create_time
            } else {
                // Fall back to the package's first install time
                try {
                    time =
                        AppContext.getApplication().packageManager.getPackageInfo(AppContext.getApplication().packageName, PackageManager.GET_PERMISSIONS).firstInstallTime
                } catch (e: PackageManager.NameNotFoundException) {
                }
            }
            return time
        }

    fun shouldShowSplash(): Boolean {
        val appConfig = ConfigManager.getInstance().appConfig
        val splashAd = appConfig.splashAd
        if (!splashAd.enable) {
            DebugLog.debug("SplashAd", "not enable")
            return false
        }
        val hourMs = TimeUtils.hoursToMillis(splashAd.show_hour.toFloat())
        val delta = System.currentTimeMillis() - installTimestamp
        // Inside the grace period the counter is reset to 0 here, and showSplashAd then raises it
        // to 1, so counting restarts on each launch in this window.
        if (delta <= hourMs) {
            PreferenceStore.getInstance().putInt("splashCount", 0)
            DebugLog.debug("SplashAd", "not 24 hours")
            return false
        }
        // openTimes counts this launch; showSplashAd stores the same plus-one value afterwards.
        val openTimes = PreferenceStore.getInstance().getInt("splashCount", 0) + 1
        val lastShowTime = PreferenceStore.getInstance().getLong("splashLastShow", 0)
        val showInterval = System.currentTimeMillis() - lastShowTime
        DebugLog.debug("SplashAd", "open times:%d, show interval:%d", openTimes, showInterval / 1000)
        val intervalMs = TimeUtils.minutesToMillis(splashAd.interval_minutes.toFloat())
        // Example: with first_show 3 and show_interval 2, this returns true on opens 3, 5, 7 and
        // so on, provided interval_minutes have passed since the last shown ad.
        return showInterval > intervalMs && openTimes >= splashAd.first_show && (openTimes - splashAd.first_show) % splashAd.show_interval == 0
    }

    fun preloadSplashAd() {
        AdManager.getInstance().loadAd("open_int", "AppLaunch_OpenInt", splashListener)
    }

    val loadTimeout: Int
        get() {
            // Clamps the configured value to the range 2 to 10, so 0 becomes 2 and 15 becomes 10.
            return Math.max(2, Math.min(10, ConfigManager.getInstance().appConfig.splashAd.load_timeout))
        }

    fun showSplashAd(activity: Activity) {
        // Evaluated before the counter is raised, so both steps see the same open number.
        val showSplash = shouldShowSplash()
        PreferenceStore.getInstance().putInt("splashCount", PreferenceStore.getInstance().getInt("splashCount", 0) + 1)
        if (showSplash) {
            if (loadedAd != null && loadedAd!!.isLoaded) {
                loadedAd = null
            }
            val splashAd = loadedAd
            if (splashAd != null) {
                DebugLog.debug("SplashAd", "show splash ad")
                splashAd.show(activity)
                AnalyticsReporter.trackAdShow("AppLaunch_OpenInt", "show", splashAd.platform, splashAd.adId, preloaded)
                // Recording the show time starts the interval_minutes cooldown checked by
                // shouldShowSplash.
                PreferenceStore.getInstance().putLong("splashLastShow", System.currentTimeMillis())
            } else {
                DebugLog.debug("SplashAd", "ad not available")
            }
        }
    }

    class SplashAdListener : AdListener() {

        override fun onAdFilled(ad: LoadedAd, preloaded: Boolean) {
            super.onAdFilled(ad, preloaded)
            loadedAd = ad
            SplashAdLoader.preloaded = preloaded
            // After 8 seconds, SplashFillTask reports a fill event only if the ad's isLoaded is
            // still false by then.
            AppContext.getMainHandler().postDelayed(SplashFillTask(ad, preloaded), 8000)
        }

        override fun onAdClosed(unit: AdConfigBean.AdConfig.AdUnit?) {
            super.onAdClosed(unit)
            // Clearing the field after a close means the next showSplashAd call needs a new fill.
            loadedAd = null
        }

        internal class SplashFillTask(private val ad: LoadedAd, private val preloaded: Boolean) : Runnable {

            override fun run() {
                if (ad.isLoaded) {
                    return
                }
                AnalyticsReporter.trackAdShow("AppLaunch_OpenInt", "fill_openint_8s", ad.platform, ad.adId, preloaded)
            }
        }
    }
}
