/*
 * Text view that shows remaining time as hours and minutes and counts down in one-minute steps.
 * init stores the format, cancels any previous ticker and builds a new one for the given length.
 * start needs a prior init, because mCountDownTimer is null until then. Each tick prints mSeconds
 * through the format and then subtracts 60. On finish the text is cleared, the view becomes
 * clickable and the listener is told.
 */
package com.zallevia.goldentime.ui.lotto;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

import com.zallevia.goldentime.widget.CountDownTextView;

public class LottoCountDownTextView extends AppCompatTextView {

    CountDownTicker mCountDownTimer;

    long mSeconds = 0L;

    private CountDownTextView.FinishListener mListener;

    String mStrFormat;

    String TAG = "CountDownTextView";

    public LottoCountDownTextView(Context context) {
        super(context);
    }

    public LottoCountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LottoCountDownTextView(Context context,
                                  AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param seconds countdown length in seconds
     * @param format should contains only one "%s" for print time and complete with prefix and suffix related string
     */
    public void init(long seconds,
                     String format) {
        if (!TextUtils.isEmpty(format)) {
            mStrFormat = format;
        } else {
            mStrFormat = "%s";
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Ticks every 60000 ms. CountDownTimer fires onTick as soon as it starts, so the full
        // length shows first: 7200 seconds shows "2h 0m", then "1h 59m" a minute later.
        this.mCountDownTimer = new CountDownTicker(seconds * 1000, 60000);
        this.mSeconds = seconds;
    }

    public void start() {
        mCountDownTimer.start();
    }

    /**
     * mSeconds drops by 60 right after each display, so this moves in whole-minute steps rather
     * than following the exact remainder.
     */
    public long getRemainingSeconds() {
        return mSeconds;
    }

    public void cancel() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    public void setOnFinishListener(CountDownTextView.FinishListener listener) {
        mListener = listener;
    }

    class CountDownTicker extends CountDownTimer {

        public CountDownTicker(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Once the count is zero or below, the text is blanked instead of showing "0h 0m".
            if (mSeconds <= 0) {
                LottoCountDownTextView.this.setText("");
            } else {
                Log.e(TAG,
                        "mSeconds=" + mSeconds + "#what_count_down_tick:"
                                + formatHourAndMinute(mSeconds) + "#"
                                + String.format(mStrFormat, formatHourAndMinute(mSeconds)));
                LottoCountDownTextView.this.setText(mStrFormat == null ?
                        formatHourAndMinute(mSeconds) : String.format(mStrFormat,
                        formatHourAndMinute(mSeconds)));
                mSeconds -= 60;
            }
        }

        @Override
        public void onFinish() {
            mSeconds = 0;
            LottoCountDownTextView.this.setText("");
            LottoCountDownTextView.this.setClickable(true);
            if (mListener != null) {
                mListener.onFinish();
            }
        }
    }

    /**
     * Splits the seconds into whole hours and leftover whole minutes and drops the rest: 3725
     * gives 1 hour, 125 left over, 2 minutes, so "1h 2m". Both branches give the same unpadded
     * digits, so "9m" is never written as "09m".
     */
    public String formatHourAndMinute(long remainingSeconds) {
        long hour = remainingSeconds / 3600l;
        String hourStr = "";
        if (hour > 9) {
            hourStr = hour + "";
        } else {
            hourStr = "" + hour;
        }
        long minuteTot = remainingSeconds % 3600l;
        long min = minuteTot / 60;
        String minStr = "";
        if (min > 9) {
            minStr = min + "";
        } else {
            minStr = "" + min;
        }
        return hourStr + "h " + minStr + "m";
    }
}
