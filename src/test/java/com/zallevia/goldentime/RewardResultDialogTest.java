/*
 * Tests RewardResultDialog inside a plain BaseActivity, for a signed-up user and a fresh ad
 * engine. It covers three cases: the coin amount counting up with the double button, the OK
 * button's ad interval read from PreferenceStore, and the exit flow from ExitGameManager through
 * ExitGameDialog to an extra reward. Each test collects the dialog's callback reports into a list
 * and asserts their order. The main looper is advanced by hand so the dialog's ads have loaded
 * before a result is shown.
 */
package com.zallevia.goldentime;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zallevia.goldentime.ui.base.BaseActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static com.zallevia.goldentime.Waits.shown;
import static com.zallevia.goldentime.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RewardResultDialogTest {
    private BaseActivity activity;

    @BeforeClass
    public static void server() {
        StandInServer.shared();
    }

    @Before
    public void start() {
        // Signing up again and resetting the ad engine before each test keeps one test's user and
        // ad state from affecting the next.
        Waits.signUp();
        Waits.freshAdEngine();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /** A wheel result with its ads loaded, reporting what it tells its caller. */
    private RewardResultDialog result(List<String> reports) {
        RewardResultDialog dialog = new RewardResultDialog(activity, "wheel");
        // Records each callback key and adds the multiplier only for "double_reward_ad", so
        // doubling a win is recorded as "double_reward_ad x2".
        dialog.setCallback((key, num) -> reports.add(key + (key.equals("double_reward_ad") ? " x" + num : "")));
        // Runs two seconds of main-looper time so the ads requested when the dialog was built
        // finish loading before showResult is called.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return dialog;
    }

    @Test
    public void aWonAmountCountsUpAndTheDoubleButtonPlaysTheAdAndReportsIt() {
        List<String> reports = new ArrayList<>();
        RewardResultDialog dialog = result(reports);
        dialog.showResult(500L, 0L);
        // The coin text counts up over time, so the test waits for the final "500" instead of
        // reading it straight after showResult.
        until(() -> "500".contentEquals(((TextView) dialog.findViewById(R.id.coinView)).getText()));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.doubleView).getVisibility());
        assertEquals("x 2", ((TextView) dialog.findViewById(R.id.free_play_text_view)).getText().toString());

        dialog.findViewById(R.id.doubleButton).performClick();
        // One click produces two reports: "dimissed" comes first, then the doubled reward. The
        // assertion below fixes that order.
        until(() -> reports.size() == 2);
        assertEquals(List.of("dimissed", "double_reward_ad x2"), reports);
    }

    @Test
    public void okPlaysTheAdOnlyEveryNthTime() {
        List<String> reports = new ArrayList<>();
        // With the wheel interval set to 6, this OK click must play the ad and report
        // "ok_reward_ad".
        PreferenceStore.getInstance().putInt("ok_btn_ad_interval_wheel", 6);
        RewardResultDialog dialog = result(reports);
        dialog.showResult(100L, 0L);
        dialog.findViewById(R.id.close_ad).performClick();
        until(() -> reports.contains("ok_reward_ad"));

        reports.clear();
        // With the interval set to 7, the next OK click must only close the dialog, without
        // playing an ad.
        PreferenceStore.getInstance().putInt("ok_btn_ad_interval_wheel", 7);
        RewardResultDialog next = result(reports);
        next.showResult(100L, 0L);
        next.findViewById(R.id.close_ad).performClick();
        until(() -> !next.isShowing());
        // The test waits two more seconds after the dialog closes, so a late ad report would show
        // up before the check that only "dimissed" arrived.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("dimissed"), reports);
    }

    @Test
    public void theExitOffersFreeCoinsAndTheWatchedAdShowsTheExtraReward() {
        // The exit type and the toast count stored under the key prefixed with "wheel" are what
        // maybeShowExitToast reads before it shows ExitGameDialog.
        ExitGameManager.INSTANCE.setExitGameType("wheel");
        PreferenceStore.getInstance().putInt("wheelextraToastCount", 2);
        ExitGameManager.INSTANCE.maybeShowExitToast(activity);
        until(() -> shown(ExitGameDialog.class) != null);
        shown(ExitGameDialog.class).findViewById(R.id.freeButton).performClick();

        until(() -> shown(RewardResultDialog.class) != null);
        RewardResultDialog extra = shown(RewardResultDialog.class);
        until(() -> "500".contentEquals(((TextView) extra.findViewById(R.id.coinView)).getText()));
        // The last two user/reward requests must carry reward_type 5 and then 6: the free-coins
        // request is sent before the one for the extra reward.
        List<com.google.gson.JsonObject> rewards = StandInServer.shared().requests("user/reward");
        assertEquals(5, rewards.get(rewards.size() - 2).get("reward_type").getAsInt());
        assertEquals(6, rewards.get(rewards.size() - 1).get("reward_type").getAsInt());
    }
}
