/*
 * Shows an animated gift box that, when tapped, plays a reward ad, and once the loader reports
 * ready, asks the server for a reward and shows it in a RewardResultDialog. A daily counter in
 * PreferenceStore, kept separately for each rewardType, limits payouts to the configured
 * gift_reward_count. Its day comes from the saved server time in UTC. checkBoxStatus refreshes
 * that time and decides whether the box appears, and the rewardType setter rechecks the limit.
 * Each successful reward, or error 9014, advances the counter and may hide the box; dismissing the
 * dialog adds the coins.
 */
package com.zallevia.goldentime.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.zallevia.goldentime.AnalyticsReporter
import com.zallevia.goldentime.ApiManager
import com.zallevia.goldentime.ConfigManager
import com.zallevia.goldentime.DebugLog
import com.zallevia.goldentime.GifDrawable
import com.zallevia.goldentime.PreferenceStore
import com.zallevia.goldentime.R
import com.zallevia.goldentime.RewardAdLoader
import com.zallevia.goldentime.RewardResultDialog
import com.zallevia.goldentime.ToastUtils
import com.zallevia.goldentime.UserStatusManager
import com.zallevia.goldentime.common.bean.RewardIntBean
import com.zallevia.goldentime.common.bean.ServerTimeBean
import com.zallevia.goldentime.common.http.ApiException
import com.zallevia.goldentime.ui.base.BaseActivity

import io.reactivex.functions.Consumer

import java.io.IOException
import java.util.Calendar
import java.util.TimeZone
import java.util.WeakHashMap

/**
 * Gift box that shows a reward ad and then requests a reward, up to a daily limit taken from the config.
 */
