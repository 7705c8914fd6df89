package com.zallevia.goldentime;

import com.zallevia.goldentime.ui.base.BaseActivity;

/**
 * The countdown of the "get 5000" banner. start() sets an end time DURATION_SECONDS ahead and
 * keeps it in prefs, so every banner shows the same countdown, also one made after the screen that
 * started it is gone. While it runs the listener gets onTick with the seconds left, once a second;
 * at zero it gets onFinish and then onReset, and a new countdown can start. mode is the banner's
 * setting (1 keeps the banner shown when no countdown runs). Ticks go through the activity's post,
 * so they stop with the activity.
 */
public class CountDownHelper {

    static final String KEY_END_TIME = "get5000_end_time";
    static final long DURATION_SECONDS = 5 * 60;

    public int mode;

    private final BaseActivity activity;
    private CountDownListener listener;
    private boolean ticking;

    public CountDownHelper(BaseActivity activity) {
        this.activity = activity;
    }

    /** A countdown that is already running (started by another banner) starts ticking here too. */
    public void setListener(CountDownListener listener) {
        this.listener = listener;
        if (isRunning()) {
            startTicking();
        }
    }

    public boolean isRunning() {
        return endTime() > System.currentTimeMillis();
    }

    /** Starts a countdown unless one is running. */
    public void start() {
        if (isRunning()) {
            return;
        }
        PreferenceStore.getInstance().putLong(KEY_END_TIME,
                System.currentTimeMillis() + DURATION_SECONDS * 1000);
        startTicking();
    }

    private long endTime() {
        return PreferenceStore.getInstance().getLong(KEY_END_TIME, 0);
    }

    private void startTicking() {
        if (!ticking) {
            ticking = true;
            tick();
        }
    }

    private void tick() {
        // Rounded up, so the first tick of a 300 s countdown shows 300 and the last shows 1.
        long left = (endTime() - System.currentTimeMillis() + 999) / 1000;
        if (left > 0) {
            if (listener != null) {
                listener.onTick(left);
            }
            activity.post(this::tick, 1000);
            return;
        }
        ticking = false;
        PreferenceStore.getInstance().putLong(KEY_END_TIME, 0);
        if (listener != null) {
            listener.onFinish();
            listener.onReset();
        }
    }

    public interface CountDownListener {
        /** secondsLeft is above zero. */
        void onTick(long secondsLeft);

        void onFinish();

        void onReset();
    }
}
