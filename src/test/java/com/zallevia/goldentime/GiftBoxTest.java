/*
 * Robolectric tests of GiftBox, a view whose tap plays an ad and grants coins, and of the
 * Get5000View countdown. Before each test a new user with 60000 coins is signed up, and the local
 * status is refreshed until it agrees with the server. The box is then set as the content of a
 * bare activity. The box keeps its daily state in PreferenceStore under coin_gift_day4, a day of
 * the year, and coin_gift_count4, the claims made that day. The tests seed these keys, call
 * checkBoxStatus, and read the outcome from visibility, the user/reward requests and the stored
 * values.
 */
package com.zallevia.goldentime;

import android.view.View;
import android.widget.TextView;

import com.zallevia.goldentime.ui.base.BaseActivity;
import com.zallevia.goldentime.ui.common.Get5000View;
import com.zallevia.goldentime.ui.common.GiftBox;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import standin.StandInServer;

import static com.zallevia.goldentime.Waits.shown;
import static com.zallevia.goldentime.Waits.until;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GiftBoxTest {
    private BaseActivity activity;
    private GiftBox box;

    @BeforeClass
    public static void server() {
        StandInServer.shared();
    }

    /** A user rich enough for the gift box, and the box on a screen. */
    @Before
    public void start() throws Exception {
        StandInServer.User user = Waits.signUp();
        // The coins are set on the server's user record; the local balance follows only after
        // refreshStatus, so setup waits until it reads 60000.
        user.coins = 60000;
        UserStatusManager.getInstance().refreshStatus();
        until(() -> UserStatusManager.getInstance().getCoin() == 60000);
        Waits.freshAdEngine();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        box = new GiftBox(activity);
        activity.setContentView(box);
    }

    /**
     * The day the box compares against: server time in seconds, times 1000, read in UTC as a day
     * of the year; a server time of 86400 gives day 2.
     */
    private static int serverDay() {
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        day.setTimeInMillis(PreferenceStore.getInstance().getServerTime() * 1000);
        return day.get(Calendar.DAY_OF_YEAR);
    }

    @Test
    public void aTapPlaysTheAdAndTheCoinsComeWhenTheResultCloses() {
        // Day 0 never equals a day of the year, which runs from 1 to 366, so the box treats today
        // as a fresh day.
        PreferenceStore.getInstance().putInt("coin_gift_day4", 0);
        box.checkBoxStatus();
        until(() -> box.getVisibility() == View.VISIBLE);

        box.performClick();
        until(() -> shown(RewardResultDialog.class) != null);
        RewardResultDialog result = shown(RewardResultDialog.class);
        // The result dialog shows 200 coins, yet the balance is still 60000 while it is open.
        assertEquals("200", ((TextView) result.findViewById(R.id.coinView)).getText().toString());
        List<JsonObject> rewards = StandInServer.shared().requests("user/reward");
        // The latest user/reward request carries reward_type 4.
        assertEquals(4, rewards.get(rewards.size() - 1).get("reward_type").getAsInt());
        assertEquals(60000, UserStatusManager.getInstance().getCoin());

        // Closing the result credits the 200 coins (60000 to 60200) and records one claim for the
        // day.
        result.findViewById(R.id.close_ad).performClick();
        until(() -> UserStatusManager.getInstance().getCoin() == 60200);
        assertEquals(1, PreferenceStore.getInstance().getInt("coin_gift_count4", 0));
    }

    @Test
    public void aNewDayStartsTheCountAgainAndCode9014HidesTheBoxForTheDay() {
        // Day 1 with 10 claims: unless today is day 1, the stored day differs, so the box still
        // shows. The claim then stores today's day and restarts the count at 1.
        PreferenceStore.getInstance().putInt("coin_gift_day4", 1);
        PreferenceStore.getInstance().putInt("coin_gift_count4", 10);
        box.checkBoxStatus();
        until(() -> box.getVisibility() == View.VISIBLE);
        box.performClick();
        until(() -> shown(RewardResultDialog.class) != null);
        assertEquals(serverDay(), PreferenceStore.getInstance().getInt("coin_gift_day4", 0));
        assertEquals(1, PreferenceStore.getInstance().getInt("coin_gift_count4", 0));

        // The server's limit code 9014 hides the box at once and sets the count to 10, so a
        // recheck on the same day keeps it hidden.
        StandInServer.shared().failNext("user/reward", 9014, "reward limit reached");
        box.performClick();
        until(() -> box.getVisibility() == View.GONE);
        assertEquals(10, PreferenceStore.getInstance().getInt("coin_gift_count4", 0));
        // Once the server time is zeroed, the test waits for checkBoxStatus to store a positive
        // time again, and only then reads visibility.
        PreferenceStore.getInstance().setServerTime(0);
        box.checkBoxStatus();
        until(() -> PreferenceStore.getInstance().getServerTime() > 0);
        assertEquals(View.GONE, box.getVisibility());
    }

    @Test
    public void code9014OverAnEarlierStoredDayHidesTheBoxForToday() {
        // Same as the previous test but with no claims yet: 9014 alone must hide the box for
        // today, even though the stored day is old and the count was 0.
        PreferenceStore.getInstance().putInt("coin_gift_day4", 1);
        PreferenceStore.getInstance().putInt("coin_gift_count4", 0);
        box.checkBoxStatus();
        until(() -> box.getVisibility() == View.VISIBLE);
        StandInServer.shared().failNext("user/reward", 9014, "reward limit reached");
        box.performClick();
        until(() -> box.getVisibility() == View.GONE);
        PreferenceStore.getInstance().setServerTime(0);
        box.checkBoxStatus();
        until(() -> PreferenceStore.getInstance().getServerTime() > 0);
        assertEquals(View.GONE, box.getVisibility());
    }

    @Test
    public void theGet5000BannerShowsTheCountdown() {
        // End time 0 means no countdown is running, so get5000 starts a fresh five-minute one,
        // shown as "05 : 00".
        PreferenceStore.getInstance().putLong("get5000_end_time", 0);
        Get5000View banner = new Get5000View(activity);
        banner.get5000();
        TextView countdown = banner.findViewById(R.id.get5000CountDownView);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals("05 : 00", countdown.getText().toString());
    }
}
