/*
 * Robolectric tests of the lotto flow. They cover LottoNavigator's choice between
 * LottoChooseActivity and LottoResultActivity, number picking in the chooser, and the result
 * screen's tickets, countdown and prize line. Each test signs up a fresh user and cancels the
 * CountDownManager countdown. It then drives views by id and reads their texts back. Server data
 * comes from the user record's fields (lottoPicks, lottoOpenTime, lottoWinning) or is forced with
 * answerNext and body().
 */
package com.zallevia.goldentime;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zallevia.goldentime.common.bean.HomeStatus;
import com.zallevia.goldentime.common.bean.LottoCardBean;
import com.zallevia.goldentime.ui.lotto.LottoChooseActivity;
import com.zallevia.goldentime.ui.lotto.LottoResultActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp") // room for the whole number grid under the banner
public class LottoTest {
    private StandInServer.User user;

    @BeforeClass
    public static void server() {
        StandInServer.shared();
    }

    @Before
    public void signIn() {
        user = Waits.signUp();
        // Cancelled so no countdown from an earlier test is still running when this one starts.
        CountDownManager.getInstance().cancelCountDown();
    }

    /**
     * 100 ms of main-looper time, enough for the UI updates posted after a tap in these tests.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of a LottoBallView's balls. */
    private static List<String> balls(View ballView) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) ballView).getChildCount(); i++) {
            texts.add(text(((ViewGroup) ballView).getChildAt(i), R.id.ball_number_text_view));
        }
        return texts;
    }

    private static void tapNumber(FragmentActivity screen, int number) {
        RecyclerView grid = screen.findViewById(R.id.rv_lotto);
        grid.findViewHolderForAdapterPosition(number - 1).itemView.findViewById(R.id.tv_num).performClick();
        idle();
    }

    /**
     * The texts of the given slots in slot order; an empty slot shows the unknown string.
     */
    private static List<String> picks(FragmentActivity chooser, int[] slots) {
        List<String> texts = new ArrayList<>();
        for (int slot : slots) {
            texts.add(text(chooser.getWindow().getDecorView(), slot));
        }
        return texts;
    }

    /** The lowest number of the first row not in a slot. */
    private static int unpicked(FragmentActivity chooser, int[] slots) {
        // Counts up from 1 until a number is not among the slot texts: with slots 3, 1, 7 and two
        // empty, the result is 2.
        List<String> taken = picks(chooser, slots);
        int n = 1;
        while (taken.contains(String.valueOf(n))) {
            n++;
        }
        return n;
    }

    /**
     * Card_status is the value the navigator forwards from HomeStatus.lottery_status; these tests
     * use 2 for the tickets and countdown and 3 for the prize line.
     */
    private ActivityController<LottoResultActivity> openResult(int cardStatus) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LottoResultActivity.class)
                .putExtra("Card_status", cardStatus);
        return Robolectric.buildActivity(LottoResultActivity.class, intent).setup();
    }

    /**
     * Wraps data in a success envelope: body("{\"list\":[]}") gives
     * {"code":0,"error":"","data":{"list":[]}}.
     */
    private static String body(String data) {
        return "{\"code\":0,\"error\":\"\",\"data\":" + data + "}";
    }

    @Test
    public void openLottoStoresTheRuleAndOpensTheChooserOrTheResultsOnceNumbersArePicked() {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // With no numbers picked, openLotto stores the lotto rule from the server (match 1 pays
        // 100) and opens the chooser.
        LottoNavigator.openLotto(home);
        Intent next = Await.value(() -> shadowOf(home).getNextStartedActivity());
        assertEquals(LottoChooseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(100, PreferenceStore.getInstance().getLottoRuleBean().getMatch_1_reward().getAmount());

        HomeStatus picked = new HomeStatus();
        // lottery_status 2 makes openLotto open the result screen and forward the 2 as
        // Card_status.
        picked.lottery_status = 2;
        UserStatusManager.getInstance().setHomeStatus(picked);
        LottoNavigator.openLotto(home);
        next = Await.value(() -> shadowOf(home).getNextStartedActivity());
        assertEquals(LottoResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("Card_status", 0));
        // Reset so that the shared UserStatusManager does not carry this status into other tests.
        UserStatusManager.getInstance().setHomeStatus(null);
    }

    @Test
    public void fiveDistinctNumbersThenASixthAreSubmittedAndTheResultScreenOpens() throws Exception {
        LottoChooseActivity chooser = Robolectric.buildActivity(LottoChooseActivity.class).setup().get();
        idle();
        View button = chooser.findViewById(R.id.buttonTextView);
        // Quick Pick: five distinct numbers of 1..60.
        button.performClick();
        idle();
        Set<Integer> quick = new HashSet<>();
        int[] slots = {R.id.tv_num1, R.id.tv_num2, R.id.tv_num3, R.id.tv_num4, R.id.tv_num5};
        for (int slot : slots) {
            int n = Integer.parseInt(text(chooser.getWindow().getDecorView(), slot));
            assertTrue(n >= 1 && n <= 60);
            quick.add(n);
        }
        // A set of size 5 proves the five quick-pick numbers are distinct.
        assertEquals(5, quick.size());
        // With all five slots filled, the button reads Continue instead of quick_pick.
        assertEquals(chooser.getString(R.string.Continue), ((TextView) button).getText().toString());

        // A tap on a ball clears its slot; the next number taken fills the lowest empty slot.
        chooser.findViewById(R.id.tv_num4).performClick();
        idle();
        // Clearing slots 4 and 2 leaves two slots empty, and the button goes back to quick_pick.
        chooser.findViewById(R.id.tv_num2).performClick();
        idle();
        assertEquals(chooser.getString(R.string.quick_pick), ((TextView) button).getText().toString());
        int first = unpicked(chooser, slots);
        // The first free number fills tv_num2, the lower of the two empty slots, not tv_num4.
        tapNumber(chooser, first);
        assertEquals(String.valueOf(first), text(chooser.getWindow().getDecorView(), R.id.tv_num2));
        // A second tap on it gives it back.
        tapNumber(chooser, first);
        assertEquals(chooser.getString(R.string.unknown), text(chooser.getWindow().getDecorView(), R.id.tv_num2));
        // Taken again into tv_num2, so the next number taken has to land in tv_num4.
        tapNumber(chooser, first);
        int second = unpicked(chooser, slots);
        tapNumber(chooser, second);
        assertEquals(String.valueOf(second), text(chooser.getWindow().getDecorView(), R.id.tv_num4));
        // With five taken, another number is not taken.
        List<String> five = picks(chooser, slots);
        // All five slots are filled, so tapping a sixth free number changes none of them.
        tapNumber(chooser, unpicked(chooser, slots));
        assertEquals(five, picks(chooser, slots));

        Thread.sleep(1100); // the button takes one tap a second
        // Continue moves on to the sixth-number step, where lotto_five_ball shows the five picks
        // in slot order.
        button.performClick();
        idle();
        assertEquals(five, balls(chooser.findViewById(R.id.lotto_five_ball)));
        // At this step the pick shows in tv_num3, and a second tap replaces the first: 7 and then
        // 8 leaves 8, and the button now reads submit.
        tapNumber(chooser, 7);
        tapNumber(chooser, 8);
        assertEquals("8", text(chooser.getWindow().getDecorView(), R.id.tv_num3));
        View submit = chooser.findViewById(R.id.buttonTextView);
        assertEquals(chooser.getString(R.string.submit), ((TextView) submit).getText().toString());
        submit.performClick();

        Intent next = Await.value(() -> shadowOf(chooser).getNextStartedActivity());
        assertEquals(LottoResultActivity.class.getName(), next.getComponent().getClassName());
        // The request carries num_1 to num_5 in slot order and num_6 on its own; the server keeps
        // them joined with commas, the five first.
        JsonObject sent = StandInServer.shared().requests("game/lottery").get(0);
        for (int i = 1; i <= 5; i++) {
            assertEquals(five.get(i - 1), sent.get("num_" + i).getAsString());
        }
        assertEquals(8, sent.get("num_6").getAsInt());
        assertEquals(user.lottoPicks.get(0), String.join(",", five) + ",8");
        // The picks are also saved locally under lotto_numbers, and the chooser finishes.
        assertNotNull(PreferenceStore.getInstance().getString("lotto_numbers", null));
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void theTicketsShowWithTheCountdownAndAtZeroTheDrawIsFetched() {
        // An empty record list shows no ticket and starts no countdown.
        StandInServer.shared().answerNext("game/lottery/record", body("{\"list\":[]}"));
        ActivityController<LottoResultActivity> empty = openResult(2);
        Await.value(() -> empty.get().findViewById(R.id.tv_result).getVisibility() == View.VISIBLE);
        // With no ticket, the countdown text stays empty.
        assertEquals("", text(empty.get().getWindow().getDecorView(), R.id.lotto_count_down_time));
        // The empty screen is torn down so only one result screen is live for the rest of the
        // test.
        empty.pause().stop().destroy();

        long now = System.currentTimeMillis() / 1000;
        // Picks are stored as "23,5,40,12,8,17"; the screen sorts the first five by value and
        // keeps the sixth last: 5, 8, 12, 23, 40, then 17.
        user.lottoPicks.add("23,5,40,12,8,17");
        // A draw 600 s ahead gives a countdown in the form "0h Nm".
        user.lottoOpenTime = now + 600;
        LottoResultActivity result = openResult(2).get();
        View own = result.findViewById(R.id.lotto_own_ball_view);
        Await.value(() -> ((ViewGroup) own).getChildCount() == 6);
        assertEquals(List.of("5", "8", "12", "23", "40", "17"), balls(own));
        idle();
        assertTrue(text(result.getWindow().getDecorView(), R.id.lotto_count_down_time).matches("0h \\d+m"));

        // The draw time moves into the past and the looper advances 601 s, past the countdown's
        // end. The screen then fetches the draw, and its balls read lottoWinning in server order
        // once no unknown placeholder remains.
        user.lottoOpenTime = now - 1;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(601));
        View drawn = result.findViewById(R.id.lotto_result_ball_view);
        Await.value(() -> !balls(drawn).contains(result.getString(R.string.unknown)));
        assertEquals(user.lottoWinning, String.join(",", balls(drawn)));
        // The test accepts either the win panel or the try-again panel, since only the drawn balls
        // are compared with the server.
        assertTrue(result.findViewById(R.id.rl_win).getVisibility() == View.VISIBLE
                || result.findViewById(R.id.rl_try_again).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aCardWithOneDrawnNumberGivesThatNumber() {
        // A single number with no comma still gives a one-element array.
        LottoCardBean.CardItem card = new LottoCardBean.CardItem();
        card.setPicked_num("7");
        assertArrayEquals(new String[]{"7"}, card.getPickedLottoNumber());
    }

    @Test
    public void thePrizeLineShowsCashOrCoinsOrTryAgain() {
        // Three prize answers for the same winning and picked numbers: cash only, coins only, and
        // neither.
        String[] answers = {"\"cash\":150,\"coin\":0", "\"cash\":0,\"coin\":2000", "\"cash\":0,\"coin\":0"};
        List<LottoResultActivity> screens = new ArrayList<>();
        for (String prize : answers) {
            StandInServer.shared().answerNext("game/lottery/result",
                    body("{\"winning_num\":\"1,2,3,4,5,6\",\"picked_num\":[\"1,2,3,4,5,9\"]," + prize + "}"));
            // Status 3 shows the drawn result; the wait ends when rl_watting is hidden.
            ActivityController<LottoResultActivity> screen = openResult(3);
            Await.value(() -> screen.get().findViewById(R.id.rl_watting).getVisibility() == View.GONE);
            screens.add(screen.get());
            // Each screen is destroyed before the next answer is queued, so each answerNext is
            // read by its own screen; the kept references still allow reading views afterwards.
            screen.pause().stop().destroy();
        }
        // Cash is in cents and coins use digit grouping: 150 shows as "$1.50" and 2000 as "2,000",
        // both in tv_result_cash.
        assertEquals("$1.50", text(screens.get(0).getWindow().getDecorView(), R.id.tv_result_cash));
        assertEquals("2,000", text(screens.get(1).getWindow().getDecorView(), R.id.tv_result_cash));
        assertEquals(View.VISIBLE, screens.get(1).findViewById(R.id.rl_win).getVisibility());
        // With no cash and no coins the win panel is hidden and try-again is shown.
        assertEquals(View.GONE, screens.get(2).findViewById(R.id.rl_win).getVisibility());
        assertEquals(View.VISIBLE, screens.get(2).findViewById(R.id.rl_try_again).getVisibility());
    }
}
