/*
 * Runs the popup shown when the user leaves one of four mini-games. The popup offers a bonus that
 * is claimed by watching a rewarded ad, and an interstitial is shown if the user declines.
 * maybeShowExitToast checks config and install age, asks the server for the bonus amount and
 * remaining count, then opens ExitGameDialog. On accept, control goes through showRewardAdOrReload
 * into RewardAdListener, which posts a claim once a rewarded ad closes and shows the result
 * dialog. Shared state lives in this singleton: hasShown blocks a second dialog until
 * ExitDismissListener clears it, pendingShowCount caches the server amount, and waitingForReward
 * links a tap to a later ad fill.
 */
package com.zallevia.goldentime

import android.content.DialogInterface
import com.zallevia.goldentime.common.bean.AdConfigBean.AdConfig
import com.zallevia.goldentime.common.bean.RewardIntBean
import com.zallevia.goldentime.common.http.ApiException
import com.zallevia.goldentime.strategy.GameType
import com.zallevia.goldentime.ui.base.BaseActivity
import io.reactivex.functions.Consumer
import java.util.WeakHashMap

object ExitGameManager {
    private val TAG = "ExitGamePopupStrategy"
    private val intAdPlacement = "extra_int"
    private val rewardPlacement = "extra_reward"
    /**
     * Every assignment bumps the stored counter of the value assigned, including the reset to NONE
     * in ExitDismissListener, so shouldShowToast reads how many times the current game type has
     * been set.
     */
    var exitGameType = GameType.NONE.flagName
        set(value) {
            field = value
            // Counts how often this game type was set, used for the toast interval
            val count = PreferenceStore.getInstance().getInt(field + "extraToastCount", 0)
            PreferenceStore.getInstance().putInt(field + "extraToastCount",count +1)
        }
    /**
     * One shared interstitial listener: a fill is kept in intAd for showIntAdNow, and closing a
     * shown ad starts loading the next one at once.
     */
    private val intAdCallback = object :
        AnalyticsAdListener(intAdPlacement, true) {
        override fun onAdFilled(ad: LoadedAd, isCache: Boolean) {
            super.onAdFilled(ad, isCache)
            intAd = ad
        }

        override fun onAdClosed(adUnit: AdConfig.AdUnit?) {
            super.onAdClosed(adUnit)
            requestIntAd()
        }
    }
    /**
     * Bonus amount from the last reward_type 5 response; zero means it must be fetched again
     * before a dialog can open.
     */
    private var pendingShowCount=0
    private var dialog: ExitGameDialog? = null
    /**
     * Remaining count from the same response; the dialog opens only while this is above zero.
     */
    private var remainingNum = 0

    private var intAd: LoadedAd? = null
    /**
     * Last filled rewarded ad, written by RewardAdListener.onAdFilled and read when the user
     * accepts.
     */
    var rewardAd: LoadedAd? = null
    /**
     * Set in onAdRewarded, then read and cleared in onAdClosed, so the claim request runs at most
     * once per granted view.
     */
    private var rewardGranted = false
    /**
     * True from an accept tap with no usable ad until either the fill or the 5 s timeout; only in
     * that window does onAdFilled show the ad by itself.
     */
    private var waitingForReward = false
    /**
     * Guards against stacking dialogs; set when a dialog opens and cleared only when one is
     * dismissed.
     */
    private var hasShown = false


    /**
     * Returns true only when the feature is enabled, the install is old enough, the current type
     * is one of four games, and the per-type counter fits the configured interval.
     */
    private fun shouldShowToast(): Boolean {
        val installTime = AppInfo.getInstallTime()
        val extraToast = ConfigManager.getInstance().appConfig.extra_toast
        if (!extraToast.enable) {
            return false
        }
        val currTime = System.currentTimeMillis()
        // Example: with show_hour 24, an install from 23 hours ago returns false, while one from
        // 25 hours ago goes on to the game-type check.
        if (currTime - installTime > TimeUtils.hoursToMillis(extraToast.show_hour.toFloat())) {
            if (GameType.LOTTO.flagName== exitGameType||GameType.PRIZE.flagName== exitGameType||GameType.WHEEL.flagName== exitGameType||GameType.KNIFE.flagName== exitGameType){
                DebugLog.debug(TAG, "extra toast reach 24 hours")
                val exitGameShowCount = PreferenceStore.getInstance().getInt(exitGameType + "extraToastCount", 0)

                // interval_count 0 shows every time; with interval_count 3, stored counts 3 and 6
                // pass while 4 and 5 do not.
                return extraToast.interval_count==0||exitGameShowCount%extraToast.interval_count==0

            }

        }
        return false
    }

