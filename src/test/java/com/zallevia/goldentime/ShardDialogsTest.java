/*
 * Checks the two shard flows that open LuckyDrawNineDialog: the start button in TenDollarsGuide,
 * and the reward button on a finished task's ShardTaskRewardDialog. drawAndWin presses the grid's
 * centre cell and waits for a LuckyDrawRewardDialog to be added as the container's last child. It
 * then checks that only the ring cell at the server's reward_index has white coin text. Each test
 * signs up a new user first and reads the task state back from that server-side user.
 */
package com.zallevia.goldentime;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallevia.goldentime.common.bean.ShardBean;
import com.zallevia.goldentime.ui.base.BaseActivity;
import com.zallevia.goldentime.ui.common.dialog.LuckyDrawRewardDialog;
import com.zallevia.goldentime.ui.common.dialog.ShardTaskRewardDialog;
import com.zallevia.goldentime.ui.tendollars.TenDollarsGuide;
import com.zallevia.goldentime.widget.LuckyDrawNineView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static com.zallevia.goldentime.Waits.shown;
import static com.zallevia.goldentime.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShardDialogsTest {
    /** The nine-grid's outer cells in ring order, the order of the server's reward_index. */
    private static final int[] RING = {R.id.us_item_01, R.id.us_item_02, R.id.us_item_03, R.id.us_item_06,
            R.id.us_item_09, R.id.us_item_08, R.id.us_item_07, R.id.us_item_04};
    private BaseActivity activity;
    private StandInServer.User user;

    @BeforeClass
    public static void server() {
        StandInServer.shared();
    }

    @Before
    public void start() {
        user = Waits.signUp();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /** Start, then the spin runs down and the won reward shows over the grid. */
    private LuckyDrawRewardDialog drawAndWin(LuckyDrawNineDialog draw) {
        // The centre cell starts the spin.
        draw.findViewById(R.id.us_item_05).performClick();
        ViewGroup container = draw.findViewById(R.id.container_view);
        until(() -> container.getChildAt(container.getChildCount() - 1) instanceof LuckyDrawRewardDialog);
        LuckyDrawNineView nine = draw.findViewById(R.id.lucky_draw_nine_view);
        for (int i = 0; i < RING.length; i++) {
            TextView coin = nine.findViewById(RING[i]).findViewById(R.id.coinView);
            // Each ring cell's coin text must be white exactly when its index equals the server's
            // reward_index, and no other cell's text may be white.
            assertEquals(i == nine.reward.reward_index, coin.getCurrentTextColor() == Color.WHITE);
        }
        return (LuckyDrawRewardDialog) container.getChildAt(container.getChildCount() - 1);
    }

    @Test
    public void startNowPostsDoneAndTheNineGridStopsOnTheServersCellAndShowsTheWin() {
        boolean[] listed = {false};
        // Loads the shard list into UserStatusManager and waits for it, so the shard data is in
        // place before the guide opens.
        ApiManager.getApiService().shardList().setOnSuccess(shard -> {
            UserStatusManager.getInstance().shard = shard;
            listed[0] = true;
        }).execute();
        until(() -> listed[0]);
        TenDollarsGuide guide = new TenDollarsGuide(activity);
        guide.show();
        guide.findViewById(R.id.startNowButton).performClick();
        until(() -> shown(LuckyDrawNineDialog.class) != null);
        // Opening the grid from the guide posts shard/done with game_type "homepage".
        assertEquals("homepage", StandInServer.shared().requests("shard/done").get(0).get("game_type").getAsString());

        LuckyDrawRewardDialog won = drawAndWin(shown(LuckyDrawNineDialog.class));
        // After the win, the server must mark task "1" as rewarded.
        assertTrue(user.tasks.get("1").rewarded);
        assertTrue(((TextView) won.findViewById(R.id.desc)).getText().length() > 0);
    }

    @Test
    public void aFinishedTaskOpensTheNineGridAndItsWinShows() {
        // Setting the server's count for task "3" to 5 matches the five spins the task names, so
        // the task is finished.
        user.tasks.get("3").count = 5;
        // The dialog is given a task item built locally with the wheel game rather than one taken
        // from the shard list.
        ShardBean.TaskItem wheelTask = new ShardBean.TaskItem();
        wheelTask.game = "wheel";
        wheelTask.name = "Spin the wheel 5 times";
        ShardTaskRewardDialog card = new ShardTaskRewardDialog(activity, wheelTask);
        card.show();
        card.findViewById(R.id.rewardButton).performClick();
        until(() -> shown(LuckyDrawNineDialog.class) != null);

        drawAndWin(shown(LuckyDrawNineDialog.class));
        assertTrue(user.tasks.get("3").rewarded);
    }
}
