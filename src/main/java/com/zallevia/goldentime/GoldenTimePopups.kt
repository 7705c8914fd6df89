/*
 * Decides which single popup, if any, to show after a screen opens, and shows a blocking error
 * dialog that exits the app. checkUpgradePopup is throttled by lastPopupTime and runs a fixed
 * chain: update check, shard task fetch with the ten-dollar guide, game task reward, notification
 * permission, offer-wall reward, then rating. Each step returns true when it showed something, and
 * that stops the chain, so at most one popup appears per check. Cooldowns and once-only flags are
 * kept in PreferenceStore, and the task and reward data are read from and written to
 * UserStatusManager. currentDialog holds the error dialog so that only one is on screen at a time.
 */
package com.zallevia.goldentime

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity
import com.zallevia.goldentime.ui.base.BaseActivity
import com.zallevia.goldentime.ui.common.dialog.ShardTaskRewardDialog
import com.zallevia.goldentime.ui.main.NavigationView
import com.zallevia.goldentime.ui.tendollars.TenDollarsGuide
import org.greenrobot.eventbus.EventBus
import java.util.WeakHashMap

/**
 * 统一管理各类弹窗，并负责错误弹窗。
 */
object GoldenTimePopups {

    /**
     * Time of the last accepted check, in milliseconds; calls within two seconds of it are
     * dropped.
     */
    private var lastPopupTime = 0L
    /**
     * The error dialog currently shown, kept so a second error does not stack another dialog.
     */
    private var currentDialog: AlertDialog? = null

    /**
     * 统一检查需要展示的弹窗（升级、每日任务、推送权限、积分墙、评分）
     */
    fun checkUpgradePopup(activity: BaseActivity) {
        DebugLog.debug("Popup", "检查升级弹窗")

        val currentMillis = System.currentTimeMillis()

        // The stamp is set before the asynchronous chain finishes, so calls at t=1000 and t=2500
        // give 1500 ≤ 2000 and the second is ignored even if the chain is still running.
        if (currentMillis - lastPopupTime <= 2_000) {
            DebugLog.debug("Popup", "检查升级弹窗， 还在有效期内")
            return
        }

        lastPopupTime = System.currentTimeMillis()
        UpdateChecker.getInstance().checkUpdate(activity) { updateResult ->
            DebugLog.debug("Popup", "updateResult show=${updateResult.dialogShown} dimiss=${updateResult.hasUpdate}")
            // The update callback may arrive after the activity is closing, so no further dialog
            // is attached to it.
            if (activity.isFinishing) {
                return@checkUpdate
            }

            // The chain stops only when the update dialog was shown and hasUpdate is false; in
            // every other case it goes on to the shard step.
            if (updateResult.dialogShown) {
                if (!updateResult.hasUpdate) {
                    return@checkUpdate
                }
            }

            DebugLog.debug("Popup", "参加10美元活动")
            // 获取碎片任务信息
            fetchShardList(activity) { shardListReady ->
                if (shardListReady) {
                    // True means the ten-dollar guide was shown, so it takes this check's popup
                    // slot.
                    return@fetchShardList
                }

                DebugLog.debug("Popup", "检查游戏完成每日任务弹窗")
                if (showShardTaskReward(activity)) return@fetchShardList

                DebugLog.debug("Popup", "检查活动弹窗")

                DebugLog.debug("Popup", "检查推送权限弹窗")
                if (showNotificationDialog(activity)) return@fetchShardList

                DebugLog.debug("Popup", "积分墙奖励")
                if (showOfferWallReward(activity)) return@fetchShardList

                DebugLog.debug("Popup", "检查评分弹窗")
                showLottoGoogleDialog(activity)
            }
        }
    }

    /**
     * 拉取碎片任务列表，必要时展示10美元活动引导。
     */
    private fun fetchShardList(activity: FragmentActivity, callback: (consumed: Boolean) -> Unit) {
        // Stores the fetched shard data and broadcasts "shardListUpdate" before any popup logic,
        // so listeners refresh even when the guide is disabled. The callback gets true only when
        // the guide was shown, that is when task "1" exists and is unfinished. Errors report
        // false, so the chain continues.
        ApiManager.getApiService().shardList()
            .setOnSuccess { shardBean ->
                UserStatusManager.getInstance().shard = shardBean
                EventBus.getDefault().post("shardListUpdate")
                val enabled = PreferenceStore.getInstance().getBoolean("lucky_draw_nine_show", true)
                if (!enabled) {
                    callback(false)
                    return@setOnSuccess
                }
                val task = shardBean.task?.get("1")
                if (task != null && !task.finished) {
                    TenDollarsGuide(activity).show()
                    callback(true)
                } else {
                    callback(false)
                }
            }
            .setOnError {
                callback(false)
            }
            .execute()
    }

    /**
     * 展示已完成游戏的每日任务奖励。
     */
    private fun showShardTaskReward(context: Context): Boolean {
        // deviceTag picks the task whose game matches it; with an empty tag there is nothing to
        // look up.
        if (TextUtils.isEmpty(UserStatusManager.getInstance().deviceTag)) return false
        
        val task = UserStatusManager.getInstance().shard.task?.values?.firstOrNull { task ->
            UserStatusManager.getInstance().deviceTag == task.game
        } ?: return false
        
        if (task.finished && !task.rewarded) {
            ShardTaskRewardDialog(context, task).show()
            // Clearing the tag makes the next check return false at the empty-tag guard.
            UserStatusManager.getInstance().deviceTag = ""  // 避免多次展示
            return true
        }
        return false
    }

