/*
 * Loads and shows in-game ads of four kinds, each keyed by a type string. "int" and "reward" ads
 * play full-screen, while "banner" and "native" ads are placed into a container the caller
 * supplies. showAd marks the type as loading and showing, then calls loadAd, whose listener for
 * that call decides how to display the filled ad and reports the outcome through callback as (key,
 * type, success). Three maps keyed by type hold the shared state, and a delayed check in showAd
 * gives up on full-screen types that are still loading. release tears down the ad slots and
 * detaches the activity, after which filled ads are ignored.
 */
package com.zallevia.goldentime

import android.view.ViewGroup
import com.zallevia.goldentime.common.bean.AdConfigBean
import com.zallevia.goldentime.ui.base.BaseActivity

class GameAdLoader(activity: BaseActivity?) {

    var activity: BaseActivity? = activity
        private set

    /**
     * A per-type flag that showAd sets and that is cleared once a full-screen ad is shown, fails
     * or times out. The timeout and failure paths report only while it is still true, so a request
     * is not reported as failed after its ad has been shown.
     */
    private val adLoadingStates = HashMap<String, Boolean>()
    /**
     * A per-type guard against overlapping showAd calls. It stays true from showAd until the ad is
     * placed in a container, fails, closes or times out.
     */
    private val adShowingStates = HashMap<String, Boolean>()
    /**
     * Containers for inline types, remembered from showAd. A type that has a container is rendered
     * inline instead of being shown full-screen.
     */
    private val adContainers = HashMap<String, ViewGroup>()

    /**
     * Receives (key, type, success) when a request finishes, where key is whatever the caller
     * passed.
     */
    var callback: ((String?, String, Boolean) -> Unit)? = null

    @JvmOverloads
    fun loadAd(tag: String, type: String, key: String? = null) {
        // Each call gets a fresh listener that captures tag, type and key, so its callbacks report
        // for this request only. The rewarded flag lives in it for the same reason.
        val listener = object : AdListener() {

            private var rewarded = false

            override fun onAdFilled(ad: LoadedAd, preloaded: Boolean) {
                // Drops the fill once release has cleared the activity or the activity is
                // finishing.
                if (isActivityUnavailable()) {
                    return
                }
                if (adContainers[type] != null) {
                    // An Android view can have only one parent, so a reused ad view is detached
                    // first, or addView would throw.
                    if (ad.view.parent != null) {
                        (ad.view.parent as ViewGroup).removeView(ad.view)
                    }
                    adContainers[type]?.alpha = 1f
                    adContainers[type]?.removeAllViews()
                    adContainers[type]?.addView(ad.view)
                    // Inline placement counts as done, so this type may be shown again right away.
                    adShowingStates[type] = false
                    AnalyticsReporter.trackAdShow(tag, "show", ad.platform, ad.adId, preloaded)
                } else {
                    // Shows full-screen only while the request is still pending. A fill after the
                    // timeout, or for a preload where the flag is false, is not shown here.
                    if (adLoadingStates[type] == true) {
                        DebugLog.debug("GameAdLoader", "loadAd", "showAd", type)
                        activity?.dismissProgress()
                        ad.show(activity)
                        adLoadingStates[type] = false
                        AnalyticsReporter.trackAdShow(tag, "show", ad.platform, ad.adId, preloaded)
                    }
                }
            }

            override fun onAdFailed(error: AdLoadError, adUnit: AdConfigBean.AdConfig.AdUnit) {
                activity?.dismissProgress()
                // Only a pending request reports failure, so a failure that arrives after the
                // timeout has already reported does not call back twice.
                if (adLoadingStates[type] == true) {
                    adLoadingStates[type] = false
                    DebugLog.debug("H5Game", "ad load failed:$tag")
                    if (callback != null) callback!!.invoke(key, type, false)
                }
                adShowingStates[type] = false
            }

            override fun onAdRewarded(adUnit: AdConfigBean.AdConfig.AdUnit) {
                rewarded = true
            }

            override fun onAdClosed(adUnit: AdConfigBean.AdConfig.AdUnit) {
                adShowingStates[type] = false
                DebugLog.debug("GameAdLoader", "ad closed, callback:$key")
                // A reward ad succeeds only if onAdRewarded fired before the close; every other
                // type counts a close as success.
                val isReward = "reward" == type
                if (isReward) {
                    if (rewarded) {
                        if (callback != null) callback!!.invoke(key, type, true)
                    } else {
                        if (callback != null) callback!!.invoke(key, type, false)
                    }
                } else {
                    if (callback != null) callback!!.invoke(key, type, true)
                }
                // Preload the next ad of this type
                loadAd(tag, type, "preload")
            }
        }

        DebugLog.debug("GameAdLoader", "loadAd:$tag, $key, $type")
        // Each type maps to its own ad slot name, and any other type string loads nothing.
        when (type) {
            "int" -> AdManager.getInstance().loadAd("game_int", tag, listener)
            "reward" -> AdManager.getInstance().loadAd("game_reward", tag, listener)
            "banner" -> AdManager.getInstance().loadAd("game_banner", tag, BannerSize.FULL_WIDTH_BANNER, listener)
            "native" -> AdManager.getInstance().loadAd("result_native", tag, BannerSize.MEDIUM_RECTANGLE, listener)
        }
    }

    @JvmOverloads
    fun showAd(placeName: String, type: String, container: ViewGroup? = null, key: String? = null) {
        DebugLog.debug("GameAdLoader", "showAd:%s,%s", placeName, type)
        // A second request for the same type is dropped while the first is still loading or on
        // screen.
        if (adShowingStates[type] == true) {
            DebugLog.debug("GameAdLoader", "previous showAd in progress ignored...")
            return
        }
        // A null container keeps any container stored by an earlier call for this type.
        if (container != null) {
            adContainers[type] = container
        }
        if ("int" == type || "reward" == type) {
            activity?.showProgress(R.string.ad_load_message)
        }
        adLoadingStates[type] = true
        adShowingStates[type] = true
        loadAd(placeName, type, key)
        if ("int" == type || "reward" == type) {
            // Give up if the ad has not been shown within 5 seconds
            activity?.post({
                activity?.dismissProgress()
                // Acts only if no fill has cleared the flag within the delay; it then frees the
                // type and reports failure.
                if (adLoadingStates[type] == true) {
                    adLoadingStates[type] = false
                    DebugLog.debug("H5Game", "show timeout:$placeName")
                    adShowingStates[type] = false
                    if (callback != null) callback!!.invoke(key, type, false)
                }
            }, 5000L)
        }
    }

    fun release() {
        AdManager.getInstance().destroyAd("game_int")
        AdManager.getInstance().destroyAd("game_reward")
        // The banner and native slots are destroyed only when their config is enabled, while the
        // interstitial, reward and prize slots are always destroyed.
        if (ConfigManager.getInstance().appConfig.game_banner.enable) {
            AdManager.getInstance().destroyAd("game_banner")
        }
        if (ConfigManager.getInstance().appConfig.resultad.enable) {
            AdManager.getInstance().destroyAd("result_native")
        }
        AdManager.getInstance().destroyAd("prize_reward")
        adContainers.clear()
        adLoadingStates.clear()
        // With activity null, isActivityUnavailable returns true, so later fills are dropped.
        activity = null
    }

    private fun isActivityUnavailable(): Boolean {
        return activity == null || activity!!.isFinishing
    }

    companion object
}
