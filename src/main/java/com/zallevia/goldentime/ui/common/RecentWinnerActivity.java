/*
 * Lists winners in a single column and picks its data source from the "from" extra passed to
 * start. With "me" it makes one getWinners request and shows either the result or the empty
 * layout. With "mega" it pages through getMessages 20 at a time, loading the next page when
 * scrolling stops at the bottom, until an empty page sets loadComplete. Any other value, or no
 * extra at all, loads nothing.
 */
package com.zallevia.goldentime.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.zallevia.goldentime.ApiManager;
import com.zallevia.goldentime.AnalyticsReporter;
import com.zallevia.goldentime.AppInfo;
import com.zallevia.goldentime.PreferenceStore;
import com.zallevia.goldentime.R;
import com.zallevia.goldentime.ui.base.BaseActivity;
import com.zallevia.goldentime.ui.common.adapter.RecentWinnerAdapter;
import com.zallevia.goldentime.widget.EmptyLayout;

public class RecentWinnerActivity extends BaseActivity {

    @BindView(R.id.recycleview)
    RecyclerView recyclerView;

    @BindView(R.id.emptyLayout)
    EmptyLayout emptyLayout;

    RecentWinnerAdapter adapter;

    private String from = "me";

    private boolean loadComplete;
    private boolean loadingMore;
    private int page = 1;

    /**
     * Callers pass "me" or "mega"; any other value opens a screen with nothing loaded.
     */
    public static void start(Context context, String from) {
        Intent starter = new Intent(context, RecentWinnerActivity.class);
        starter.putExtra("from", from);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recent_winner;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsReporter.trackBasicEvent("RecentWinner");

        // getStringExtra returns null when the extra is absent, replacing the "me" default, so
        // neither branch below runs.
        from = getIntent().getStringExtra("from");

        setTitle(R.string.recent_winner);
        emptyLayout.setShowRetry(false);
        // A span count of 1 makes the grid a single vertical column.
        GridLayoutManager manager = new GridLayoutManager(this, 1);

        adapter = new RecentWinnerAdapter();
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        if ("me".equals(from)) {

            ApiManager.getApiService().getWinners(AppInfo.getVersionName())
                    .setContext(this)
                    .setOnSuccess(bean -> {
                        // A null list and an empty list both show the empty layout, and so does
                        // the error callback.
                        if (null == bean.getList() || bean.getList().size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            adapter.setWinners(bean.getList());
                        }
                    })
                    .setOnError(e -> emptyLayout.setVisibility(View.VISIBLE))
                    .execute();
        } else if ("mega".equals(from)) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !loadComplete) {
                        // 判断是否滚动到底部
                        boolean isBottom = manager.findLastVisibleItemPosition() + 1
                                == adapter.getItemCount();
                        // loadingMore blocks a second request until setOnComplete clears it.
                        if (isBottom && !loadingMore) {
                            loadingMore = true;
                            // page moves forward before the request and is not moved back in
                            // loadData's callbacks. After a failure, the next stop at the bottom
                            // asks for the page after the failed one.
                            page++;
                            loadData();
                        }
                    }
                }
            });

            loadComplete = false;
            page = 1;
            loadData();
        }
    }

    private void loadData() {
        PreferenceStore store = PreferenceStore.getInstance();
        ApiManager.getApiService()
                .getMessages(AppInfo.getVersionName(), store.getToken().getUser_id(), page, 20)
                .setContext(this)
                .setOnSuccess(bean -> {
                    // An empty or null list sets loadComplete, which ends paging; if the adapter
                    // holds nothing yet, the empty layout is shown as well.
                    if (adapter.getItemCount() == 0) {
                        if (bean.getList() == null || bean.getList().size() == 0) {
                            loadComplete = true;
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (bean.getList() == null || bean.getList().size() == 0) {
                            loadComplete = true;
                        }
                    }
                })
                .setOnError(e -> emptyLayout.setVisibility(View.VISIBLE))
                .setOnComplete(() -> loadingMore = false)
                .execute();
    }
}
