/*
 * Binds a LuckyDrawNineView to task "3" directly inside an activity. The server's next
 * shard/reward answer is replaced with one whose reward_index is -1, which is no cell of the ring.
 * The test checks that after that answer the centre cell still starts a new request, that the
 * second request returns the real reward, and that only the winning ring cell turns white.
 */
package com.zallevia.goldentime;

import android.graphics.Color;
import android.widget.TextView;

import com.zallevia.goldentime.common.bean.ShardBean;
import com.zallevia.goldentime.ui.base.BaseActivity;
import com.zallevia.goldentime.widget.LuckyDrawNineView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static com.zallevia.goldentime.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShardTest {
    /** The nine-grid's outer cells in ring order, the order of the server's reward_index. */
    private static final int[] RING = {R.id.us_item_01, R.id.us_item_02, R.id.us_item_03, R.id.us_item_06,
            R.id.us_item_09, R.id.us_item_08, R.id.us_item_07, R.id.us_item_04};

    @BeforeClass
    public static void server() {
        StandInServer.shared();
    }

    @Test
    public void theNineGridStopsOnTheServersCellAndAMissingIndexLeavesStartWorking() {
        StandInServer.User user = Waits.signUp();
        // A count of 5 on the server's user marks task "3" as finished, so it can be drawn.
        user.tasks.get("3").count = 5;
        boolean[] listed = {false};
        ApiManager.getApiService().shardList().setOnSuccess(shard -> {
            UserStatusManager.getInstance().shard = shard;
            listed[0] = true;
        }).execute();
        until(() -> listed[0]);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        LuckyDrawNineView nine = new LuckyDrawNineView(activity);
        activity.setContentView(nine);
        nine.bindTask(UserStatusManager.getInstance().shard.task.get("3"), "3");
        List<ShardBean.Reward> won = new ArrayList<>();
        nine.setOnRewardListener(won::add);

        int asked = StandInServer.shared().requests("shard/reward").size();
        // Only the next shard/reward answer is replaced; it has reward_index -1 and a value of 0.
        StandInServer.shared().answerNext("shard/reward",
                "{\"code\":0,\"error\":\"\",\"data\":{\"reward_type\":\"coin\",\"reward_value\":0,\"reward_index\":-1}}");
        nine.findViewById(R.id.us_item_05).performClick();
        // Waits until the view holds the -1 answer before pressing start again.
        until(() -> nine.reward.reward_index == -1);
        nine.findViewById(R.id.us_item_05).performClick();
        until(() -> won.size() == 1);

        // Two new shard/reward requests were made: the one answered with -1 and the one after it
        // that produced the win.
        assertEquals(asked + 2, StandInServer.shared().requests("shard/reward").size());
        assertTrue(user.tasks.get("3").rewarded);
        for (int i = 0; i < RING.length; i++) {
            TextView coin = nine.findViewById(RING[i]).findViewById(R.id.coinView);
            // The cell that turns white must match the reward_index the listener received, not the
            // earlier -1.
            assertEquals(i == won.get(0).reward_index, coin.getCurrentTextColor() == Color.WHITE);
        }
    }
}
