/*
 * Shows the daily check-in grid and drives both claiming the day's coins and ad-based reward
 * multiplication. The check-in button branches on helper.currentDay: status 1 claims through
 * CheckInManager and then opens a result dialog offering a lucky draw or an ad double, and status
 * 2 offers further ad rewards. A persisted "checkin_ad_click_count" limits how many ad rewards are
 * allowed and decides the button label and the multiplier sent to the server. show() reloads the
 * day data and rebuilds the adapter each time, and the click handler relies on that adapter.
 */
package com.zallevia.goldentime

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zallevia.goldentime.common.bean.CheckInBean
import com.zallevia.goldentime.ui.base.BaseActivity
import com.zallevia.goldentime.ui.checkin.CheckInDialogAdapter
import com.zallevia.goldentime.ui.checkin.LuckyDrawDialog
import java.util.HashMap
import org.greenrobot.eventbus.EventBus

class LuckyCheckInDialog(context: Context, private val helper: CheckInManager) :
    BaseDialog(context, R.style.LuckyDialog) {
    /**
     * Reassigned in show(), so each showing uses the manager's current day list.
     */
    private var rewards: List<CheckInBean.CheckInData> = helper.checkInDays
    /**
     * The constructor casts the context, so it must be a BaseActivity or construction fails.
     */
    private val activity: BaseActivity = context as BaseActivity
    private lateinit var adapter: CheckInDialogAdapter
    /**
     * The ad is requested in onCreate so it can be ready by the time the button is pressed.
     */
    private val gameRewardLoader = RewardAdLoader(activity, "game_reward", "checkin_dialog")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_check_in_dialog)
        val gridView = findViewById<RecyclerView>(R.id.checkInGridView)!!
        gridView.layoutManager = GridLayoutManager(context, 4)  // 设置每行4列

        gameRewardLoader.loadAd()

        PressEffect.bindPressEffect(findViewById(R.id.checkInButton))
        findViewById<TextView>(R.id.checkInButton)!!
            .setOnClickListener(View.OnClickListener {

                // 广告奖励
                if (helper.currentDay.status == 2) {
                    // A day that offers the lucky draw gets no ad multiplier.
                    if (helper.currentDay.draw_status == 1) {
                        return@OnClickListener
                    }

                    // checkin_ad_click_count，最大为2
                    val clickCount = PreferenceStore.getInstance()
                        .getInt("checkin_ad_click_count", 0)
                    // For example, after two rewarded ads the count is 2 and every further press
                    // returns here.
                    if (clickCount >= 2) {
                        return@OnClickListener
                    }

                    // 第7天之后只允许一次广告翻倍
                    if (clickCount != 0 && helper.currentDay.day > 7) {
                        return@OnClickListener
                    }

                    // The first ad requests reward_double 1 with placement Checkin_2; the second
                    // requests 2 with Checkin_4.
                    if (clickCount == 0) {
                        gameRewardLoader.setPlacement("Checkin_2")
                        AnalyticsReporter.trackEventWithExtra("Tasks", "ga_result_double", Integer.toString(helper.currentDay.day))
                    } else {
                        gameRewardLoader.setPlacement("Checkin_4")
                        AnalyticsReporter.trackEventWithExtra("Tasks", "ga_result_four", Integer.toString(helper.currentDay.day))
                    }

                    gameRewardLoader.show(object : RewardAdLoader.RewardAdCallback {
                        override fun onReady() {
                            // The second ad is the last one allowed, so the dialog closes before
                            // the reward request.
                            if (clickCount == 1) {
                                dismiss()
                            }
                            val params: MutableMap<String, Any> = HashMap()
                            params["reward_double"] = if (clickCount == 0) 1 else 2
                            params["game_type"] = "sign_reward"
                            ApiManager.getApiService().newDoubleReward(params)
                                .setOnSuccess { rewardIntBean ->
                                    // 更新下次点击
                                    PreferenceStore.getInstance().putInt("checkin_ad_click_count", clickCount + 1)

                                    // With count 0→1 on day 7 or earlier, the label becomes "x 4".
                                    updateCheckInButton()
                                    adapter.notifyDataSetChanged()

                                    UserStatusManager.getInstance().addCoin(rewardIntBean.double_reward.toLong())
                                }
                                .execute()
                        }

                        // A failed ad leaves the counter and label unchanged.
                        override fun onFailed() {
                        }
                    })
                }

                // 确认签到
                if (helper.currentDay.status == 1) {
                    // 签到成功
                    AnalyticsReporter.trackEventWithExtra("TasksCheckin", "ga_checkin_success", Integer.toString(helper.currentDay.day))

                    // The runnable runs after a successful claim, so currentDay already reflects
                    // the claimed day when the coin and draw status are read.
                    helper.claimReward(context, Runnable {
                        dismiss()

                        val coin = helper.currentDay.coin
                        val builder = LuckyBaseDialog.Builder(activity)
                            .setCloseVisible(true)
                            .setTitleRes(R.string.check_success)
                            .setMessage(context.getString(R.string.got_coins, coin))

                        // 抽奖
                        if (helper.currentDay.draw_status == 1) {
                            builder.setTopImage(R.drawable.checkin_dialog_draw)
                                .setMessage("" + context.getString(R.string.got_coins, coin) + "\n" + context.getString(R.string.lucky_draw))
                                .setButtonText(R.string.draw_now)
                                .setSubmitListener(object: LuckyBaseDialog.OnSubmitListener {
                                    override fun onSubmit(dialog: DialogInterface) {
                                        LuckyDrawDialog(activity, helper.currentDay.day).show()

                                        AnalyticsReporter.trackEventWay("TasksCheckinCoin", "ga_checkin_luckycoin", Integer.toString(helper.currentDay.day))
                                    }
                                })
                        } else {
                            // 广告2倍
                            builder.setTopImage(R.drawable.checkin_dialog_ad)
                                .setButtonText(R.string.double_2)
                                .setSubmitListener(object: LuckyBaseDialog.OnSubmitListener {
                                    override fun onSubmit(dialog: DialogInterface) {
                                        gameRewardLoader.show(object : RewardAdLoader.RewardAdCallback {
                                            override fun onReady() {
                                                val params: MutableMap<String, Any> = HashMap()
                                                // This path always asks for reward_double 1, while
                                                // the counter is read again at success and
                                                // incremented from its stored value.
                                                params["reward_double"] = 1
                                                params["game_type"] = "sign_reward"
                                                ApiManager.getApiService().newDoubleReward(params)
                                                    .setOnSuccess { rewardIntBean ->
                                                        // 更新下次点击
                                                        val clickCount = PreferenceStore.getInstance()
                                                            .getInt("checkin_ad_click_count", 0)
                                                        PreferenceStore.getInstance()
                                                            .putInt("checkin_ad_click_count", clickCount + 1)

                                                        // Keeps the label in step with the new count if this
                                                        // dialog is shown again.
                                                        updateCheckInButton()

                                                        // 广告奖励直接加到余额
                                                        UserStatusManager.getInstance().addCoin(rewardIntBean.double_reward.toLong())

                                                        // 刷新数据
                                                        EventBus.getDefault().post("updateCheckInData")
                                                    }
                                                    .execute()
                                            }

                                            override fun onFailed() {
                                            }
                                        })
                                    }
                                })
                        }
                        builder.show()

                        // Runs for both the draw and the double branch, after the result dialog is
                        // shown.
                        AnalyticsReporter.trackEventWithWay("TasksCheckinCoin",  helper.currentDay.day.toString())
                        // 签到成功
                        PreferenceStore.getInstance()
                            .putInt("checkin_day", helper.currentDay.day)
                    })
                }
            })

        PressEffect.bindPressEffect(findViewById(R.id.closeButton))
        findViewById<ImageView>(R.id.closeButton)!!.setOnClickListener {
            dismiss()
            AnalyticsReporter.trackEventWithExtra("TasksCheckin", "ga_checkin_close", Integer.toString(helper.currentDay.day))
        }
    }

    override fun show() {
        super.show()

        // super.show() runs onCreate on first display, so the grid view exists before the adapter
        // is attached here.
        rewards = helper.checkInDays
        updateCheckInButton()
        // The current day number is passed so the adapter can mark the day.
        adapter = CheckInDialogAdapter(rewards, helper.currentDay.day)
        findViewById<RecyclerView>(R.id.checkInGridView)!!.setAdapter(adapter)
    }

    /**
     * Sets the button label from the same count rules that gate the click: count 0 shows the
     * double label, count 1 on day 7 or earlier shows "x 4", and anything else shows success. Only
     * claimed days (status 2) are relabelled.
     */
    private fun updateCheckInButton() {
        val clickCount = PreferenceStore.getInstance().getInt("checkin_ad_click_count", 0)

        // 签到状态才显示
        if (helper.currentDay.status != 2) {
            return
        }

        if (helper.currentDay.draw_status == 1) {
            findViewById<TextView>(R.id.checkInButton)!!.setText(R.string.check_in_success)
            return
        }

        if (clickCount == 0) {
            findViewById<TextView>(R.id.checkInButton)!!.setText(R.string.double_2)
        } else if (clickCount == 1 && helper.currentDay.day <= 7) {
            findViewById<TextView>(R.id.checkInButton)!!.setText("x 4")
        } else {
            findViewById<TextView>(R.id.checkInButton)!!.setText(R.string.check_in_success)
        }
    }
}
