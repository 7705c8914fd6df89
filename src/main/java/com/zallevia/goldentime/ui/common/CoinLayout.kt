/*
 * Shows the user's coin and cash balances in an inflated layout and keeps them in step with the
 * status stream from UserStatusManager. On each status update, a balance is written straight away
 * unless a nonzero balance is already shown and the new one differs. In that case a TaskRunner
 * task steps the shown number toward the target and ends by writing the exact value. Each update
 * also posts a read of both views' screen positions into UserStatusManager. Taps on either row
 * open the withdraw list when the config allows withdraw.
 */
package com.zallevia.goldentime.ui.common

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.lifecycle.Observer

import com.zallevia.goldentime.AnalyticsReporter
import com.zallevia.goldentime.ConfigManager
import com.zallevia.goldentime.CurrencyFormatter
import com.zallevia.goldentime.R
import com.zallevia.goldentime.TaskRunner
import com.zallevia.goldentime.UserStatusManager
import com.zallevia.goldentime.WebUrls
import com.zallevia.goldentime.common.bean.StatusBean
import com.zallevia.goldentime.hybrid.BrowserActivity
import com.zallevia.goldentime.ui.base.BaseActivity
import com.zallevia.goldentime.widget.LuckyTextView
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action

/**
 * Amount view showing the user's coin and cash balances; tapping either one opens the withdraw page.
 */
class CoinLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Last coin value written to the view; 0 also means nothing is shown yet, which makes the next
     * update write directly instead of animating.
     */
    private var coin: Long = 0
    /**
     * Cash as received from the status, before the division by 100 used for display; a double so
     * fractional steps can add up during the animation.
     */
    private var cash: Double = 0.0
    /**
     * Analytics category from the category XML attribute or setCategory; null skips the click
     * events.
     */
    private var category: String? = null
    private var disposable: Disposable? = null
    /**
     * True while a coin animation task is live, so a new update disposes the old task before
     * starting another one.
     */
    private var running = false
    private var cashDisposable: Disposable? = null
    private var cashRunning = false

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CoinLayout)
        if (typedArray != null) {
            category = typedArray.getString(R.styleable.CoinLayout_category)
            typedArray.recycle()
        }

        // Inflates into this FrameLayout, so every findViewById below resolves against the
        // inflated children; it has to run before them.
        View.inflate(context, R.layout.layout_coin_cash, this)

        UserStatusManager.getInstance().observeStatus(context as? BaseActivity, object : Observer<StatusBean> {
            override fun onChanged(statusBean: StatusBean?) {
                // Animates only when a nonzero value is already shown and differs from the new
                // one; the first update, or one with the same coin, takes the direct write.
                if (coin > 0 && statusBean!!.coin != coin) {
                    if (running) {
                        running = false
                        disposable?.dispose()
                    }
                    running = true
                    // count the shown value towards the new one in 50 steps
                    val delta: Long = (statusBean.coin - coin) / 50
                    // Integer division drops the remainder: going from 1000 to 1120 gives a delta
                    // of 2, so the steps fall short and the completion Action writes the exact
                    // 1120; a change smaller than 50 gives a delta of 0.
                    disposable = TaskRunner.runDelayedWithRetry(
                            Runnable {
                                coin += delta
                                findViewById<LuckyTextView>(R.id.coinView)!!.setText(CurrencyFormatter.formatNumber(coin))
                            },
                            20,
                            50,
                            Action {
                                if (running) {
                                    running = false
                                    coin = statusBean.coin
                                    findViewById<LuckyTextView>(R.id.coinView)!!.setText(CurrencyFormatter.formatNumber(statusBean.coin))
                                }
                            }
                    )
                } else {
                    coin = statusBean!!.coin
                    findViewById<LuckyTextView>(R.id.coinView)!!.setText(CurrencyFormatter.formatNumber(statusBean.coin))
                }

                // The running double is truncated to Int for the comparison, so a shown 150.0
                // against a new 150 counts as unchanged.
                if (cash > 0 && statusBean.cash != cash.toInt()) {
                    if (cashRunning) {
                        cashRunning = false
                        cashDisposable?.dispose()
                    }
                    cashRunning = true
                    // Floating division keeps the fraction, e.g. 100 to 250 steps by 3.0; the
                    // completion Action still writes the exact integer target.
                    val delta = (statusBean.cash - cash) / 50.0
                    cashDisposable = TaskRunner.runDelayedWithRetry(
                            Runnable {
                                cash += delta
                                // Displayed as the stored value divided by 100, as in every other
                                // write to this view.
                                findViewById<LuckyTextView>(R.id.cashView)!!.setText(CurrencyFormatter.formatCurrency(cash / 100))
                            },
                            20,
                            50,
                            Action {
                                if (cashRunning) {
                                    cashRunning = false
                                    cash = statusBean.cash.toDouble()
                                    findViewById<LuckyTextView>(R.id.cashView)!!.setText(CurrencyFormatter.formatCurrency(statusBean.cash / 100.0))
                                }
                            }
                    )
                } else {
                    cash = statusBean.cash.toDouble()
                    findViewById<LuckyTextView>(R.id.cashView)!!.setText(CurrencyFormatter.formatCurrency(cash / 100))
                }

                // post defers the read until after layout, so getLocationOnScreen reports the
                // placed position; the coin view's corner becomes the touch-down point.
                findViewById<LuckyTextView>(R.id.coinView)!!.post {
                    val location = IntArray(2)
                    findViewById<LuckyTextView>(R.id.coinView)!!.getLocationOnScreen(location)
                    UserStatusManager.getInstance().setTouchDownPoint(PointF(location[0].toFloat(), location[1].toFloat()))
                }
                // The cash view's corner is stored as the touch-up point in the same way.
                findViewById<LuckyTextView>(R.id.cashView)!!.post {
                    val location = IntArray(2)
                    findViewById<LuckyTextView>(R.id.cashView)!!.getLocationOnScreen(location)
                    UserStatusManager.getInstance().setTouchUpPoint(PointF(location[0].toFloat(), location[1].toFloat()))
                }
            }
        })

        findViewById<LinearLayout>(R.id.coinsLayout)!!.setOnClickListener {
            with(ConfigManager.getInstance().appConfig) {
                // When the config hides withdraw, the tap does nothing, not even the analytics
                // event.
                if (!withdraw.show) return@setOnClickListener
            }
            category?.let { AnalyticsReporter.trackPlainEvent(it, "ga_coin_click") }
            // The coin row passes 0 to withdrawListUrl; the cash row below passes 1.
            BrowserActivity.start(getContext(), WebUrls.H5Urls.withdrawListUrl(0))
        }
        findViewById<LinearLayout>(R.id.cashLayout)!!.setOnClickListener {
            with(ConfigManager.getInstance().appConfig) {
                if (!withdraw.show) return@setOnClickListener
            }
            category?.let { AnalyticsReporter.trackPlainEvent(it, "ga_cash_click") }
            BrowserActivity.start(getContext(), WebUrls.H5Urls.withdrawListUrl(1))
        }
    }

    /**
     * Replaces the category read from XML; only affects click events reported after the call.
     */
    fun setCategory(category: String?) {
        this.category = category
    }
}