    /**
     * 若通知未开启且在冷却时间外，引导用户前往系统设置。
     */
    private fun showNotificationDialog(context: Context): Boolean {
        try {
            val notificationManagerCompat = NotificationManagerCompat.from(context)
            val isNotificationEnabled = notificationManagerCompat.areNotificationsEnabled()
            if (isNotificationEnabled) return false

            val lastShow = PreferenceStore.getInstance()
                .getLong("last_show_notification_dialog", 0L)
            val currentTime = System.currentTimeMillis()
            // A three-day cooldown; on first run lastShow is 0, so the difference is large and the
            // dialog shows.
            if (currentTime - lastShow >= TimeUtils.daysToMillis(3f).toLong()) {
                LuckyBaseDialog.Builder(context)
                    .setTitleRes(R.string.notification)
                    .setMessageRes(R.string.notification_tip)
                    .setButtonText(R.string.ok)
                    .setCloseVisible(true)
                    .setSubmitListener(object : LuckyBaseDialog.OnSubmitListener {
                        override fun onSubmit(dialog: android.content.DialogInterface) {
                            openNotificationSettings(context)
                        }
                    })
                    .show()

                // The time is stored when the dialog is shown, not when the user accepts, so
                // closing it still starts the cooldown.
                PreferenceStore.getInstance().putLong(
                    "last_show_notification_dialog",
                    System.currentTimeMillis()
                )
                return true
            }
        } catch (ignored: Exception) {
        }
        // Any exception in this step is swallowed and reported as nothing shown, so the chain
        // moves on to the offer-wall step.
        return false
    }

    /**
     * 打开系统应用通知设置页，兼容不同系统版本。
     */
    private fun openNotificationSettings(context: Context) {
        val intent = Intent()

        // Each Android version range gets the settings action and extras it reads; below Lollipop
        // the app details page is opened instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", context.packageName)
            intent.putExtra("app_uid", context.applicationInfo.uid)
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.data = Uri.fromParts("package", context.packageName, null)
        }

        // A missing settings activity throws, which is ignored here so the tap just does nothing.
        try {
            context.startActivity(intent)
        } catch (ignored: Exception) {
        }
    }

    /**
     * 如果积分墙有奖励待领取，弹窗提示并循环直到用完。
     */
    private fun showOfferWallReward(context: Context): Boolean {
        val usr = UserStatusManager.getInstance().status
        if (usr == null || usr.fyber_offer_wall_reward == null
            || usr.fyber_offer_wall_reward.isEmpty()
        ) {
            return false
        }

        // Takes the first pending reward out of the shared status list, so it is not shown again
        // by a later check.
        val bean = usr.fyber_offer_wall_reward.removeAt(0)
        LuckyBaseDialog.Builder(context)
            .setTitleRes(R.string.great)
            .setMessage(context.getString(R.string.offer_wall_finish, bean.amount))
            .setButtonText(R.string.ok)
            .setSubmitListener(object : LuckyBaseDialog.OnSubmitListener {
                override fun onSubmit(dialog: android.content.DialogInterface) {
                    val params: MutableMap<String, Any> = WeakHashMap()
                    params["platform_id"] = bean.platform_id
                    params["transaction_id"] = bean.transaction_id
                    ApiManager.getApiService().offerWallReward(params)
                        .setOnSuccess { offerWallRewardBean ->
                            UserStatusManager.getInstance().addCoin(offerWallRewardBean.amount.toLong())
                            EventBus.getDefault().post("CHECK_GIFT_BOX")
                            // After a successful claim the method calls itself, showing the next
                            // pending reward until the list is empty; with no success callback the
                            // loop stops after this dialog.
                            showOfferWallReward(context)
                        }
                        .execute()
                }
            }).show()
        return true
    }

    /**
     * 引导用户去评分。
     */
    private fun showLottoGoogleDialog(context: Context): Boolean {
        // The rating prompt appears once, after the "lotto_play_one_time" flag has been set.
        val lotto_play_one_time = PreferenceStore.getInstance().getBoolean("lotto_play_one_time", false)
        val lotto_play_google_showed = PreferenceStore.getInstance().getBoolean("lotto_play_google_showed", false)
        if (lotto_play_one_time && !lotto_play_google_showed) {
            GooglePlayRateDialog(context).show()

            PreferenceStore.getInstance().putBoolean("lotto_play_google_showed", true)
            return true
        }

        return false
    }

    /**
     * 展示重要错误弹窗，强制用户确认或反馈。
     */
    fun showErrorDialog(context: Context, msg: String) {
        // Only one error dialog is shown at a time; later messages are dropped while it is
        // visible.
        if (currentDialog != null && currentDialog!!.isShowing) return

        currentDialog = AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.oops))
            .setMessage(msg)
            .setPositiveButton(context.getString(R.string.ok), ExitOnClickListener)
            .setNegativeButton(context.getString(R.string.me_email), null)
            .setCancelable(false)
            .create()

        currentDialog?.show()
        // 给 Negative 按钮设置特殊的点击行为，防止点击后自动关闭
        val negativeBtn = currentDialog?.getButton(AlertDialog.BUTTON_NEGATIVE)
        if (negativeBtn != null) {
            negativeBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The listener replaces the dialog's own handler, so it sends feedback without
                    // dismissing, and the non-cancelable dialog stays until OK is pressed.
                    NavigationView.sendFeedbackEmail(context)
                }
            })
        }
    }

    /**
     * Dismisses and ends the process with status 1; a SecurityException from exit is ignored.
     */
    private object ExitOnClickListener: DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog!!.dismiss()
            try {
                System.exit(1)
            } catch (ignored: SecurityException) {
            }
        }
    }
}
