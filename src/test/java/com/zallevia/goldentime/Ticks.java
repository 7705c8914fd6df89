package com.zallevia.goldentime;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Like Await.value, but moves the main looper's clock on 50 ms a step, for the SDK stand-ins' delayed answers. */
public class Ticks {

    public static <T> T value(Supplier<T> supplier) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T value = supplier.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("nothing came within 200 steps");
    }

    /** Runs the main looper 50 ms a step (stand-in SDKs answer after 50 ms, the server on its own thread) until the condition holds. */
    public static void until(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met");
    }
}
