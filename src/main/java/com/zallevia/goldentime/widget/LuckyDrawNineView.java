/*
 * Runs a nine-cell raffle: the center cell starts a draw, and the eight surrounding item views
 * light up one after another until the highlight stops on the cell the server picked. A click
 * marks the view running and requests a reward. The success callback stores the reward, marks the
 * bound task finished and starts a background thread that advances the highlight, posting each
 * repaint to the UI thread. When the spin ends, the reward goes to the listener set by
 * setOnRewardListener. bindTask must run before a click, because it supplies the task id and the
 * raffle shown in each cell.
 */
package com.zallevia.goldentime.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zallevia.goldentime.R;
import com.zallevia.goldentime.ApiManager;
import com.zallevia.goldentime.AnalyticsReporter;
import com.zallevia.goldentime.ToastUtils;
import com.zallevia.goldentime.PressEffect;
import com.zallevia.goldentime.UserStatusManager;
import com.zallevia.goldentime.common.bean.ShardBean;
import com.zallevia.goldentime.common.http.ApiException;

import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

public class LuckyDrawNineView extends LinearLayout {

    private View startButton;
    private int highlightIndex = 0;
    private int stopIndex = -1;
    private int laps = 0;
    /**
     * Index order is the spin order: the highlight moves from items[i] to items[i+1] and wraps
     * from 7 to 0, so reward index n stops on items[n].
     */
    private LuckyDrawItemView[] items = new LuckyDrawItemView[8];
    private boolean running = false;
    private ShardBean.Raffle[] raffles = new ShardBean.Raffle[8];
    public ShardBean.TaskItem taskItem = new ShardBean.TaskItem();
    public String taskId;
    public ShardBean.Reward reward = new ShardBean.Reward();

    public LuckyDrawNineView(Context context) {
        this(context, null);
    }

    public LuckyDrawNineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyDrawNineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_lucky_draw_nine_view, this, true);
        startButton = findViewById(R.id.us_item_05);
        // Ids are assigned in the order 01, 02, 03, 06, 09, 08, 07, 04 rather than numerically,
        // which fixes the path the highlight follows.
        items[0] = findViewById(R.id.us_item_01);
        items[1] = findViewById(R.id.us_item_02);
        items[2] = findViewById(R.id.us_item_03);
        items[3] = findViewById(R.id.us_item_06);
        items[4] = findViewById(R.id.us_item_09);
        items[5] = findViewById(R.id.us_item_08);
        items[6] = findViewById(R.id.us_item_07);
        items[7] = findViewById(R.id.us_item_04);
        PressEffect.bindPressEffect(startButton);
        startButton.setOnClickListener(this::onStartClicked);
    }

    private void onStartClicked(View view) {
        AnalyticsReporter.trackPlainEvent("WinPaypalGuide", "ga_start_click");
        // running blocks a second request while one is pending or the spin is moving; it is
        // cleared on request failure, on a reply without a stop cell, or when the spin ends.
        if (!running) {
            running = true;
            requestReward();
        }
    }

    private void highlightItem(int index) {
        for (int i = 0; i < items.length; i++) {
            items[i].setChecked(index == i);
        }
    }

    private void requestReward() {
        AnalyticsReporter.trackWayEvent("ga_bu_10cash_raffle_start", "1");
        Map<String, Object> map = new WeakHashMap<>();
        map.put("task_id", taskId);
        map.put("full", 0);
        ApiManager.getApiService().shardReward(map)
                .setOnSuccess(this::onRewardReceived)
                .setOnError(this::onRewardFailed)
                .execute();
    }

    private void onRewardReceived(ShardBean.Reward reward) throws Exception {
        this.reward = reward;
        // The task is marked rewarded and finished before the stop cell is checked, so this also
        // happens when reward_index is -1.
        taskItem.rewarded = true;
        taskItem.finished = true;
        taskItem.count = taskItem.max;
        AnalyticsReporter.trackWayEvent("ga_bu_10cash_raffle_rewarded", "1");
        stopIndex = reward.reward_index;
        if (stopIndex == -1) {
            ToastUtils.showShortToast("Not find stop position");
            running = false;
            return;
        }
        // nextInt(7) gives a starting cell from 0 to 6.
        highlightIndex = new Random().nextInt(7);
        laps = 0;
        if (spinThread != null) {
            spinThread.interrupt();
            spinThread = null;
        }
        spinThread = new Thread(spinRunnable);
        spinThread.start();
    }

    private void onRewardFailed(ApiException e) throws Exception {
        running = false;
    }


    public void bindTask(ShardBean.TaskItem task, String taskId) {
        taskItem = task;
        this.taskId = taskId;
        raffles = UserStatusManager.getInstance().shard.raffle;
        // The loop runs to raffles.length, not items.length, so the shared raffle array must hold
        // at most eight entries.
        for (int i = 0; i < raffles.length; i++) {
            items[i].setRaffle(raffles[i]);
        }
    }

    private Thread spinThread;
    private Runnable spinRunnable = new Runnable() {
        @Override
        public void run() {
            while (true) {

                running = true;
                // laps counts wraps past cell 7: laps 0 to 2 step every 100 ms, lap 3 slows and
                // looks for the stop cell, and 4 ends the loop.
                if (laps < 4) {
                    highlightIndex += 1;
                    if (highlightIndex > 7) {
                        laps += 1;
                        highlightIndex = 0;
                    }

                    // The posted call reads highlightIndex when it runs, not when it is posted.
                    post(this::highlightCurrent);

                    // on the last lap slow down and stop at the rewarded slot
                    if (laps == 3) {
                        // For stop cells 0 to 6 the next test reduces to highlightIndex ==
                        // stopIndex, because highlightIndex % 7 equals highlightIndex there; cell
                        // 7 is matched here. If no cell matches, the wrap past 7 still sets laps
                        // to 4 and ends the spin.
                        if (stopIndex == 7 && highlightIndex == stopIndex) {
                            laps = 4;
                        } else if (highlightIndex % 7 == stopIndex && highlightIndex == stopIndex) {
                            laps = 4;
                        }
                        // The delay grows with the cell: 50 ms on cell 0 and 400 ms on cell 7.
                        SystemClock.sleep((highlightIndex + 1) * 50);
                    } else {
                        SystemClock.sleep(100);
                    }
                } else {
                    running = false;
                    postDelayed(this::notifyRewardListener, 500);
                    break;
                }
            }
        }

        private void notifyRewardListener() {
            // A new draw started within the 500 ms delay sets running again, which skips the
            // report for the earlier spin.
            if (!running && rewardListener != null) {
                rewardListener.onReward(reward);
            }
        }

        private void highlightCurrent() {
            highlightItem(highlightIndex);
        }
    };

    RewardListener rewardListener;

    public void setOnRewardListener(RewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    public interface RewardListener {
        void onReward(ShardBean.Reward reward);
    }

}
