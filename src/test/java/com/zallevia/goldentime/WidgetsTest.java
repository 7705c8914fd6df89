/*
 * Builds custom views in a BaseActivity under Robolectric with native graphics, so pixels drawn by
 * the wheel and the loading view can be read back, and moves the main looper's clock to run
 * countdowns and animations. It covers the CountDownHelper banner, the luck wheel stopping on a
 * chosen slot, a banner image set by attribute, CoinLayout following saved statuses,
 * NumberAnimTextView with text that is no number, GoldenLoadingView's measure and detach handling,
 * and ClearEditText's watchers. status and watcher build the fixtures these tests feed in.
 */
package com.zallevia.goldentime;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallevia.goldentime.common.bean.LuckWheelConfigBean;
import com.zallevia.goldentime.common.bean.StatusBean;
import com.zallevia.goldentime.common.widget.GoldenLoadingView;
import com.zallevia.goldentime.ui.base.BaseActivity;
import com.zallevia.goldentime.ui.common.CoinLayout;
import com.zallevia.goldentime.ui.common.Get5000View;
import com.zallevia.goldentime.ui.luckpan.LuckPanLayout;
import com.zallevia.goldentime.ui.luckpan.TurntableView;
import com.zallevia.goldentime.widget.ClearEditText;
import com.zallevia.goldentime.widget.NumberAnimTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** CountDownHelper is instrumented so that its wall clock follows the test's looper clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zallevia.goldentime.CountDownHelper")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    @Test
    public void get5000CountdownTicksDownThenFinishesAndResets() {
        // A zero end time lets start begin a new period; the first tick is expected at 05 : 00,
        // which is 300 seconds.
        PreferenceStore.getInstance().putLong("get5000_end_time", 0);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        List<String> seen = new ArrayList<>();
        CountDownHelper banner = new CountDownHelper(activity);
        banner.setListener(new CountDownHelper.CountDownListener() {
            @Override
            public void onTick(long secondsLeft) {
                // Splits seconds into minutes and seconds, e.g. 125 gives 125 / 60 = 2 and 125 %
                // 60 = 5, shown as 02 : 05.
                seen.add(String.format("%02d : %02d", secondsLeft / 60, secondsLeft % 60));
            }

            @Override
            public void onFinish() {
                seen.add("finish");
            }

            @Override
            public void onReset() {
                seen.add("reset");
            }
        });

        banner.start();
        // After 175 s of looper time the latest tick is 300 − 175 = 125 s, which is 02 : 05.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(175));
        assertEquals("05 : 00", seen.get(0));
        assertEquals("02 : 05", seen.get(seen.size() - 1));

        // 126 more seconds makes 301 in all, past the 300 s end, so the tail must be the
        // one-second tick, then finish and reset in that order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(126));
        assertEquals(List.of("00 : 01", "finish", "reset"), seen.subList(seen.size() - 3, seen.size()));
        assertFalse(banner.isRunning());
    }

    @Test
    public void wheelStopsWithTheServersSlotUnderThePointer() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        LuckPanLayout pan = new LuckPanLayout(activity);
        TurntableView wheel = new TurntableView(activity);
        pan.addView(wheel, 300, 300);
        pan.addView(new ImageView(activity), 10, 50);
        activity.setContentView(pan);
        List<LuckWheelConfigBean.WheelData> slots = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            LuckWheelConfigBean.WheelData slot = new LuckWheelConfigBean.WheelData();
            slot.setId(i + 1);
            // Indices 2 and 5 get reward type 2, the rest type 1; amounts run 100 to 800 with slot
            // ids 1 to 8.
            slot.setReward_type(i % 3 == 2 ? 2 : 1);
            slot.setAmount(100 * (i + 1));
            slots.add(slot);
        }
        wheel.setWheelDatas(slots);
        // Lets any work posted while the slots are set run before the spin begins.
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> ended = new ArrayList<>();
        pan.setAnimationEndListener(ended::add);

        // Spins to slot index 3 with 500 as the second argument; five seconds of looper time must
        // end the spin and fire the listener exactly once, with 3.
        pan.rotateToPosition(3, 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(List.of(3), ended);
        // Slots alternate two colours, so the odd slot 3 shows the second one under the pointer.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        wheel.draw(new Canvas(bitmap));
        // Samples x = 150, the wheel's horizontal centre, 10 px below its top edge.
        assertEquals(0xFFFF7043, bitmap.getPixel(150, 10));
    }

    @Test
    public void aBannerSetInTheLayoutIsShown() {
        PreferenceStore.getInstance().putLong("get5000_end_time", 0);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The attribute set is built in code so the constructor reads get5000Banner as it would
        // from a layout; matching constant states shows the same drawable resource was applied.
        Get5000View banner = new Get5000View(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.get5000Banner, "@drawable/ic_coin_big").build());
        ImageView image = banner.findViewById(R.id.get5000_bg);
        assertSame(activity.getDrawable(R.drawable.ic_coin_big).getConstantState(), image.getDrawable().getConstantState());
    }

    @Test
    public void aStatusChangingCoinsAndCashCountsBothToTheNewValues() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // One status is saved before CoinLayout exists and another after, so the layout must
        // follow a later change, not only read the value when built.
        UserStatusManager.getInstance().saveStatus(status(100, 100));
        CoinLayout amounts = new CoinLayout(activity);
        UserStatusManager.getInstance().saveStatus(status(200, 300));
        TextView coins = amounts.findViewById(R.id.coinView);
        TextView cash = amounts.findViewById(R.id.cashView);
        // Waited on because the figures count up over time; cash 300 must read as
        // formatCurrency(3.0), so the stored int is 100 times the shown amount.
        Waits.until(() -> coins.getText().toString().equals(CurrencyFormatter.formatNumber(200))
                && cash.getText().toString().equals(CurrencyFormatter.formatCurrency(3.0)));
    }

    /**
     * A status with only coin and cash set, fed to saveStatus by the CoinLayout test.
     */
    private static StatusBean status(long coins, int cash) {
        StatusBean status = new StatusBean();
        status.setCoin(coins);
        status.setCash(cash);
        return status;
    }

    @Test
    public void numberTextsThatAreNoNumbersAreShownAsGiven() {
        NumberAnimTextView number = new NumberAnimTextView(Robolectric.buildActivity(BaseActivity.class).setup().get());
        // Text that is not a number is shown exactly as given instead of being counted up from the
        // first argument.
        number.setNumberString("0", "12%");
        assertEquals("12%", number.getText().toString());
        number.setNumberString("0", "-");
        assertEquals("-", number.getText().toString());
    }

    @Test
    public void theLoadingDotFollowsTheLastMeasureAndStopsWhenDetached() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        int[] redraws = {0};
        // Counts invalidate calls, so the test can tell whether the turning animation keeps asking
        // for redraws.
        GoldenLoadingView loading = new GoldenLoadingView(activity, null) {
            @Override
            public void invalidate() {
                redraws[0]++;
                super.invalidate();
            }
        };
        loading.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // Measured at 100 and then 200 px; drawing at 200 afterwards checks that the last measure,
        // not the first, sizes the circle.
        loading.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        loading.layout(0, 0, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        loading.draw(new Canvas(bitmap));
        // Before it runs, the one dot sits at the top of the 200 px circle.
        assertEquals(0xFF, Color.alpha(bitmap.getPixel(100, 1)));

        // Taken off the screen as soon as it came on: its endless turn stops with it.
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(loading);
        root.removeView(loading);
        // The count is cleared only after detaching, so only redraws in the next 500 ms count, and
        // there must be none.
        redraws[0] = 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, redraws[0]);
    }

    @Test
    public void eachWatcherOfTheClearFieldHearsOnceAndCanBeRemoved() {
        ClearEditText field = new ClearEditText(Robolectric.buildActivity(BaseActivity.class).setup().get());
        List<String> heard = new ArrayList<>();
        TextWatcher first = watcher("first", heard);
        field.addTextChangedListener(first);
        field.addTextChangedListener(watcher("second", heard));
        field.setText("a");
        field.removeTextChangedListener(first);
        field.setText("b");
        // The removed watcher hears only "a" and the other hears both, so each change reaches each
        // attached watcher exactly once.
        assertEquals(List.of("first a", "second a", "second b"), heard);
    }

    /**
     * Records the name and the new text from afterTextChanged only; the other two callbacks do
     * nothing.
     */
    private static TextWatcher watcher(String name, List<String> heard) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                heard.add(name + " " + s);
            }
        };
    }
}
