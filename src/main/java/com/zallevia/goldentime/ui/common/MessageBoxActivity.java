/*
 * Shows the user's messages in a paged list, with a gift box that slides as the list scrolls.
 * onCreate sets up the toolbar and the list and loads page 1. A scroll listener then asks for the
 * next page each time scrolling stops at the bottom. loadData fills or extends the adapter and
 * keeps its state in the page, loadComplete, loadingMore and pageLoaded fields. Once an empty page
 * sets loadComplete, no further requests are made. Leaving the screen posts an event bus message.
 */
package com.zallevia.goldentime.ui.common;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import org.greenrobot.eventbus.EventBus;

import com.zallevia.goldentime.ApiManager;
import com.zallevia.goldentime.AppInfo;
import com.zallevia.goldentime.DisplayUtils;
import com.zallevia.goldentime.PreferenceStore;
import com.zallevia.goldentime.R;
import com.zallevia.goldentime.UserStatusManager;
import com.zallevia.goldentime.ui.base.BaseActivity;
import com.zallevia.goldentime.ui.common.adapter.MessageBoxAdapter;
import com.zallevia.goldentime.widget.EmptyLayout;

public class MessageBoxActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycleview)
    RecyclerView recyclerView;
    @BindView(R.id.emptyLayout)
    EmptyLayout emptyLayout;

    @BindView(R.id.giftBox)
    GiftBox giftBox;

    private MessageBoxAdapter adapter;
    /**
     * The 1-based page to request, at 20 messages per page.
     */
    private int page = 1;
    private boolean loadComplete;
    private boolean loadingMore;
    /**
     * Set by the success callback and read by the complete callback, which uses it to tell whether
     * the current page's request succeeded.
     */
    private boolean pageLoaded;
    private int unread;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recent_winner;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(toolbar);
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Read once, when the screen opens, and handed to the adapter only along with the first
        // page.
        unread = UserStatusManager.getInstance().getStatus().getMessage_count();

        emptyLayout.setShowRetry(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        adapter = new MessageBoxAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only an idle stop is checked, so a fling leads to at most one check once it
                // settles. Example: with 20 items loaded and index 19 the last one visible, 19 + 1
                // == 20 counts as the bottom.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !loadComplete) {
                    // 判断是否滚动到底部
                    boolean isBottom = layoutManager.findLastVisibleItemPosition() + 1
                            == adapter.getItemCount();
                    // loadingMore blocks a second request until setOnComplete clears it, so each
                    // stop at the bottom fetches one page.
                    if (isBottom && !loadingMore) {
                        loadingMore = true;
                        // page moves forward before the request; setOnComplete moves it back if
                        // that request did not succeed.
                        page++;
                        loadData();
                    }
                }
            }
        });

        loadComplete = false;
        page = 1;
        loadData();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) giftBox.getLayoutParams();
                // The gift box margin follows the scroll offset up to 160 dp: an offset of 100 px
                // sets the end margin to -100 px, pushing the box partly past the edge. Beyond
                // that limit the margin stays where it was last set, so a fast scroll that jumps
                // past the limit can leave it short of -160 dp.
                int offset = recyclerView.computeVerticalScrollOffset();
                int padding = DisplayUtils.dpToPx(160);
                if (offset <= padding) {
                    layoutParams.setMarginEnd(-offset);
                    giftBox.setLayoutParams(layoutParams);
                }
            }
        });

        giftBox.checkBoxStatus();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow takes the same path as the back key, so the event bus message is posted
        // either way.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After leaving, posts a message with what set to 3 on the event bus.
        Message msg = Message.obtain();
        msg.what = 3;
        EventBus.getDefault().post(msg);
    }

    private void loadData() {
        PreferenceStore store = PreferenceStore.getInstance();
        // Requests the current page for the stored user; getToken must return a token, because its
        // user id is read directly.
        ApiManager.getApiService()
                .getMessages(AppInfo.getVersionName(), store.getToken().getUser_id(), page, 20)
                .setContext(this)
                .setOnSuccess(bean -> {
                    pageLoaded = true;
                    // An empty adapter means this is the first page. There, an empty or null
                    // result shows the empty layout and ends paging; otherwise the list is set
                    // together with the unread count. Later pages are appended, and an empty one
                    // only ends paging.
                    if (adapter.getItemCount() == 0) {
                        if (bean.getList() == null || bean.getList().size() == 0) {
                            loadComplete = true;
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            adapter.setUnread(unread);
                            adapter.setMessages(bean.getList());
                        }
                    } else {
                        if (bean.getList() == null || bean.getList().size() == 0) {
                            loadComplete = true;
                        } else {
                            adapter.addMessages(bean.getList());
                        }
                    }
                })
                .setOnError(e -> {
                    // The empty layout shows only when nothing has loaded.
                    if (adapter.getItemCount() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                })
                .setOnComplete(() -> {
                    // Also runs after a failure that reaches no error handler (no network): a
                    // failed page is asked for again at the next stop at the bottom.
                    if (!pageLoaded) {
                        page--;
                    }
                    // Both flags are reset for the next request, so loadingMore is cleared whether
                    // or not the page succeeded.
                    pageLoaded = false;
                    loadingMore = false;
                })
                .execute();
    }
}
