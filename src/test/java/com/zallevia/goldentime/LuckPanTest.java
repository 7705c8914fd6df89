/*
 * Robolectric tests of the luck wheel screen, run against the shared server from
 * StandInServer.shared(), with a new user signed up before each test. openWheel fetches the wheel
 * config through ApiManager and starts LuckPanActivity with it. It then waits until the screen's
 * own status request reaches the server, and it keeps the controller in opened so a test can later
 * drive the lifecycle. The tests script server replies with answerNext and change the server-side
 * user's counters directly. They then tap the free-spin button and check the logged requests, the
 * toasts, the result dialog and the header coins.
 */
package com.zallevia.goldentime;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zallevia.goldentime.common.bean.LuckWheelConfigBean;
import com.zallevia.goldentime.ui.luckpan.LuckPanActivity;
import com.zallevia.goldentime.widget.CountDownTextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LuckPanTest {
    /**
     * The server-side record of the user signed up in signIn. Tests change its coins, spin counts
     * and timestamps directly to steer what later requests return.
     */
    private StandInServer.User user;
    /** The screen openWheel opened last. */
    private ActivityController<LuckPanActivity> opened;

    @BeforeClass
    public static void server() {
        // Touching the shared server once per class makes it exist before any test signs up or
        // sends a request.
        StandInServer.shared();
    }

    @Before
    public void signIn() {
        user = Waits.signUp();
        // A first request starts the user's day (the server resets the daily counters then).
        AtomicReference<Object> status = new AtomicReference<>();
        ApiManager.getApiService().getLuckWheelStatus().setOnSuccess(status::set).execute();
        // Blocks until the status reply has been stored, so the day has started before a test
        // opens the wheel.
        Await.value(status::get);
    }

    /** Opens the wheel the way GameNavigator does: the fetched config as the Luck_Config extra. */
    private LuckPanActivity openWheel() {
        AtomicReference<LuckWheelConfigBean> config = new AtomicReference<>();
        // The config is fetched the same way the app fetches it and passed in whole, so the screen
        // starts with its slots already known.
        ApiManager.getApiService().getLuckWheelConfig().setOnSuccess(config::set).execute();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LuckPanActivity.class)
                .putExtra("Luck_Config", Await.value(config::get));
        // Counting the status requests first lets the wait below tell the screen's own status
        // request apart from the ones sent by signIn or by an earlier openWheel.
        int before = StandInServer.shared().requests("user/wheel/status/v2").size();
        opened = Robolectric.buildActivity(LuckPanActivity.class, intent).setup();
        LuckPanActivity wheel = opened.get();
        Await.value(() -> StandInServer.shared().requests("user/wheel/status/v2").size() > before);
        // The extra 200 ms of main-looper time lets work posted by the status reply run before the
        // test taps anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return wheel;
    }

    /**
     * Clears earlier toasts, taps the free-spin button and runs the main looper until idle. It
     * returns the latest toast text, which Robolectric gives as null if the tap showed no toast.
     */
    private String tapFree(LuckPanActivity wheel) {
        ShadowToast.reset();
        wheel.findViewById(R.id.free_play_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aFreeSpinStopsOnTheServersSlotShowsThePrizeAndItsDoubleReachesTheHeader() {
        LuckPanActivity wheel = openWheel();
        // The server's pick: slot id 4 (500 coins), new totals 12345 coins and 67 cents.
        StandInServer.shared().answerNext("user/wheel/play/v2",
                "{\"code\":0,\"error\":\"\",\"data\":{\"wid\":4,\"coin\":12345,\"cash\":67}}");
        // The server-side user gets the same coin total as the scripted reply, and lastReward
        // records the 500-coin prize. The test expects the double request to add that prize once
        // more: 12345 + 500 = 12845, the header total checked at the end.
        user.coins = 12345;
        user.lastReward.put("wheel", 500L);
        TextView freeLabel = wheel.findViewById(R.id.free_play_text_view);
        // A user whose day has just started sees the free-play text followed by (0/6).
        assertEquals(wheel.getString(R.string.wheel_free_play) + "(0/6)", freeLabel.getText().toString());

        int before = StandInServer.shared().requests("user/wheel/play/v2").size();
        wheel.findViewById(R.id.free_play_button).performClick();
        List<JsonObject> plays = Await.value(() -> {
            List<JsonObject> p = StandInServer.shared().requests("user/wheel/play/v2");
            return p.size() > before ? p : null;
        });
        // wheel_type 1 marks the spin as a free one; the last test sees 2 for a spin that goes
        // through an ad.
        assertEquals(1, plays.get(before).get("wheel_type").getAsInt());
        // The button turning disabled shows that the spin has begun.
        Await.value(() -> !wheel.findViewById(R.id.free_play_button).isEnabled());
        // The spin, then the 500 ms pause before the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // The latest dialog must be the reward result dialog, showing the 500 coins the server
        // picked for slot 4.
        Dialog result = Ticks.value(ShadowDialog::getLatestDialog);
        assertTrue(result instanceof RewardResultDialog && result.isShowing());
        assertEquals("500", ((TextView) result.findViewById(R.id.coinView)).getText().toString());
        // The double view may not be visible at once, so the test waits for it before tapping
        // double.
        Ticks.value(() -> result.findViewById(R.id.doubleView).getVisibility() == View.VISIBLE ? true : null);

        // Double: a rewarded ad, then the server doubles and the doubled coins show.
        result.findViewById(R.id.doubleButton).performClick();
        // The double request reaching the server shows that the rewarded ad finished. The dialog
        // must still be showing afterwards.
        Ticks.value(() -> StandInServer.shared().requests("user/wheel/double/reward").isEmpty() ? null : true);
        Ticks.value(() -> result.isShowing() ? true : null);
        result.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // After the dismiss and an idle looper, UserStatusManager must hold 12845 coins, the 12345
        // total plus the doubled 500.
        assertEquals(12845, UserStatusManager.getInstance().getCoin());
    }

    @Test
    public void withoutTheConfigExtraTheWheelFetchesItsSlotsAndLeavingJustAfterTheStopIsSafe() throws Exception {
        // Built without an intent, so no Luck_Config extra reaches the screen and it must request
        // the config itself.
        ActivityController<LuckPanActivity> screen = Robolectric.buildActivity(LuckPanActivity.class).setup();
        TextView freeLabel = screen.get().findViewById(R.id.free_play_text_view);
        // The label ending in /6) shows that the status reply has been applied.
        Await.value(() -> freeLabel.getText().toString().endsWith("/6)"));
        // Time for the config reply, asked for before the status.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        View free = screen.get().findViewById(R.id.free_play_button);
        free.performClick();
        // The spin starts: the slots are there for the server's pick.
        Await.value(() -> !free.isEnabled());
        // The turntable stops on its first frame here and reports 500 ms later; the screen is left
        // in between.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The screen is left between the stop and the delayed report. The following second of
        // looper time lets the report fire on a destroyed screen, and the test passes as long as
        // nothing throws.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aStatusReplyAfterTheScreenIsLeftStartsNoCoolDown() throws Exception {
        LuckPanActivity wheel = openWheel();
        // Three ad spins stamped now put the user inside the cool-down window, so a status reply
        // that reached the screen would start the countdown.
        long now = System.currentTimeMillis();
        user.adSpinTimes.add(now);
        user.adSpinTimes.add(now);
        user.adSpinTimes.add(now);
        int before = StandInServer.shared().requests("user/wheel/status/v2").size();
        // A finished spin asks for the status, and the user leaves before the reply.
        wheel.endAnimation(0);
        wheel.finish();
        opened.pause().stop().destroy();
        // Waits for the status request sent by the finished spin. It then gives the reply ten
        // rounds of 50 ms to arrive and be handled on the main looper.
        Await.value(() -> StandInServer.shared().requests("user/wheel/status/v2").size() > before);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        CountDownTextView coolDown = wheel.findViewById(R.id.luck_pan_count_down_text_view);
        // Zero remaining seconds shows that the late reply started no countdown on the screen that
        // was left.
        assertEquals(0, coolDown.getRemainingSeconds());
    }

    @Test
    public void theFreeButtonChecksTheCoolDownThenTheDailyLimitThenTheFreeCount() {
        // Three ad spins stamped now plus five ad spins used today make both the cool-down and the
        // daily limit apply. The toast must name the cool-down, so the cool-down is checked first.
        long now = System.currentTimeMillis();
        user.adSpinTimes.add(now);
        user.adSpinTimes.add(now);
        user.adSpinTimes.add(now);
        user.adSpins = 5;
        // Only the text before the first % of the format string is compared, because the rest is
        // filled in when the toast is built.
        assertTrue(tapFree(openWheel()).startsWith(
                RuntimeEnvironment.getApplication().getString(R.string.lucky_cool_time).split("%")[0]));

        // Without the timestamps there is no cool-down left, so the five used ad spins bring the
        // daily-count toast.
        user.adSpinTimes.clear();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.lucky_every_day_count),
                tapFree(openWheel()));

        // With ad spins back at zero and freeSpins at 1, both earlier checks pass and the tap goes
        // on to a spin.
        user.adSpins = 0;
        user.freeSpins = 1;
        int before = StandInServer.shared().requests("user/wheel/play/v2").size();
        tapFree(openWheel());
        // The free spin is used, so the spin goes through a rewarded ad (its clock runs here).
        JsonObject play = Ticks.value(() -> {
            List<JsonObject> p = StandInServer.shared().requests("user/wheel/play/v2");
            return p.size() > before ? p.get(before) : null;
        });
        // wheel_type 2 marks the ad-backed spin, against 1 for a free one.
        assertEquals(2, play.get("wheel_type").getAsInt());
    }
}
