/*
 * Shows a full-screen reward result: earned system coins and cash, a count-up and pulse animation,
 * a coin icon flight, and buttons that route through rewarded ads before closing. The constructor
 * derives a placement prefix from type and preloads one native and three rewarded ads under it.
 * Each entry point (showResult, showCoinResult, showCoinOnly) calls create(), which runs onCreate
 * once, then configures the views and calls show(). Button actions first fade the mask through
 * fadeMaskThen, may show an ad, report to the callback and dismiss. The dismiss listener stops the
 * animations and, for scratch, alternates a stored multiplier between 2 and 3.
 */
package com.zallevia.goldentime

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.zallevia.goldentime.widget.CountDownTextView
import com.zallevia.goldentime.ui.base.BaseActivity
import com.zallevia.goldentime.widget.NewCoinMoveView

/**
 * The type string selects the ad placement prefix, the double-button coin limit, the ok-button ad
 * counter key and the scratch-only multiplier logic.
 */
class RewardResultDialog(private val activity: BaseActivity, val type: String) : BaseDialog(activity, R.style.NoAnimLuckyDialog) {

    private val TAG = "GoldenRewardDialog"

    /**
     * The placement names given here are replaced in init by ones built from resultPrefix, before
     * any load.
     */
    private val okAd = RewardAdLoader(activity, "game_reward", "ScratchResult_Ok")
    private val doubleAd = RewardAdLoader(activity, "game_reward", "ScratchResult_Double")
    private val getAd = RewardAdLoader(activity, "game_reward", "ScratchResult_Get")

    /**
     * Read by updateDoubleButton to decide whether the coin amount lies inside the double range
     * for this type.
     */
    private var coinAmount: Long = 0  // 系统金币
    /**
     * Held in hundredths; the cash text shows the value divided by 100, so 250 is formatted from
     * 2.5.
     */
    private var cashAmount: Long = 0  // 现金金币

    /**
     * Receives "double_reward_ad" with a multiplier, "get_reward_ad", "ok_reward_ad", and
     * "dimissed" on every dismissal.
     */
    var callback: RewardCallback? = null

    /**
     * Both animators are kept so the dismiss listener can cancel them when the dialog closes
     * mid-animation.
     */
    private var coinAnimator: ValueAnimator? = null
    private var scaleAnimator: ValueAnimator? = null

    /**
     * Used both as the analytics category and as the prefix of every ad placement name.
     */
    private var resultPrefix = "ScratchResult"
    /**
     * Together with showDouble, picks what the close button does: showDouble wins, then this flag,
     * otherwise a plain dismiss.
     */
    private var isGetAdAvailable = false
    private var showDouble = false

    init {
        // Types without their own prefix, such as "extraToast" or "gifBox", report and load ads
        // under "ScratchResult".
        when (type) {
            "scratch" -> resultPrefix = "ScratchResult"
            "wheel" -> resultPrefix = "WheelResult"
            "get5000" -> resultPrefix = "Get5000"
            else -> resultPrefix = "ScratchResult"
        }

        // 广告预加载
        NativeAdDisplay.showAd(null, BannerSize.MEDIUM_RECTANGLE, "result_native", "Result_Native", resultPrefix)
        // Placements are set before loadAd so each preload is made under the prefixed name.
        okAd.setPlacement("${resultPrefix}_Ok")
        doubleAd.setPlacement("${resultPrefix}_Double")
        getAd.setPlacement("${resultPrefix}_Get")
        okAd.loadAd()
        doubleAd.loadAd()
        getAd.loadAd()
    }

