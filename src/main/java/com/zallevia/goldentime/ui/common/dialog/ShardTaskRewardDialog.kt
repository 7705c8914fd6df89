/*
 * Shows a shard task card over the current activity and lets the user claim it. The secondary
 * constructor fills in the task name and a count/max progress line. show attaches the card to the
 * activity's decor view and grows it in, and dismiss shrinks the card and detaches it. Pressing
 * the reward button reloads the shard list and stores it in UserStatusManager. It then looks up
 * the task with the same game and, if that task is finished, opens a LuckyDrawNineDialog for it.
 */
package com.zallevia.goldentime.ui.common.dialog

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.zallevia.goldentime.ApiManager
import com.zallevia.goldentime.LuckyDrawNineDialog
import com.zallevia.goldentime.PressEffect
import com.zallevia.goldentime.R
import com.zallevia.goldentime.UserStatusManager
import com.zallevia.goldentime.common.bean.ShardBean

class ShardTaskRewardDialog @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, def: Int = 0)
    : FrameLayout(context, attributeSet, def) {

    var taskItem: ShardBean.TaskItem? = null

    /**
     * init runs before this body, so the inflated views already exist when the texts are set.
     */
    constructor(context: Context, taskItem: ShardBean.TaskItem)
            : this(context) {
        this.taskItem = taskItem
        findViewById<TextView>(R.id.desc)!!.text = taskItem.name
        // Progress is written as count over max; for example, count 3 and max 5 give "3/5".
        findViewById<TextView>(R.id.descProgress)!!.text = "${taskItem.count}/${taskItem.max}"
    }

    init {
        View.inflate(context, R.layout.dialog_shard_task_reward, this)

        PressEffect.bindPressEffect(findViewById(R.id.rewardButton))

        findViewById<View>(R.id.rewardButton)!!.setOnClickListener {
            checkAndClaim()
        }

    }

    fun show() {
        // context must be an Activity, because it is cast here and again in dismiss; any other
        // context throws ClassCastException.
        val activity = context as Activity
        val window = activity.window
        val decorView: ViewGroup = window.decorView as ViewGroup
        decorView.addView(this)

        scaleX = 0f
        scaleY = 0f
        ViewCompat.animate(this)
                .scaleX(1f)
                .scaleY(1f)
                .setInterpolator(DecelerateInterpolator())
                .setDuration(300)
                .setStartDelay(100)
                .start()
    }

    fun dismiss() {
        ViewCompat.animate(this)
                .scaleX(0f)
                .scaleY(0f)
                .setInterpolator(DecelerateInterpolator())
                .setDuration(300)
                .withEndAction {
                    val activity = context as Activity
                    val window = activity.window
                    val decorView: ViewGroup = window.decorView as ViewGroup
                    // Removal waits for the 300 ms shrink to finish, so the animation stays
                    // visible.
                    decorView.removeView(this)
                }.start()
    }

    fun checkAndClaim() {
        ApiManager.getApiService().shardList()
                .setContext(context)
                .setOnSuccess {
                    // The card is dismissed as soon as the list arrives, before the lookup decides
                    // whether a draw dialog follows.
                    dismiss()
                    UserStatusManager.getInstance().shard = it
                    var task: ShardBean.TaskItem? = null
                    var taskId: String = "0"
                    // This takes the first entry whose game equals this card's game. If none
                    // matches, task stays null and no dialog is shown, so the "0" default is never
                    // passed on.
                    for (entry in UserStatusManager.getInstance().shard.task.entries) {
                        if (entry.value.game == taskItem?.game) {
                            taskId = entry.key
                            task = entry.value
                            break
                        }
                    }
                    // Comparing with true treats a missing task as not finished.
                    if (task?.finished == true) {
                        LuckyDrawNineDialog(context, task, taskId).show()
                    }
                }
                // errors are ignored
                .setOnError { }
                .execute()
    }

}
