/*
 * Draws one prize cell of a lucky-draw grid. setRaffle picks which of three child layouts (shard,
 * coin or cash) is visible from the raffle type and fills in its value. setChecked switches the
 * cell between a highlighted yellow look with white text and a plain white look with the theme
 * text color. The two methods look up children by id on each call and touch separate properties,
 * so they can be called in either order.
 */
package com.zallevia.goldentime.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.zallevia.goldentime.R
import com.zallevia.goldentime.common.bean.ShardBean

class LuckyDrawItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var checked = false

    init {
        View.inflate(context, R.layout.layout_lucky_draw_item, this)
    }

    /**
     * Text colors are set on the coin and cash views even when their layouts are hidden, so a
     * later setRaffle already shows the right color.
     */
    fun setChecked(checked: Boolean) {
        this.checked = checked
        if (checked) {
            setBackgroundResource(R.mipmap.home_reward_yellow)
            findViewById<LuckyTextView>(R.id.coinView)!!.setTextColor(Color.WHITE)
            findViewById<LuckyTextView>(R.id.cashUnit)!!.setTextColor(Color.WHITE)
            findViewById<LuckyTextView>(R.id.cashView)!!.setTextColor(Color.WHITE)
        } else {
            setBackgroundResource(R.mipmap.home_ic_round_white_bg)
            val textColor = ContextCompat.getColor(context, R.color.draw_item_text_color)
            findViewById<LuckyTextView>(R.id.coinView)!!.setTextColor(textColor)
            findViewById<LuckyTextView>(R.id.cashUnit)!!.setTextColor(textColor)
            findViewById<LuckyTextView>(R.id.cashView)!!.setTextColor(textColor)
        }
    }

    fun setRaffle(raffle: ShardBean.Raffle) {
        // All three layouts are hidden first, so a reused cell shows only the new type. A type
        // other than "shard", "coin" or "cash" leaves the cell empty.
        findViewById<LinearLayout>(R.id.coinLayout)!!.visibility = View.GONE
        findViewById<LinearLayout>(R.id.cashLayout)!!.visibility = View.GONE
        findViewById<FrameLayout>(R.id.shardLayout)!!.visibility = View.GONE
        when (raffle.type) {
            "shard" -> {
                findViewById<FrameLayout>(R.id.shardLayout)!!.visibility = View.VISIBLE
                // Every shard prize uses the same default piece image, whatever its value.
                findViewById<ImageView>(R.id.shardView)!!.setImageResource(R.drawable.piece_default)
            }
            "coin" -> {
                findViewById<LinearLayout>(R.id.coinLayout)!!.visibility = View.VISIBLE
                findViewById<LuckyTextView>(R.id.coinView)!!.text = raffle.value.toString()
            }
            "cash" -> {
                findViewById<LinearLayout>(R.id.cashLayout)!!.visibility = View.VISIBLE
                // The value is divided by 100 as a Double, so 250 shows "2.5" and 100 shows "1.0".
                findViewById<LuckyTextView>(R.id.cashView)!!.text =
                    (raffle.value.toDouble() / 100).toString()
            }
        }
    }

    companion object {

        /**
         * Holds piece_1 through piece_12 in order, so index n maps to piece_(n+1).
         */
        private val pieceDrawables: List<Int> = listOf(
            R.drawable.piece_1,
            R.drawable.piece_2,
            R.drawable.piece_3,
            R.drawable.piece_4,
            R.drawable.piece_5,
            R.drawable.piece_6,
            R.drawable.piece_7,
            R.drawable.piece_8,
            R.drawable.piece_9,
            R.drawable.piece_10,
            R.drawable.piece_11,
            R.drawable.piece_12
        )

    }
}
