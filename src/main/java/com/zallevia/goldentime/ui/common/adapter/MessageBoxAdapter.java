/*
 * Keeps the inbox rows in its own list and binds each to a holder that looks up its four views
 * once. setMessages replaces the list and rebinds everything. addMessages appends a page with a
 * range insert, so bound rows stay. setUnread rebinds all rows because the dot depends only on
 * position.
 */
package com.zallevia.goldentime.ui.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallevia.goldentime.R;
import com.zallevia.goldentime.common.bean.MessageBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The inbox list, newest first. The first unread items (setUnread) show a red dot.
 */
public class MessageBoxAdapter extends RecyclerView.Adapter<MessageBoxAdapter.MessageHolder> {

    private final List<MessageBean.MessageItem> items = new ArrayList<>();
    /**
     * Formats in the device's locale and default time zone.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    /**
     * Leading rows that show the dot: 3 marks positions 0 to 2; 0, the default, marks none.
     */
    private int unread;

    public void setUnread(int unread) {
        this.unread = unread;
        notifyDataSetChanged();
    }

    /** Replaces the list with a first page. */
    public void setMessages(List<MessageBean.MessageItem> list) {
        items.clear();
        // The caller's list is copied, so later changes to it don't reach the adapter.
        items.addAll(list);
        notifyDataSetChanged();
    }

    /** Appends a later page. */
    public void addMessages(List<MessageBean.MessageItem> list) {
        int start = items.size();
        items.addAll(list);
        // start is the old size: 20 rows plus 10 inserts positions 20 to 29.
        notifyItemRangeInserted(start, list.size());
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_message_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        MessageBean.MessageItem item = items.get(position);
        // INVISIBLE keeps the dot's space, so the text doesn't shift between read and unread rows.
        holder.unreadDot.setVisibility(position < unread ? View.VISIBLE : View.INVISIBLE);
        holder.title.setText(item.getTitle());
        holder.content.setText(item.getContent());
        // time is in seconds.
        holder.time.setText(timeFormat.format(new Date(item.getTime() * 1000)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        final View unreadDot;
        final TextView title;
        final TextView content;
        final TextView time;

        MessageHolder(View itemView) {
            super(itemView);
            unreadDot = itemView.findViewById(R.id.unread_dot);
            title = itemView.findViewById(R.id.message_title);
            content = itemView.findViewById(R.id.message_content);
            time = itemView.findViewById(R.id.message_time);
        }
    }
}
