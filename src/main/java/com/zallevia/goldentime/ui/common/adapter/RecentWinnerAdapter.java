/*
 * Binds recent-winner rows from its own list, which setWinners replaces whole and rebinds. The
 * item layout comes from the constructor. A subclass such as MeRecentWinnerAdapter can therefore
 * reuse this binding with its own layout, as long as that layout has the same three view ids.
 */
package com.zallevia.goldentime.ui.common.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zallevia.goldentime.R;
import com.zallevia.goldentime.common.bean.RecentWinnerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Recent winners: avatar, name and the cash won.
 */
public class RecentWinnerAdapter extends RecyclerView.Adapter<RecentWinnerAdapter.WinnerHolder> {

    private final List<RecentWinnerBean.WinnerItem> items = new ArrayList<>();
    private final int itemLayout;

    /**
     * The default layout, for use outside this package where the int constructor can't be reached.
     */
    public RecentWinnerAdapter() {
        this(R.layout.layout_recent_winner_item);
    }

    /** itemLayout holds winner_avatar, winner_name and winner_amount. */
    RecentWinnerAdapter(int itemLayout) {
        this.itemLayout = itemLayout;
    }

    public void setWinners(List<RecentWinnerBean.WinnerItem> list) {
        items.clear();
        // Copied, so later changes to the caller's list don't reach the adapter.
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public WinnerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WinnerHolder(LayoutInflater.from(parent.getContext())
                .inflate(itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(WinnerHolder holder, int position) {
        RecentWinnerBean.WinnerItem item = items.get(position);
        // into() replaces any earlier request on a recycled row's ImageView; the placeholder shows
        // while loading and the fallback when the avatar model is null.
        Glide.with(holder.avatar)
                .load(item.getAvatar())
                .placeholder(R.drawable.ic_default_avatar)
                .fallback(R.drawable.ic_default_avatar)
                .circleCrop()
                .into(holder.avatar);
        // TextUtils.isEmpty is true for null too, so a missing name also shows the unknown string.
        if (TextUtils.isEmpty(item.getName())) {
            holder.name.setText(R.string.unknown);
        } else {
            holder.name.setText(item.getName());
        }
        // The amount is cash in hundredths: 150 shows as 1.5.
        holder.amount.setText(String.valueOf(item.getAmount() / 100.0));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class WinnerHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView amount;

        WinnerHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.winner_avatar);
            name = itemView.findViewById(R.id.winner_name);
            amount = itemView.findViewById(R.id.winner_amount);
        }
    }
}
