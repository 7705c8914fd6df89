/*
 * Tests the daily check-in and the lucky draw against the shared StandInServer, whose User record
 * shows what the server credited. Each test signs up a fresh user, zeroes the stored check-in
 * ad-click count, resets the ad engine and builds a BaseActivity to host the dialogs. load fetches
 * the check-in list and blocks until its success callback runs. The cases are a full week that
 * wraps to day 1, a claim followed by ad boosts, an empty list, and a draw whose result is read
 * back from the drawn bitmap.
 */
package com.zallevia.goldentime;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallevia.goldentime.ui.base.BaseActivity;
import com.zallevia.goldentime.ui.checkin.LuckyDrawDialog;
import com.zallevia.goldentime.ui.checkin.LuckyDrawView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.stream.Collectors;

import standin.StandInServer;

import static com.zallevia.goldentime.Waits.shown;
import static com.zallevia.goldentime.Waits.until;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckInTest {
    private BaseActivity activity;
    private StandInServer.User user;

    @BeforeClass
    public static void server() {
        StandInServer.shared();
    }

    @Before
    public void start() {
        user = Waits.signUp();
        PreferenceStore.getInstance().putInt("checkin_ad_click_count", 0);
        Waits.freshAdEngine();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    private void load(CheckInManager manager) {
        // A one-element array lets the lambda set the flag that until polls.
        boolean[] loaded = {false};
        manager.loadCheckInList(bean -> loaded[0] = true, e -> { }, () -> { });
        until(() -> loaded[0]);
    }

    @Test
    public void aWeekOfCheckInsMovesTodayAndTomorrowAlongAndWraps() {
        CheckInManager manager = new CheckInManager();
        for (int day = 1; day <= 7; day++) {
            load(manager);
            assertEquals(day, manager.getCurrentDay().getDay());
            assertEquals(1, manager.getCurrentDay().getStatus());
            // Tomorrow wraps at the end of the week: on day 7, 7 % 7 + 1 gives 1.
            assertEquals(day % 7 + 1, manager.getNextDay().getDay());
            boolean[] claimed = {false};
            manager.claimReward(activity, () -> claimed[0] = true);
            until(() -> claimed[0]);
            load(manager);
            assertEquals(day, manager.getCurrentDay().getDay());
            // Today's status goes from 1 before the claim to 2 after it, and the checked count
            // grows by one each day.
            assertEquals(2, manager.getCurrentDay().getStatus());
            assertEquals(day, manager.getCheckedCount());
            user.lastCheckInDay = Long.MIN_VALUE; // the next day comes
        }
        assertEquals(1, manager.getNextDay().getDay());
        // Coin and cash totals the list reports after all seven days have been claimed.
        assertEquals(3100, manager.getTotalCoin());
        assertEquals(10, manager.getTotalCash());
        assertEquals(user.coins, UserStatusManager.getInstance().getCoin());
    }

    @Test
    public void claimingTodayCreditsItThenTheAdBoostsGoX2ThenX4() {
        CheckInManager manager = new CheckInManager();
        load(manager);
        LuckyCheckInDialog dialog = new LuckyCheckInDialog(activity, manager);
        dialog.show();
        // The grid holds one cell per day of the week.
        assertEquals(7, ((RecyclerView) dialog.findViewById(R.id.checkInGridView)).getAdapter().getItemCount());
        TextView button = dialog.findViewById(R.id.checkInButton);
        // The first tap claims today's reward, which shows up as 100 coins both on the server and
        // in UserStatusManager.
        button.performClick();
        until(() -> shown(LuckyBaseDialog.class) != null);
        assertEquals(100, user.coins);
        assertEquals(100, UserStatusManager.getInstance().getCoin());
        shown(LuckyBaseDialog.class).dismiss();

        dialog.show();
        // Reopening after the claim offers the first ad boost. After it the button shows x 4, and
        // a second boost ends on the success text.
        assertEquals(activity.getString(R.string.double_2), button.getText().toString());
        button.performClick();
        until(() -> "x 4".contentEquals(button.getText()));
        button.performClick();
        until(() -> activity.getString(R.string.check_in_success).contentEquals(button.getText()));
        List<Integer> boosts = StandInServer.shared().requests("double/reward/v1").stream()
                .map(r -> r.get("reward_double").getAsInt()).collect(Collectors.toList());
        // Two boost requests went out, in order with reward_double 1 and 2. The coin total is the
        // 100-coin claim plus 100 and 200 from the boosts, so 400.
        assertEquals(List.of(1, 2), boosts);
        assertEquals(100 + 100 + 200, UserStatusManager.getInstance().getCoin());
    }

    @Test
    public void anEmptyListLeavesTheDialogWorking() {
        // The server answers the list once with no days at all.
        StandInServer.shared().answerNext("game/signin/list", "{\"code\":0,\"error\":\"\",\"data\":{\"list\":[]}}");
        CheckInManager manager = new CheckInManager();
        load(manager);
        LuckyCheckInDialog dialog = new LuckyCheckInDialog(activity, manager);
        dialog.show();
        // Tapping the check-in button with no days must not fail, and the grid stays empty.
        dialog.findViewById(R.id.checkInButton).performClick();
        assertEquals(0, ((RecyclerView) dialog.findViewById(R.id.checkInGridView)).getAdapter().getItemCount());
    }

    @Test
    public void theLuckyDrawStopsOnTheServersNumberCreditsItAndTheAdDoublesIt() {
        new LuckyDrawDialog(activity, 7).show();
        LuckyDrawView grid = shown(LuckyDrawDialog.class).findViewById(R.id.drawView);
        // Waits until the grid is fully shown before drawing it or touching it.
        until(() -> grid.getAlpha() == 1f);
        // Lays the grid out at exactly 300 by 300 px, so cell positions can be computed below.
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 300);
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        grid.draw(new Canvas(picture));
        // The down and up events land at the centre, which is cell 4, the one the labelled cells
        // surround.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 150, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 150, 150, 0));

        until(() -> shown(LuckyBaseDialog.class) != null);
        // The prize is the server's as drawn, without the double.
        long drawn = user.luckySelected;
        assertEquals(drawn, user.coins);
        // The server's labels fill cells 0 to 3 and 5 to 8; the run stops on the drawn one.
        int label = List.of("100", "200", "300", "500", "800", "1000", "1500", "2000").indexOf(String.valueOf(drawn));
        // Labels skip cell 4. For example, the label at index 4 lands in cell 5, while index 3
        // stays in cell 3.
        int cell = label < 4 ? label : label + 1;
        int pad = LuckyDrawView.dpToPx(6);
        // Three cells and four pads span the 300 px, so with pad p each cell side is (300 - 4p) /
        // 3.
        int cellSide = (300 - 4 * pad) / 3;
        grid.draw(new Canvas(picture));
        // Samples a pixel 12 px inside the drawn cell's left edge and halfway down, in column cell
        // % 3 and row cell / 3, and expects the asserted colour there. For example, cell 5 is
        // column 2, row 1.
        assertEquals(0xFFFBC01B, picture.getPixel(pad + cell % 3 * (cellSide + pad) + 12, pad + cell / 3 * (cellSide + pad) + cellSide / 2));

        long before = UserStatusManager.getInstance().getCoin();
        // The result dialog's button takes the doubling: the client gains the drawn amount again,
        // the server total reaches twice it, and the request carries multiple 2.
        shown(LuckyBaseDialog.class).findViewById(R.id.button).performClick();
        until(() -> UserStatusManager.getInstance().getCoin() == before + drawn);
        assertEquals(2 * drawn, user.coins);
        assertEquals(2, StandInServer.shared().requests("luckydraw").get(0).get("multiple").getAsInt());
    }
}
