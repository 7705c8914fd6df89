/*
 * Shows a reward card as an overlay inside a given parent group, picking its image and text from
 * the reward's type. show fills the views, stores the callback, logs an event, adds the card to
 * parentGroup and grows it in from zero scale. dismiss shrinks the card, removes it and then calls
 * the callback with true. The reward button logs a click, opens the shard web page and dismisses
 * the card.
 */
package com.zallevia.goldentime.ui.common.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.zallevia.goldentime.AnalyticsReporter
import com.zallevia.goldentime.PressEffect
import com.zallevia.goldentime.R
import com.zallevia.goldentime.WebUrls
import com.zallevia.goldentime.common.bean.ShardBean
import com.zallevia.goldentime.hybrid.BrowserActivity

import io.reactivex.functions.Consumer

class LuckyDrawRewardDialog @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, def: Int = 0)
    : FrameLayout(context, attributeSet, def) {

    /**
     * The card adds itself to this container in show and removes itself in dismiss. When it is
     * null, as after the three-argument constructor, both steps are skipped.
     */
    var parentGroup: ViewGroup? = null
    var callback: Consumer<Boolean>? = null
    var taskReward: ShardBean.Reward? = null

    /**
     * This body runs after the init block has inflated the layout, so setting the parent and
     * reward here leaves show able to use both.
     */
    constructor(context: Context, parent: ViewGroup, taskReward: ShardBean.Reward)
            : this(context) {
        this.parentGroup = parent
        this.taskReward = taskReward
    }

    init {
        inflate(context, R.layout.dialog_draw_reward, this)

        PressEffect.bindPressEffect(findViewById(R.id.rewardButton))

        // The web page is started before dismiss, so it opens while the card is still shrinking.
        findViewById<View>(R.id.rewardButton)!!.setOnClickListener {
            AnalyticsReporter.trackPlainEvent("WinPaypalResult", "ga_get_more_piece_click")
            BrowserActivity.start(context, WebUrls.H5Urls.shardUrl())
            dismiss()
        }

    }

    fun show(callback: Consumer<Boolean>?) {
        // The constant is compared first, so a null reward or a null type falls through to the
        // cash branch.
        if ("shard" == taskReward?.reward_type) {
            findViewById<ImageView>(R.id.reward_image)!!.setImageResource(R.drawable.piece_1)
            findViewById<TextView>(R.id.desc)!!.text = context.getString(R.string.draw_reward_desc)
        } else if ("coin" == taskReward?.reward_type) {
            findViewById<ImageView>(R.id.reward_image)!!.setImageResource(R.drawable.ic_coin_big)
            // For coin and cash the reward value is formatted into the text; a null reward passes
            // null as that argument.
            findViewById<TextView>(R.id.desc)!!.text = context.getString(R.string.coin_reward_desc, taskReward?.reward_value)
        } else {
            findViewById<ImageView>(R.id.reward_image)!!.setImageResource(R.drawable.ic_cash)
            findViewById<TextView>(R.id.desc)!!.text = context.getString(R.string.cash_reward_desc, taskReward?.reward_value)
        }
        this.callback = callback
        AnalyticsReporter.trackBasicEvent("WinPaypalResult")
        parentGroup?.addView(this)
        // Scale is reset to zero after attaching, so the 300 ms grow, which starts 100 ms later,
        // always begins from nothing.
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
                    parentGroup?.removeView(this)
                    // This runs only after the 300 ms shrink ends, so the callback sees the card
                    // already removed. It gets whatever callback the last show stored.
                    callback?.accept(true)
                }
                .start()
    }
}