    /**
     * Runs once, from the create() call in a show method, before those methods look up and fill
     * the views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window?.apply {
            // 设置窗口属性
            decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    )
            // No dim and match-parent layout, so the dialog's own mask view covers the whole
            // screen instead of the system dim.
            setDimAmount(0F)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            setGravity(Gravity.CENTER)
        }

        setContentView(R.layout.dialog_layout_luck_pan_reward)
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        // The animated layout starts collapsed so show() can grow it from zero scale.
        findViewById<RelativeLayout>(R.id.animLayout)!!.scaleX = 0F
        findViewById<RelativeLayout>(R.id.animLayout)!!.scaleY = 0F

        // On a rewarded double ad, the stored scratch multiplier (2 if never stored) is passed to
        // the callback as num.
        findViewById<LinearLayout>(R.id.doubleButton)!!.let {
            PressEffect.bindPressEffect(it)
            it.setOnClickListener {
                AnalyticsReporter.trackPlainEvent(resultPrefix, "ga_game_result_double")

                fadeMaskThen {
                    if (doubleAd.isAdReady) {
                        doubleAd.show(object : RewardAdLoader.RewardAdCallback {
                            override fun onReady() {
                                val num = PreferenceStore.getInstance().getInt("scratch_reward_num", 2)
                                callback?.onCallBack("double_reward_ad", num)

                                dismiss()
                            }

                            override fun onFailed() {
                                dismiss()
                            }
                        })
                    } else {
                        dismiss()
                    }
                }
            }
        }

        // Reached only from the close button, when a cash reward is shown and the get ad was ready
        // at that time.
        fun getAction() {
            fadeMaskThen {
                if (getAd.isAdReady) {
                    getAd.show(object : RewardAdLoader.RewardAdCallback {
                        override fun onReady() {
                            callback?.onCallBack("get_reward_ad")

                            dismiss()
                        }

                        override fun onFailed() {
                            dismiss()
                        }
                    })
                } else {
                    dismiss()
                }
            }
        }

        // Reached from the close button while showDouble is set; it may show an ok ad based on a
        // stored per-type counter.
        fun okAction() {
            fadeMaskThen {
                var isShowed = false
                // These three types never show an ok ad and always dismiss directly.
                if (type != "extraToast" && type != "get5000" && type != "gifBox") {
                    val showInterval = PreferenceStore.getInstance().getInt("ok_btn_ad_interval_$type", 1)

                    // The ad is due when the stored counter divides evenly by the configured
                    // interval; with interval 3, a counter of 6 shows the ad and 5 does not.
                    if (showInterval % ConfigManager.getInstance().appConfig.luck_wheel.ok_btn_ad_interval == 0) {
                        if (okAd.isAdReady) {
                            DebugLog.error("PlayNow", "Reward")

                            isShowed = true
                            okAd.show(object : RewardAdLoader.RewardAdCallback {
                                override fun onReady() {
                                    callback?.onCallBack("ok_reward_ad")
                                    dismiss()
                                }

                                override fun onFailed() {
                                    dismiss()
                                }
                            })
                        } else {
                            // When the ad is due but not loaded, the counter drops by one, for
                            // example from 6 to 5.
                            isShowed = false
                            PreferenceStore.getInstance().putInt("ok_btn_ad_interval_$type", showInterval - 1)
                        }
                    }
                }

                // Without a shown ad, the dialog closes straight after the mask fade.
                if (!isShowed) {
                    dismiss()
                }
            }

            // Recorded at tap time, before the mask fade and any ad.
            AnalyticsReporter.trackPlainEvent(resultPrefix, "ga_game_result_ok")
        }

        // Fires on every dismissal path, including the ones that fadeMaskThen and the ad callbacks
        // trigger.
        setOnDismissListener {
            // Cancelling the count animator also fires its onAnimationEnd, which starts a new
            // scale animation, so the scale animator is cancelled after it to stop that one too.
            coinAnimator?.cancel()
            coinAnimator = null

            scaleAnimator?.cancel()
            scaleAnimator = null

            callback?.onCallBack("dimissed")

            findViewById<NewCoinMoveView>(R.id.coinMoveView)!!.resetCoins()

            // For scratch with the double button showing, the stored multiplier flips on each
            // close: 2 becomes 3, and 3 or any other value becomes 2.
            if (type == "scratch") {
                if (findViewById<LinearLayout>(R.id.doubleButton)!!.visibility == View.VISIBLE) {
                    var temp: Int = 3
                    val num = PreferenceStore.getInstance().getInt("scratch_reward_num", 3)
                    if (num == 2) {
                        temp = 3
                    } else {
                        temp = 2
                    }
                    PreferenceStore.getInstance().putInt("scratch_reward_num", temp)
                }
            }
        }

        // A shown double row sends the close tap to okAction; a ready get ad for cash sends it to
        // getAction.
        findViewById<ImageView>(R.id.close_ad)!!.setOnClickListener {
            if (showDouble) {
                okAction()
            } else if (isGetAdAvailable) {
                getAction()
            } else {
                dismiss()
            }
        }


        // 展示广告
        NativeAdDisplay.showAd(findViewById<FrameLayout>(R.id.ad_container)!!, BannerSize.MEDIUM_RECTANGLE, "result_native", "Result_Native", resultPrefix)
    }

    /**
     * 显示同时拥有系统金币和现金金币的奖励结果
     *
     * @param sysCoin  系统金币数量
     * @param cashCoin 现金金币数量(单位: 分)
     */
    fun showResult(sysCoin: Long, cashCoin: Long) {
        // The amounts are stored before the finishing check, so updateDoubleButton sees the new
        // coinAmount.
        coinAmount = sysCoin
        cashAmount = cashCoin
        if (activity.isFinishing) return

        create()

        // 展示广告
        NativeAdDisplay.showAd(findViewById<FrameLayout>(R.id.ad_container)!!, BannerSize.MEDIUM_RECTANGLE, "result_native", "Result_Native", resultPrefix)

        findViewById<NewCoinMoveView>(R.id.coinMoveView)!!.visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.close_ad)!!.visibility = View.VISIBLE
        findViewById<CountDownTextView>(R.id.ad_count_down_text_view)!!.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.maskView)!!.alpha = 1f

        // 显示系统金币
        val coinView = findViewById<TextView>(R.id.coinView)!!
        coinView.text = CurrencyFormatter.formatNumber(sysCoin)
        // A zero coin amount hides the coin text, leaving only cash.
        coinView.setVisible(sysCoin > 0)

        findViewById<LinearLayout>(R.id.doubleView)!!.setVisible(false)

        // Defaults for a coin-only result: the close button runs okAction.
        isGetAdAvailable = false
        showDouble = true

        // 显示现金金币
        if (cashCoin > 0) {
            findViewById<LinearLayout>(R.id.doubleView)!!.setVisible(false)

            val cashView = findViewById<TextView>(R.id.cashView)!!
            cashView.setVisible(true)
            cashView.text = CurrencyFormatter.formatCurrency(cashCoin / 100.0)

            // With cash and a ready get ad, the close button runs getAction; without it, okAction.
            // The double row stays hidden either way.
            isGetAdAvailable = getAd.isAdReady
            showDouble = !getAd.isAdReady
        } else {
            // 隐藏现金金币
            findViewById<TextView>(R.id.cashView)!!.setVisible(false)

            // The double offer is checked only when no cash is shown.
            updateDoubleButton()
        }

        AnalyticsReporter.trackBasicEvent(resultPrefix)

        // Both amounts count up the coins and then pulse both texts; cash alone skips the count
        // and pulses after a 500 ms delay. toInt keeps only the low 32 bits of the Long.
        if (sysCoin > 0 && cashCoin > 0) {
            animateCount(sysCoin.toInt(), "coin_cash")
        } else if (sysCoin > 0) {
            animateCount(sysCoin.toInt(), "coin")
        } else if (cashCoin > 0) {
            playScaleAnimation("cash")
        }

        show()
    }

    /**
     * Hides the double button and runs no count or pulse animation. It leaves showDouble and
     * isGetAdAvailable as they were, so on a new dialog the close button just dismisses.
     */
    fun showCoinResult(sysCoin: Long) {
        coinAmount = sysCoin
        if (activity.isFinishing) return

        create()

        findViewById<LinearLayout>(R.id.doubleButton)!!.visibility = View.GONE

        // 展示广告
        NativeAdDisplay.showAd(findViewById<FrameLayout>(R.id.ad_container)!!, BannerSize.MEDIUM_RECTANGLE, "result_native", "Result_Native", resultPrefix)

        findViewById<NewCoinMoveView>(R.id.coinMoveView)!!.visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.close_ad)!!.visibility = View.VISIBLE
        findViewById<CountDownTextView>(R.id.ad_count_down_text_view)!!.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.maskView)!!.alpha = 1f

        // 显示系统金币
        val coinView = findViewById<TextView>(R.id.coinView)!!
        coinView.text = CurrencyFormatter.formatNumber(sysCoin)
        coinView.setVisible(sysCoin > 0)

        findViewById<LinearLayout>(R.id.doubleView)!!.setVisible(false)

        // 隐藏现金金币
        findViewById<TextView>(R.id.cashView)!!.setVisible(false)

        updateDoubleButton()

        AnalyticsReporter.trackBasicEvent(resultPrefix)

        show()
    }

    /**
     * get5000 with a ready double ad always offers x 3; every other case also needs coinAmount
     * within the type's range and a ready ad.
     */
    private fun updateDoubleButton() {
        if (type == "get5000" && doubleAd.isAdReady) {
            findViewById<TextView>(R.id.free_play_text_view)!!.text = "x 3"
            findViewById<LinearLayout>(R.id.doubleView)!!.setVisible(true)
        } else {
            findViewById<TextView>(R.id.free_play_text_view)!!.text = "x 2"
            val min = 1L
            // The upper coin limit comes from doubleCoinLimits, and unknown types get 2000. For
            // example, scratch allows 1 to 1500 coins, so 1501 hides the button. extraToast's
            // limit of 0 is below the minimum of 1, so it never shows.
            val max: Long = (doubleCoinLimits[type] ?: 2000).toLong()
            if (min <= coinAmount && max >= coinAmount && doubleAd.isAdReady) {
                // For scratch the label follows the stored multiplier: a stored 2 shows "x 3", a
                // stored 3 shows "x 2", and other values keep "x 2".
                if (type.equals("scratch")) {
                    val num = PreferenceStore.getInstance().getInt("scratch_reward_num", 3)
                    if (num == 2) {
                        findViewById<TextView>(R.id.free_play_text_view)!!.text = "x 3"
                    } else if (num == 3) {
                        findViewById<TextView>(R.id.free_play_text_view)!!.text = "x 2"
                    }
                }
                findViewById<LinearLayout>(R.id.doubleView)!!.setVisible(true)
            } else {
                findViewById<LinearLayout>(R.id.doubleView)!!.visibility = View.GONE
            }
        }
    }

    /**
     * Resets the scale on each call, then grows the layout to full size over 500 ms after a 200 ms
     * delay.
     */
    override fun show() {
        super.show()
        findViewById<RelativeLayout>(R.id.animLayout)!!.scaleX = 0F
        findViewById<RelativeLayout>(R.id.animLayout)!!.scaleY = 0F

        ViewCompat.animate(findViewById<RelativeLayout>(R.id.animLayout)!!)
            .scaleX(1f)
            .scaleY(1f)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .setDuration(500)
            .setStartDelay(200)
            .start()

        try {
            // The reward animation plays once and hides its view when it ends; if it cannot be
            // loaded, the view is hidden in the catch.
            val mGifDrawable = GifDrawable(activity.getResources(), R.raw.reward)
            mGifDrawable.setLoopCount(1)
            findViewById<ImageView>(R.id.gifView)!!.setImageDrawable(mGifDrawable)
            mGifDrawable.addAnimationListener {
                findViewById<ImageView>(R.id.gifView)!!.visibility = View.GONE
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            findViewById<ImageView>(R.id.gifView)!!.visibility = View.GONE
        }

        findViewById<ImageView>(R.id.gifView)!!.visibility = View.VISIBLE
    }

    /**
     * Counts the text from 0 to target over 800 ms after a 500 ms delay. The overshoot
     * interpolator can briefly show a value above target. When the count ends, the same-type pulse
     * starts. The parameter type hides the class property of that name.
     */
    private fun animateCount(target: Int, type: String) {
        coinAnimator = ValueAnimator.ofInt(0, target).apply {
            duration = 800
            interpolator = OvershootInterpolator()

            addUpdateListener { animation ->
                val value = animation.animatedValue as Int
                when (type) {
                    "coin", "coin_cash" -> {
                        findViewById<TextView>(R.id.coinView)!!.text = CurrencyFormatter.formatNumber(value.toLong())
                    }

                    "cash" -> {
                        findViewById<TextView>(R.id.cashView)!!.text = CurrencyFormatter.formatCurrency(value / 100.0)
                    }

                    else -> {}
                }
            }

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(p0: Animator) {
                }

                override fun onAnimationEnd(p0: Animator) {
                    playScaleAnimation(type)
                }

                override fun onAnimationCancel(p0: Animator) {
                }

                override fun onAnimationRepeat(p0: Animator) {
                }
            })

            setStartDelay(500)
            start()
        }
    }

    private fun playScaleAnimation(type: String) {
        // The pulse keyframes run 0.8, 1.0, 1.2, 1.3 and back to 1.0 over one second, spaced
        // evenly before the interpolator is applied.
        scaleAnimator = ValueAnimator.ofFloat(0.8f, 1.0f, 1.2f, 1.3f, 1.0f).apply {
            duration = 1000
            interpolator = OvershootInterpolator()
            addUpdateListener { animation ->
                val scale = animation.animatedValue as Float
                when (type) {
                    "coin" -> {
                        findViewById<TextView>(R.id.coinView)!!.scaleX = scale
                        findViewById<TextView>(R.id.coinView)!!.scaleY = scale
                    }

                    "cash" -> {
                        findViewById<TextView>(R.id.cashView)!!.scaleX = scale
                        findViewById<TextView>(R.id.cashView)!!.scaleY = scale
                    }

                    "coin_cash" -> {
                        // 为左右两侧也应用缩放
                        findViewById<TextView>(R.id.coinView)!!.scaleX = scale
                        findViewById<TextView>(R.id.coinView)!!.scaleY = scale
                        findViewById<TextView>(R.id.cashView)!!.scaleX = scale
                        findViewById<TextView>(R.id.cashView)!!.scaleY = scale
                    }
                }
            }

            // Only cash gets the delay, because no count animation runs before it.
            if ("cash" == type) {
                setStartDelay(500)
            }
            start()

            // Posted so the text has been laid out before its height and screen position are read.
            findViewById<NewCoinMoveView>(R.id.coinMoveView)!!.post {
                val textView: TextView = if (type == "coin") {
                    findViewById<TextView>(R.id.coinView)!!
                } else if (type == "coin_cash") {
                    // With both amounts, the flight starts from the cash text and uses the cash
                    // icon.
                    findViewById<TextView>(R.id.cashView)!!
                } else if (type == "cash") {
                    findViewById<TextView>(R.id.cashView)!!
                } else {
                    return@post
                }

                val parentHeight = textView.getHeight()

                // The left compound drawable must exist, because it is used to centre the start
                // point vertically; without it no positions are set.
                val leftDrawable: Drawable? = textView.getCompoundDrawables()[0]
                if (leftDrawable == null) {
                    return@post
                }
                val drawableHeight: Int = leftDrawable.getBounds().height()
                // Centres the start on the drawable: a 60 px text with a 40 px drawable gives an
                // offset of 10.
                val offset: Int = (parentHeight - drawableHeight) / 2
                val location = IntArray(2)
                if ("cash" == type || "coin_cash" == type) {
                    findViewById<NewCoinMoveView>(R.id.coinMoveView)!!.setImageResId(R.drawable.ic_one_cash)
                    findViewById<TextView>(R.id.cashView)!!.getLocationOnScreen(location)

                    // 获取点击点位
                    val touchPoint: PointF = UserStatusManager.getInstance().getTouchUpPoint()
                    // Cash flights end at the touch-up point; coin flights end at the touch-down
                    // point.
                    findViewById<NewCoinMoveView>(R.id.coinMoveView)!!.setPositions(location[0].toFloat(), location[1] + offset.toFloat(), touchPoint.x, touchPoint.y)
                } else {
                    findViewById<NewCoinMoveView>(R.id.coinMoveView)!!.setImageResId(R.drawable.ic_coin)
                    findViewById<TextView>(R.id.coinView)!!.getLocationOnScreen(location)

                    // 获取点击点位
                    val touchPoint: PointF = UserStatusManager.getInstance().getTouchDownPoint()
                    findViewById<NewCoinMoveView>(R.id.coinMoveView)!!.setPositions(location[0].toFloat(), location[1] + offset.toFloat(), touchPoint.x, touchPoint.y)
                }
            }
        }
    }

    /**
     * 蒙版渐变消失 + 执行回调
     *
     * @param onComplete 蒙板渐变消失完成后在主线程执行的回调
     */
    private fun fadeMaskThen(onComplete: Runnable) {
        // The coin flight set up by playScaleAnimation starts here, alongside the mask fade.
        findViewById<NewCoinMoveView>(R.id.coinMoveView)!!.startAnimation()
        // The fade takes 600 ms after a 100 ms delay, then a further 500 ms pass before onComplete
        // runs, about 1.2 s in total.
        ViewCompat.animate(findViewById<RelativeLayout>(R.id.maskView)!!)
            .alpha(0f)
            .setInterpolator(LinearInterpolator())
            .setDuration(600)
            .setStartDelay(100)
            .withEndAction {
                // 动画结束后，延迟回主线程执行
                findViewById<RelativeLayout>(R.id.maskView)!!.postDelayed({
                    onComplete.run()
                    // dismiss is called as soon as onComplete returns, without waiting for an ad
                    // shown inside it, so the ad callbacks' own dismiss calls may come after the
                    // dialog has closed.
                    dismiss()
                }, 500)
            }
            .start()
    }

    /**
     * Shows coins with no double offer and no get ad, so the close button always dismisses
     * directly.
     */
    fun showCoinOnly(sysCoin: Long) {
        coinAmount = sysCoin
        cashAmount = 0
        if (activity.isFinishing) return

        create()

        NativeAdDisplay.showAd(findViewById<FrameLayout>(R.id.ad_container)!!, BannerSize.MEDIUM_RECTANGLE, "result_native", "Result_Native", resultPrefix)

        findViewById<NewCoinMoveView>(R.id.coinMoveView)!!.visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.close_ad)!!.visibility = View.VISIBLE
        findViewById<CountDownTextView>(R.id.ad_count_down_text_view)!!.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.maskView)!!.alpha = 1f

        // 显示系统金币
        val coinView = findViewById<TextView>(R.id.coinView)!!
        coinView.text = CurrencyFormatter.formatNumber(sysCoin)
        coinView.setVisible(sysCoin > 0)

        isGetAdAvailable = false
        findViewById<LinearLayout>(R.id.doubleView)!!.setVisible(false)
        showDouble = false

        // 隐藏现金金币
        findViewById<TextView>(R.id.cashView)!!.setVisible(false)

        AnalyticsReporter.trackBasicEvent(resultPrefix)

        // With zero coins, no count or pulse runs and the coin flight never gets positions.
        if (sysCoin > 0) {
            animateCount(sysCoin.toInt(), "coin")
        }

        show()
    }

    /**
     * Only the double path passes num; every other key receives the default of 2.
     */
    interface RewardCallback {
        fun onCallBack(adKey: String, num: Int = 2)
    }

    companion object {
        private val doubleCoinLimits = mapOf(
            "wheel" to 2000,
            "scratch" to 1500,
            "get5000" to 2000,
            "extraToast" to 0
        )
    }
}
