/*
 * Runs one app-wide countdown that ticks once a minute and broadcasts its state over EventBus.
 * startCountDown stores the target open time in preferences and starts a timer only when none is
 * held. The timer's callbacks update remainMillis and post a FlagBox, false while counting and
 * true at the end. They also post the integer 1 with setLoading(true), at finish and on the first
 * tick after a start that asked for notification. getRemainMillis and formatRemain read the shared
 * remaining time.
 */
package com.zallevia.goldentime;

import android.os.CountDownTimer;

import org.greenrobot.eventbus.EventBus;

public class CountDownManager {
    private LottoCountDownTimer timer;
    private long remainMillis = 0;
    private int pendingCount = 0;
    private boolean needsNotify = true;

    private CountDownManager() {

    }

    public static CountDownManager getInstance() {
        return InstanceHolder.instance;
    }

    public void startCountDown(long durationMillis, boolean needNotify) {
        long openTime = System.currentTimeMillis() + durationMillis;
        PreferenceStore.getInstance().putLong("LocalOpenTime", openTime);
        // A finished timer leaves remainMillis at 0 but stays non-null, so it is cleared here to
        // allow a new one. While a countdown is running, a call only updates the stored open time
        // and does not restart the timer.
        if (remainMillis == 0) {
            cancelCountDown();
        }
        if (timer == null) {
            needsNotify = needNotify;
            // Set before the first tick, so getRemainMillis reports the full duration straight
            // away.
            remainMillis = durationMillis;
            // Ticks every 60,000 ms.
            timer = new LottoCountDownTimer(remainMillis, 1000 * 60);
            timer.start();
        }
    }

    public long getRemainMillis() {
        return remainMillis;
    }

    class LottoCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public LottoCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            remainMillis = millisUntilFinished;
            EventBus.getDefault().post(new FlagBox(false));
            if (needsNotify) {
                UserStatusManager.getInstance().setLoading(true);
                EventBus.getDefault().post(1);
                needsNotify = false;
            }
            DebugLog.debug("LottoCountDownManager", "onTick millisUntilFinished : " + millisUntilFinished);
        }

        @Override
        public void onFinish() {
            remainMillis = 0;
            EventBus.getDefault().post(new FlagBox(true));
            DebugLog.debug("LottoCountDownManager", "onFinish mRemainMills : " + remainMillis);
            UserStatusManager.getInstance().setLoading(true);
            EventBus.getDefault().post(1);
            needsNotify = true;
        }
    }

    public void cancelCountDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private static class InstanceHolder {
        private static CountDownManager instance = new CountDownManager();
    }

    /**
     * Returns an empty string at zero or below, and otherwise whole hours plus leftover minutes.
     * For example, 5,400,000 ms gives 1h 30m and 30,000 ms gives 0h 0m.
     */
    public String formatRemain() {
        if (remainMillis <= 0) return "";
        String formatTime = "";
        formatTime += remainMillis / 1000 / 60 / 60 + "h ";
        formatTime += remainMillis / 1000 % (60 * 60) / 60 + "m";
        return formatTime;
    }
}
