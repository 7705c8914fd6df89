/*
 * A compact strip of recent winners that opens RecentWinnerActivity in "me" mode when tapped
 * anywhere, including on the list itself. It inflates its layout, sets up a horizontal list the
 * user cannot scroll, and forwards touches on the list to the view's own click handler.
 */
package com.zallevia.goldentime.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallevia.goldentime.R;
import com.zallevia.goldentime.ui.common.adapter.MeRecentWinnerAdapter;

public class RecentWinnerView extends RelativeLayout {

    private RecyclerView recyclerView;
    private MeRecentWinnerAdapter adapter;

    public RecentWinnerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecentWinnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_recent_winner_view, this, true);
        recyclerView = findViewById(R.id.recent_winner_list_view);
        // Overriding canScrollHorizontally to return false stops user scrolling, so the list acts
        // as a fixed row.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        adapter = new MeRecentWinnerAdapter();
        recyclerView.setAdapter(adapter);

        setOnClickListener((view) -> {
            openRecentWinner(context, view);
        });

        recyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The list would otherwise take the tap. On ACTION_UP it calls performClick, which
                // runs the click listener set above. Returning false leaves the event to the
                // list's normal handling.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return false;
            }
        });
    }

    private static void openRecentWinner(Context context, View view) {
        RecentWinnerActivity.start(context, "me");
    }
}
