/*
 * Text view that counts down a number of seconds and shows the remaining time as a padded clock
 * string, optionally inside a format. init creates a CountDownTimer and sets mSeconds, and start
 * runs it. Each tick prints mSeconds and then decrements it, so the shown value comes from this
 * counter, not from the timer's remaining milliseconds. When the timer ends, the text is cleared,
 * the view becomes clickable and the finish listener is called; cancel stops the countdown without
 * that callback.
 */
package com.zallevia.goldentime.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CountDownTextView extends AppCompatTextView {

    TickTimer mCountDownTimer;
    long mSeconds = 0; 
    String mStrFormat;
    String TAG = CountDownTextView.class.getSimpleName();
    private FinishListener mListener;

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 倒计时秒数结束的回调接口
     */
    public interface FinishListener {
        void onFinish();
    }

    /**
     * 初始化倒计时及显示格式
     *
     * @param second         要倒计时的秒数
     * @param format         显示格式，为空时使用 "%s"
     */
    public void init(long second, String format) {
        if (!TextUtils.isEmpty(format)) {
            mStrFormat = format;
        } else {
            mStrFormat = "%s";
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // The timer runs for second × 1000 ms with a tick every 1000 ms, so each tick matches one
        // displayed second. Any previous timer is cancelled first, so two timers never write to
        // the text.
        mCountDownTimer = new TickTimer(1000 * second, 1000);
        mSeconds = second;
    }

    /**
     * 自定义回调间隔的初始化
     *
     * @param second         要倒计时的秒数
     * @param tickMillis     每隔多长时间回调一次（毫秒）
     */
    public void init(long second, long tickMillis) {
        // This overload leaves mStrFormat as it was, which is null if the other init was never
        // called; in that case ticks show the bare time string. mSeconds still drops by one per
        // tick, whatever tickMillis is.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new TickTimer(1000 * second, tickMillis);
        mSeconds = second;
    }

    /**
     * 执行倒计时（记得先执行init）
     */
    public void start() {
        // Calling this before either init throws NullPointerException, because the timer is only
        // created there.
        mCountDownTimer.start();
    }

    /**
     * 获取当前剩的秒数
     */
    public long getRemainingSeconds() {
        return mSeconds;
    }

    /**
     * 取消倒计时
     */
    public void cancel() {
        // CountDownTimer.cancel does not call onFinish, so the text keeps its last value and the
        // listener is not notified.
        mSeconds = 0;
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * 设置倒计时的回调接口
     */
    public void setOnFinishListener(FinishListener listener) {
        mListener = listener;
    }

    class TickTimer extends CountDownTimer {
        public TickTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //修改倒计时秒数
            if (mSeconds <= 0) {
                setText("");
            } else {
                // The format receives the clock string as its single argument. E.g. format "%s"
                // with mSeconds 65 shows "01:05", after which mSeconds becomes 64.
                setText(mStrFormat == null ? second2TimeSecond(mSeconds) : String.format(mStrFormat, second2TimeSecond(mSeconds)));
                mSeconds--;
            }
        }

        @Override
        public void onFinish() {
            mSeconds = 0;
            setText("");
            //使Button可点击
            setClickable(true);
            if (mListener != null) {
                mListener.onFinish();
            }
        }
    }

    /**
     * 秒转成 00：00：00格式
     *
     * @param second
     * @return
     */
    private String second2TimeSecond(long second) {

        long hour = 0;
        long minute = 0;
        long second1 = 0;
        String h = null;
        StringBuilder sb = new StringBuilder();
        // Hours appear only when non-zero and are padded to two digits below 10. E.g. 3725 gives
        // hour 1; its remainder 125 gives minute 2 and second 5, so the result is "01:02:05". 65
        // gives "01:05", and 36000 gives "10:00:00".
        hour = second / 3600;
        if (hour < 10) {
            if (hour == 0) {
                h = "";
            } else {
                h = "0" + String.valueOf(hour);
            }
        } else {
            h = String.valueOf(hour);
        }
        if (!"".equals(h)) {
            sb.append(h).append(":");
        }
        second = second % 3600;
        minute = second / 60;
        if (minute < 10) {
            if (minute == 0) {
                h = ("0" + "0");
            } else {
                h = ("0" + String.valueOf(minute));
            }
        } else {
            h = String.valueOf(minute);
        }
        sb.append(h).append(":");
        second1 = second % 60;
        if (second1 < 10) {
            if (second1 == 0) {
                h = "0" + "0";
            } else {
                h = ("0" + String.valueOf(second1));
            }
        } else {
            h = String.valueOf(second1);
        }
        sb.append(h);
        return sb.toString();
    }
}