class GiftBox : AppCompatImageView {
    @Throws(IOException::class)
    constructor(context: Context) : this(context, null)
    @Throws(IOException::class)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    @Throws(IOException::class)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setImageDrawable(GifDrawable(resources, R.raw.ad_box))
        adLoader.setPlacement(reportSuffix)
        setOnClickListener {
            AnalyticsReporter.trackEventNoMap("ga_bu_giftbox")
            adLoader.show(object : RewardAdLoader.RewardAdCallback {
                override fun onReady() {
                    val maxCount = ConfigManager.getInstance().appConfig.gift.gift_reward_count
                    val params = WeakHashMap<String, Any>()
                    // The request carries the current time in milliseconds as a string and this
                    // box's rewardType.
                    params["time"] = System.currentTimeMillis().toString()
                    params["reward_type"] = rewardType
                    ApiManager.getApiService().reWardInt(params)
                            .setContext(context)
                            .setOnSuccess(Consumer<RewardIntBean> { result ->
                                DebugLog.info(TAG, "coin gift: remaining count:" + result!!.reward_remaining_num)
                                // The counter advances only after the server grants the reward;
                                // reaching the limit hides the box, but the reward for this tap is
                                // still shown below.
                                if (checkGiftRewardCount(true)) {
                                    val toastText = String.format(resources.getString(R.string.gift_show_limit), maxCount)
                                    ToastUtils.showLongToast(toastText)
                                    visibility = View.GONE
                                }

                                showResult(result.double_reward)
                            })
                            .setOnError(Consumer<ApiException> { throwable ->
                                if (throwable.code == 9014) {
                                    // Stores today's server day, so the full count below holds for today.
                                    checkGiftRewardCount(true)
                                    // Forces the stored count up to the limit, so later checks
                                    // today report it reached even if the local count was lower.
                                    PreferenceStore.getInstance().putInt(GIFT_REWARD_COUNT + rewardType, maxCount)
                                    visibility = View.GONE
                                    val toastText = String.format(resources.getString(R.string.gift_show_limit), maxCount)
                                    ToastUtils.showLongToast(toastText)
                                }
                            })
                            .execute()
                }

                override fun onFailed() {

                }
            })
        }
        resetReportSuffix("gift_reward")
    }

    var reportSuffix = "gift_reward"
    /**
     * The cast means this view works only inside a BaseActivity; any other context throws
     * ClassCastException during construction.
     */
    private val adLoader: RewardAdLoader = RewardAdLoader(context as BaseActivity, "gift_reward", "gift_reward")
    var TAG = "GiftBox"
    /**
     * Suffix for both preference keys, so each reward type keeps its own day and count; the
     * initial 4 is assigned without running the setter.
     */
    var rewardType: Int = 4
        set(value) {
            field = value
            // Rechecks the new type's stored count without changing it, and hides the box when
            // today's limit is already reached.
            visibility = if (checkGiftRewardCount(false)) View.GONE else View.VISIBLE
        }

    private fun showResult(reward: Int) {
        // Skips the dialog when the hosting activity is finishing.
        if ((context as BaseActivity).isFinishing) return
        DebugLog.debug(TAG, "showResult$reward")
        RewardResultDialog(context as BaseActivity, "gifBox").apply {
            showCoinResult(reward.toLong())
            // The dialog keeps its own dismiss listener; its "dimissed" report adds the coins.
            val coinsOnDismiss = GiftBoxDismissListener(reward)
            callback = object : RewardResultDialog.RewardCallback {
                override fun onCallBack(adKey: String, num: Int) {
                    // Only the "dimissed" key triggers the coin credit; every other key is
                    // ignored.
                    if (adKey == "dimissed") coinsOnDismiss.onDismiss(this@apply)
                }
            }
        }
    }

    fun checkBoxStatus() {
        // Hidden by default; shown only below the daily limit and once coin reaches
        // need_icons_min.
        visibility = View.GONE
        // The day is counted on the server's clock, so the server time is fetched and saved first.
        ApiManager.getApiService().getServerTime().setOnSuccess(Consumer<ServerTimeBean> { time ->
            PreferenceStore.getInstance().serverTime = time.system_time
            val gift = ConfigManager.getInstance().appConfig.gift
            if (checkGiftRewardCount(false))
                return@Consumer
            // Below need_icons_min coins the box stays hidden.
            if (UserStatusManager.getInstance().coin >= gift.need_icons_min) {
                // preload_ad decides whether the ad is fetched now, ahead of a tap.
                if (gift.preload_ad) adLoader.loadAd()
                visibility = View.VISIBLE
            }
        }).execute()
    }

    /**
     * Checks whether today's gift limit has been reached; the day is taken from the server time.
     * @param isAdd true: today's counter is increased by 1 (or set to 1 on a new day) before checking.
     * false: only returns the result without changing the counter.
     */
    fun checkGiftRewardCount(isAdd: Boolean): Boolean {
        var limitReached = false
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        // The saved server time is in seconds; multiplying by 1000 gives the milliseconds Calendar
        // expects.
        val serverTime: Long = PreferenceStore.getInstance().serverTime * 1000
        calendar.timeInMillis = serverTime
        // Only the UTC day of the year is compared, so the day turns over at UTC midnight whatever
        // the device's time zone.
        val serverDay = calendar[Calendar.DAY_OF_YEAR]
        val curDay = PreferenceStore.getInstance().getInt(GIFT_REWARD_DAY + rewardType, 0)
        DebugLog.debug(TAG, String.format("today:%d, curday:%d", serverDay, curDay))
        DebugLog.info(TAG, String.format("localtime:%d, server time:%d", System.currentTimeMillis(), serverTime))
        // Same day: with a stored count of 2 and a max of 3, isAdd true stores 3 and returns true,
        // while isAdd false returns false.
        if (serverDay == curDay) {
            var curCount = PreferenceStore.getInstance().getInt(GIFT_REWARD_COUNT + rewardType, 0)
            // The prefix increment both stores the new count and uses it in the comparison below.
            if (isAdd) PreferenceStore.getInstance().putInt(GIFT_REWARD_COUNT + rewardType, ++curCount)

            val maxCount = ConfigManager.getInstance().appConfig.gift.gift_reward_count
            limitReached = curCount >= maxCount
            DebugLog.debug(TAG, String.format("cur count:%d, max count:%d", curCount, maxCount))
        } else {
            // A new day, or no stored day, starts the counter at 1 when counting; a read-only call
            // leaves day and count untouched and reports the limit as not reached.
            if (isAdd) {
                PreferenceStore.getInstance().putInt(GIFT_REWARD_DAY + rewardType, serverDay)
                PreferenceStore.getInstance().putInt(GIFT_REWARD_COUNT + rewardType, 1)
            }
            limitReached = false
        }
        return limitReached
    }

    /**
     * Updates the placement the ad loader uses; the constructor calls it with gift_reward.
     */
    fun resetReportSuffix(suffix: String) {
        this.reportSuffix = suffix
        this.adLoader.setPlacement(reportSuffix)
    }

    companion object {
        /**
         * Key prefixes; rewardType is appended, giving keys such as coin_gift_count4.
         */
        private val GIFT_REWARD_COUNT = "coin_gift_count"
        private val GIFT_REWARD_DAY = "coin_gift_day"
    }
}
