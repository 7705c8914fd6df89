package com.zallevia.goldentime;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.ImageView;

import com.zallevia.goldentime.common.bean.LuckWheelConfigBean;
import com.zallevia.goldentime.ui.base.BaseActivity;
import com.zallevia.goldentime.ui.luckpan.LuckPanLayout;
import com.zallevia.goldentime.ui.luckpan.TurntableView;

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
import static org.robolectric.Shadows.shadowOf;

/** CountDownHelper is instrumented so that its wall clock follows the test's looper clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zallevia.goldentime.CountDownHelper")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    @Test
    public void get5000CountdownTicksDownThenFinishesAndResets() {
        PreferenceStore.getInstance().putLong2("get5000_end_time", 0);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        List<String> seen = new ArrayList<>();
        CountDownHelper banner = new CountDownHelper(activity);
        banner.setListener(new CountDownHelper.CountDownListener() {
            @Override
            public void onTick(long secondsLeft) {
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(175));
        assertEquals("05 : 00", seen.get(0));
        assertEquals("02 : 05", seen.get(seen.size() - 1));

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
            slot.setReward_type(i % 3 == 2 ? 2 : 1);
            slot.setAmount(100 * (i + 1));
            slots.add(slot);
        }
        wheel.setWheelDatas(slots);
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> ended = new ArrayList<>();
        pan.setAnimationEndListener(ended::add);

        pan.rotateToPosition(3, 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(List.of(3), ended);
        // Slots alternate two colours, so the odd slot 3 shows the second one under the pointer.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        wheel.draw(new Canvas(bitmap));
        assertEquals(0xFFFF7043, bitmap.getPixel(150, 10));
    }
}
