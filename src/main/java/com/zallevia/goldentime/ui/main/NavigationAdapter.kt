/*
 * Shows a list of menu rows, each inflated from one layout and filled from a NavigationMenuItem.
 * RecyclerView reuses holders, so onBindViewHolder resets the red dot, the right icon and the
 * right text on every bind rather than relying on earlier state. The red dot appears only when the
 * item sets showRedPoint to true and the user status from UserStatusManager reports at least one
 * message.
 */
package com.zallevia.goldentime.ui.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zallevia.goldentime.R
import com.zallevia.goldentime.UserStatusManager

/**
 * The adapter reads data only in getItemCount and onBindViewHolder, so after data is replaced the
 * caller must notify the adapter before rows change.
 */
class NavigationAdapter(var data: List<NavigationView.NavigationMenuItem>) : RecyclerView.Adapter<NavigationAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NavigationAdapter.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // applies its layout params.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.layout_item_navigation, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: NavigationAdapter.ViewHolder, position: Int) {
        holder.itemView.findViewById<ImageView>(R.id.icon)!!.setImageResource(data[position].iconRes)
        holder.itemView.findViewById<TextView>(R.id.text)!!.setText(data[position].titleRes)
        holder.itemView.setOnClickListener(data[position].clickListener)
        var needShowRedPoint = false
        // Hidden before the check because a recycled row may still show the dot from an earlier
        // item.
        holder.itemView.findViewById<View>(R.id.redView)!!.visibility = View.GONE
        // showRedPoint is a nullable Boolean, and null counts as false.
        if (data[position].showRedPoint != null && data[position].showRedPoint!!) {
            val bean = UserStatusManager.getInstance().getStatus()
            // A count of 0 or below leaves the dot hidden, and 3 shows it. The count is read live
            // at bind time, so the dot only changes when the row is bound again.
            if (bean.getMessage_count() <= 0) {
                needShowRedPoint = false
            } else {
                needShowRedPoint = true
            }
            if (needShowRedPoint) {
                holder.itemView.findViewById<View>(R.id.redView)!!.visibility = View.VISIBLE
            }
        }
        // Without rightIconRes the default arrow is set, so a reused row does not keep another
        // item's icon.
        data[position].rightIconRes?.let {
            holder.itemView.findViewById<ImageView>(R.id.rightIconView)!!.setImageResource(it)
        } ?: kotlin.run {
            holder.itemView.findViewById<ImageView>(R.id.rightIconView)!!.setImageResource(R.drawable.ic_me_arrow)
        }
        // A non-null rightText takes priority and hides the right icon, even though an icon was
        // just set above.
        if (data[position].rightText != null) {
            holder.itemView.findViewById<ImageView>(R.id.rightIconView)!!.visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.rightTextView)!!.visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.rightTextView)!!.text = data[position].rightText
        } else {
            holder.itemView.findViewById<ImageView>(R.id.rightIconView)!!.visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.rightTextView)!!.visibility = View.GONE
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