    fun maybeShowExitToast(activity: BaseActivity) {
        if (shouldShowToast()) {
            DebugLog.debug("ExitGameIntAd", "remainingNum: $remainingNum" , "hasShown:$hasShown")
            // No cached amount, so the server is asked first and the dialog waits for the
            // response; if that request errors, the callback never runs and no dialog opens.
            if (pendingShowCount==0){
                requestReward{
                    if (remainingNum > 0) {
                        showToastDialog(activity)
                    }
                }
            }else{
                // A cached amount skips the request and relies on the remainingNum stored with it.
                if (remainingNum > 0) {
                    showToastDialog(activity)
                }
            }

        }
    }

    private fun showToastDialog(activity: BaseActivity) {
        // A finishing activity cannot host a dialog, so the call is dropped without changing any
        // state.
        if (activity.isFinishing) return

        if (hasShown) return

        dialog = ExitGameDialog(activity)
        // The first lambda is the accept path and the second the decline path; each reports the
        // game type before acting.
        dialog?.showRewardDialog(pendingShowCount,{
            DebugLog.debug("ExitGame->", "exitGameType:$exitGameType")
            when(exitGameType){
                GameType.WHEEL.flagName->{AnalyticsReporter.trackWayEvent("ga_bu_extra_toast_free","extra_wheel")}
                GameType.LOTTO.flagName->{AnalyticsReporter.trackWayEvent("ga_bu_extra_toast_free","extra_letto")}
                GameType.PRIZE.flagName->{AnalyticsReporter.trackWayEvent("ga_bu_extra_toast_free","extra_prize")}
                GameType.KNIFE.flagName->{AnalyticsReporter.trackWayEvent("ga_bu_extra_toast_free","extra_knife")}
            }

            showRewardAdOrReload(activity)
        },{
            when(exitGameType){
                GameType.WHEEL.flagName->{AnalyticsReporter.trackWayEvent("ga_bu_extra_toast_no","extra_wheel")}
                GameType.LOTTO.flagName->{AnalyticsReporter.trackWayEvent("ga_bu_extra_toast_no","extra_letto")}
                GameType.PRIZE.flagName->{AnalyticsReporter.trackWayEvent("ga_bu_extra_toast_no","extra_prize")}
                GameType.KNIFE.flagName->{AnalyticsReporter.trackWayEvent("ga_bu_extra_toast_no","extra_knife")}
            }
            showIntAdNow(activity)
            // Dismissing after the interstitial call fires ExitDismissListener, which resets the
            // type and hasShown.
            dialog?.dismiss()
        })
        dialog?.setOnDismissListener(ExitDismissListener)
        when(exitGameType){
            GameType.WHEEL.flagName->{AnalyticsReporter.trackWayEvent("ga_pv_extra_toast","extra_wheel")}
            GameType.LOTTO.flagName->{AnalyticsReporter.trackWayEvent("ga_pv_extra_toast","extra_letto")}
            GameType.PRIZE.flagName->{AnalyticsReporter.trackWayEvent("ga_pv_extra_toast","extra_prize")}
            GameType.KNIFE.flagName->{AnalyticsReporter.trackWayEvent("ga_pv_extra_toast","extra_knife")}
        }
        // Set only after the dialog and its listener exist, so a repeated call before dismissal
        // returns at the hasShown check.
        hasShown = true

        PreferenceStore.getInstance().putLong(exitGameType +"LastShowExit", System.currentTimeMillis())
        // Cleared so the next exit fetches a fresh amount instead of reusing this one.
        pendingShowCount=0
    }


    /**
     * Each call registers a new RewardAdListener bound to the given activity; that listener's fill
     * handler shows the ad if a tap is waiting.
     */
    fun requestRewardAd(activity: BaseActivity) {
        AdManager.getInstance().loadAd(
            rewardPlacement,
            "extar_toast_reward",
            RewardAdListener(activity)
        )
    }

