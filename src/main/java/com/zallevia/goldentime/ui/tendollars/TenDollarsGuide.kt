/*
 * Adds an overlay view on top of the host activity's decor view, scaling it in and out. The close
 * button dismisses it. The start button finds the user's shard task whose game is "homepage",
 * reports it done to the server, and on success dismisses the overlay and opens a
 * LuckyDrawNineDialog for that task. A showing flag in the companion object is shared by every
 * instance, so a second show is ignored until dismiss runs or setShowing(false) is called.
 */
package com.zallevia.goldentime.ui.tendollars

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.view.ViewCompat

import com.zallevia.goldentime.AnalyticsReporter
import com.zallevia.goldentime.ApiManager
import com.zallevia.goldentime.LuckyDrawNineDialog
import com.zallevia.goldentime.R
import com.zallevia.goldentime.UserStatusManager
import com.zallevia.goldentime.common.bean.ShardBean

import io.reactivex.functions.Consumer

class TenDollarsGuide @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.layout_ten_dollars_guide, this)

        findViewById<ImageView>(R.id.closeButton)!!.setOnClickListener {
            AnalyticsReporter.trackPlainEvent("WinPaypalGuide", "ga_close_click")
            dismiss()
        }

        findViewById<Button>(R.id.startNowButton)!!.setOnClickListener {
            AnalyticsReporter.trackPlainEvent("WinPaypalGuide", "ga_startnow_click")
            val shard = UserStatusManager.getInstance().shard
            // If the task map is null or has no "homepage" entry, the click does nothing: no
            // request is sent and the guide stays open.
            val task: ShardBean.TaskItem = shard.task?.values?.firstOrNull { item -> item.game == "homepage" }
                ?: return@setOnClickListener
            ApiManager.getApiService().shardDone(mapOf("game_type" to "homepage"))
                .setContext(context)
                .setOnSuccess(Consumer { reward: ShardBean.Reward? ->
                    dismiss()
                    LuckyDrawNineDialog(context, task, "1").show()
                })
                .execute()
        }
    }

    fun show() {
        // Because the flag is companion-level, this also blocks showing a different instance, and
        // no analytics event is sent.
        if (showing) return
        AnalyticsReporter.trackBasicEvent("WinPaypalGuide")
        showing = true
        // The context must be an Activity, or this cast throws.
        val contentView = (context as Activity).window.decorView as ViewGroup
        contentView.addView(this@TenDollarsGuide)
        // Starting at scale 0 makes the view grow from nothing after a 100 ms delay over 300 ms.
        this.scaleX = 0f
        this.scaleY = 0f
        ViewCompat.animate(this)
            .scaleX(1f).scaleY(1f).setInterpolator(DecelerateInterpolator())
            .setDuration(300L).setStartDelay(100L)
            .start()
    }

    fun dismiss() {
        // The flag is cleared right away, before the 300 ms shrink ends.
        showing = false
        ViewCompat.animate(this)
            .scaleX(0f).scaleY(0f)
            .setInterpolator(DecelerateInterpolator()).setDuration(300L)
            .withEndAction {
                (context as Activity).window.decorView.let { it as ViewGroup }
                    .removeView(this@TenDollarsGuide)
            }
            .start()
    }

    companion object {

        private var showing = false

        /**
         * Lets callers reset or set the shared flag without holding an instance.
         */
        @JvmStatic
        fun setShowing(showing: Boolean) {
            TenDollarsGuide.showing = showing
        }
    }
}
