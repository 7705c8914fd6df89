/*
 * Binds one row per check-in day, showing a coin icon and amount, a "today" or numbered day label,
 * and a done mask over finished days. On today's finished day with no draw yet, the ad click count
 * stored in preferences swaps the mask for an ad icon and a multiplier label.
 */
package com.zallevia.goldentime.ui.checkin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zallevia.goldentime.PreferenceStore
import com.zallevia.goldentime.R
import com.zallevia.goldentime.common.bean.CheckInBean
import com.zallevia.goldentime.widget.LuckyTextView

class CheckInDialogAdapter(private var subList: List<CheckInBean.CheckInData>, private var today: Int) :
    RecyclerView.Adapter<CheckInDialogAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_item_check_in_dialog_new, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = subList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val item = subList[position]
        val myView = holder.itemView
        val icon = myView.findViewById<ImageView>(R.id.iconView)!!
        // Holders are recycled, so the icon, text color and mask are reset first. Without this, a
        // reused row could keep the previous day's ad icon or mask.
        icon.setImageResource(R.drawable.ic_coin)
        myView.findViewById<TextView>(R.id.coinTextView)!!.setTextColor(0xffc6640a.toInt())
        val doneMask = myView.findViewById<ImageView>(R.id.doneMask)!!
        doneMask.visibility = View.GONE

        //已抽奖则显示抽奖图标
		if (item.draw_status > 0) {
            icon.setImageResource(R.drawable.ic_day_draw)
        }
		
        val dayTextView = myView.findViewById<LuckyTextView>(R.id.dayTextView)!!
        // Today is matched by day number: with today 3, day 3 shows the "today" string and day 4
        // shows day_x formatted with 4.
        dayTextView.text = if (item.day == today) myView.context.getString(R.string.today) else myView.context.getString(
            R.string.day_x, item.day
        )

        myView.findViewById<TextView>(R.id.coinTextView)!!.text = myView.context.getString(R.string.x_coins, item.coin)

        //Handle status
        // 2: show done mask
        if (item.status == 2) {
            myView.findViewById<ImageView>(R.id.doneMask)!!.visibility = View.VISIBLE
            //广告翻倍
			if (item.day == today && item.draw_status == 0) {
                // Defaults to 0 when never stored. Count 0 gives "x2" on any day, and count 1
                // gives "x4" only up to day 7. Count 1 on day 8, or any other count, leaves the
                // mask visible with the normal coin text.
                val checkInCount = PreferenceStore.getInstance().getInt("checkin_ad_click_count",0)
                if (checkInCount == 0) {
                    myView.findViewById<ImageView>(R.id.iconView)!!.setImageResource(R.drawable.ic_day_ad)
                    myView.findViewById<TextView>(R.id.coinTextView)!!.text = "x2"
                    myView.findViewById<ImageView>(R.id.doneMask)!!.visibility = View.GONE
                } else if (checkInCount == 1 && item.day <= 7) {
                    myView.findViewById<ImageView>(R.id.iconView)!!.setImageResource(R.drawable.ic_day_ad)
                    myView.findViewById<TextView>(R.id.coinTextView)!!.text = "x4"
                    myView.findViewById<ImageView>(R.id.doneMask)!!.visibility = View.GONE
                }
            }
		}
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