    private object ExitDismissListener : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) {
            // 清空游戏类型,回归默认状态
            exitGameType = GameType.NONE.flagName
            hasShown = false
        }
    }

    /**
     * Reports every rewarded-ad stage to analytics and drives the show-on-fill and claim-on-close
     * steps through the shared singleton fields.
     */
    private class RewardAdListener(val activity: BaseActivity) : AdListener() {
        override fun onAdClicked(adUnit: AdConfig.AdUnit?) {
            super.onAdClicked(adUnit)
            if (adUnit != null) {
                AnalyticsReporter.trackAdEvent(
                    "ga_pv_task",
                    "ga_ad_click_$rewardPlacement",
                    adUnit.platform,
                    adUnit.ad_id
                )
            }
        }

        override fun onAdImpression(adUnit: AdConfig.AdUnit?) {
            super.onAdImpression(adUnit)
            if (adUnit != null) {
                AnalyticsReporter.trackAdEvent(
                    "ga_pv_task",
                    "ga_ad_impression_$rewardPlacement",
                    adUnit.platform,
                    adUnit.ad_id
                )
            }
        }

        override fun onAdRewarded(adUnit: AdConfig.AdUnit?) {
            super.onAdRewarded(adUnit)
            // Only marks the grant; the claim is deferred to onAdClosed so it runs after the ad is
            // gone.
            rewardGranted = true
            if (adUnit != null) {
                AnalyticsReporter.trackAdEvent(
                    "ga_pv_task",
                    "ga_ad_reward_$rewardPlacement",
                    adUnit.platform,
                    adUnit.ad_id
                )
            }
        }

        override fun onAdRequested(adUnit: AdConfig.AdUnit?) {
            super.onAdRequested(adUnit)
            if (adUnit != null) {
                AnalyticsReporter.trackAdEvent(
                    "ga_pv_task",
                    "ga_ad_request_$rewardPlacement",
                    adUnit.platform,
                    adUnit.ad_id
                )
            }
        }

        override fun onAdFailed(error: AdLoadError?, adUnit: AdConfig.AdUnit?) {
            super.onAdFailed(error, adUnit)
            if (adUnit != null) {
                AnalyticsReporter.trackAdEvent(
                    "ga_pv_task",
                    "ga_ad_fail_$rewardPlacement",
                    adUnit.platform,
                    adUnit.ad_id
                )
            }
        }

        override fun onAdFilled(adView: LoadedAd?, isCache: Boolean) {
            super.onAdFilled(adView, isCache)
            // The fill is stored even when nobody is waiting, so a later accept tap can show it
            // without a new load.
            rewardAd = adView
            activity.dismissProgress()

            if (!activity.isFinishing && waitingForReward && adView != null) {
                adView.show(activity)
                // Cleared right after showing so a second fill cannot show another ad for the same
                // tap.
                waitingForReward = false
                AnalyticsReporter.trackAdShow(
                    "ga_pv_task",
                    "ga_ad_show_$rewardPlacement",
                    adView.platform,
                    adView.adId,
                    isCache
                )
            }

            // Fill is reported only for fresh loads, not for ads served from cache.
            if (adView != null && !isCache) {
                AnalyticsReporter.trackAdEvent(
                    "ga_pv_task",
                    "ga_ad_fill_$rewardPlacement",
                    adView.platform,
                    adView.adId
                )
            }
        }

        override fun onAdClosed(adUnit: AdConfig.AdUnit?) {
            super.onAdClosed(adUnit)
            if (adUnit != null) {
                AnalyticsReporter.trackAdEvent(
                    "ga_pv_task",
                    "ga_ad_close_$rewardPlacement",
                    adUnit.platform,
                    adUnit.ad_id
                )
            }
            // Closing the ad also closes the exit dialog, which resets state through
            // ExitDismissListener.
            dialog?.dismiss()

            if (rewardGranted) {
                val map: MutableMap<String, Any?> = WeakHashMap()
                val time = System.currentTimeMillis()
                map["time"] = time.toString()
                // reward_type 6 is sent here after a watched ad, while requestReward sends 5
                // before the dialog opens.
                map["reward_type"] = 6

                ApiManager.getApiService().reWardInt(map)
                    .setContext(activity)
                    .setOnSuccess(object : Consumer<RewardIntBean> {

                        override fun accept(t: RewardIntBean) {
                            onReward(t)
                        }

                        private fun onReward(baseResult: RewardIntBean) {
                            // The double_reward value from the claim response becomes the amount
                            // in the result dialog.
                            showFloatDialogInner(activity, baseResult.double_reward)
                        }
                    })
                    .setOnError(object : Consumer<ApiException> {
                        override fun accept(t: ApiException) {
                            onError(t)
                        }

                        private fun onError(e: ApiException) {
                            DebugLog.error("ScratchReward: reward error:${e.code} ${e.msg}")
                        }
                    })
                    .execute()
            }

            // Reset whether or not a claim was sent, so the next ad starts ungranted.
            rewardGranted = false
        }

        override fun onVideoFinished(adUnit: AdConfig.AdUnit?) {
            super.onVideoFinished(adUnit)
            if (adUnit != null) {
                AnalyticsReporter.trackAdEvent(
                    "ga_pv_task",
                    "ga_ad_playvideofinished_$rewardPlacement",
                    adUnit.platform,
                    adUnit.ad_id
                )
            }
        }
    }

    private fun showRewardAdOrReload(activity: BaseActivity) {
        var showed = false
        if (rewardAd != null && !rewardAd!!.isLoaded) {
            if (!activity.isFinishing) {
                rewardAd!!.show(activity)
                AnalyticsReporter.trackAdShow(
                    "",
                    "ga_ad_show_$rewardPlacement",
                    rewardAd!!.platform,
                    rewardAd!!.adId,
                    true
                )
                showed = true
            }
        }
        // With no ad shown, the tap is remembered, a spinner covers the wait, and a load is
        // started whose fill will show the ad.
        if (!showed) {
            DebugLog.info("reload reward ad")
            waitingForReward = true
            activity.showProgress(R.string.ad_load_message)
            requestRewardAd(activity)
            // After 5000 ms the timeout gives up, so an ad filling later is stored but not shown
            // on its own.
            activity.post(ProgressTimeoutTask(activity), 5000)
        }
    }

    /**
     * Ends the wait started by showRewardAdOrReload; the spinner is touched only while the
     * activity is alive.
     */
    private class ProgressTimeoutTask(private val activity: BaseActivity) : Runnable {
        override fun run() {
            if (!activity.isFinishing) {
                activity.dismissProgress()
            }
            waitingForReward = false
        }
    }


    /**
     * Opens the result dialog with the claimed amount as a Long and a second value of zero.
     */
    private fun showFloatDialogInner(activity: BaseActivity, reward: Int) {
        val resultDialog = RewardResultDialog(activity, "extraToast")
        resultDialog.showResult(reward.toLong(), 0L)
        resultDialog.callback = FloatDialogCallback()
    }

    private class FloatDialogCallback : RewardResultDialog.RewardCallback {
        override fun onCallBack(action: String, rewardMoney: Int) {
            if (action == "dimissed") {

            }
        }
    }


    /**
     * Reuses the shared intAdCallback, so every fill replaces intAd.
     */
    fun requestIntAd() {
        AdManager.getInstance().loadAd(
            intAdPlacement,
            "extra_toast_int", intAdCallback
        )
    }

    private fun showIntAdNow(activity: BaseActivity) {
        if (intAd != null && intAd!!.isLoaded) {
            intAd = null
        }
        // Copied into a local so the null check still holds when show is called.
        val adView = intAd
        if (adView != null) {
            DebugLog.debug("ExitGameIntAd", "show ExitGameIntAd ad")
            if (!activity.isFinishing) {
                adView.show(activity)
                AnalyticsReporter.trackAdShow(
                    "ga_pv_task",
                    "ga_ad_show_$intAdPlacement",
                    adView.platform,
                    adView.adId,
                    true
                )
            }
        } else {
            DebugLog.debug("ExitGameIntAd", "ad not available")
        }
    }

    /**
     * Queries the bonus with reward_type 5; on success RewardResponseHandler stores the amount and
     * count before invoking callback, and on error only a log line is written.
     */
    fun requestReward(callback: (() -> Unit)?) {
        val map: MutableMap<String, Any?> = WeakHashMap()
        val time = System.currentTimeMillis()
        map["time"] = time.toString()
        map["reward_type"] = 5

        ApiManager.getApiService().reWardInt(map)
            .setOnSuccess(RewardResponseHandler(callback))
            .setOnError(Consumer<ApiException> { e ->
                DebugLog.error("ExitGamePop: reward error:${e.code} ${e.msg}")
            })

            .execute()

    }

    /**
     * Writes pendingShowCount and remainingNum before the callback runs, so maybeShowExitToast's
     * check reads the fresh values.
     */
    private class RewardResponseHandler(val callback: (() -> Unit)?) : Consumer<RewardIntBean> {

        override fun accept(t: RewardIntBean) {
            onReward(t)
        }

        private fun onReward(baseResult: RewardIntBean) {
            pendingShowCount=baseResult.double_reward
            remainingNum = baseResult.reward_remaining_num
            callback?.invoke()
        }
    }
}
