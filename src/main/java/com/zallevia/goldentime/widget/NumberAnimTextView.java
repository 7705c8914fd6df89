/*
 * Shows a number in a stroked text view and counts it to a target with a ValueAnimator over
 * BigDecimal values, interpolated by BigDecimalEvaluator. setNumberString strips commas and checks
 * that both ends are plain integers or decimals. It then either animates with a pattern built by
 * format or shows the end string as given. Prefix, postfix, duration and the enable flag must be
 * set before that call to take effect. startCoin, startCash and startEqualCash skip the check,
 * format each frame through CurrencyFormatter and ignore prefix and postfix. Each start replaces
 * the single animator field, which detaching cancels.
 */
package com.zallevia.goldentime.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.zallevia.goldentime.R;
import com.zallevia.goldentime.AppContext;
import com.zallevia.goldentime.DebugLog;
import com.zallevia.goldentime.CurrencyFormatter;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberAnimTextView extends StrokeTextView {

    private String mNumStart = "0";
    private String mNumEnd;
    private long mDuration = 2000;
    private String mPrefixString = "";
    private String mPostfixString = "";
    private boolean mIsEnableAnim = true;
    private boolean isInt;
    private String[] startDecimalParts;
    private String[] endDecimalParts;
    private String[] longerParts;
    private StringBuilder pattern;
    private DecimalFormat df;
    private ValueAnimator animator;

    public NumberAnimTextView(Context context) {
        super(context);

    }

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 设置数字
    public void setNumberString(String number) {
        setNumberString("0", number);
    }

    // 设置起始 & 结束数字
    public void setNumberString(String start, String end) {
        // Commas are removed first, so "1,234" and "1234" are treated the same.
        String tempStart = start.replaceAll(",", "");
        String tempEnd = end.replaceAll(",", "");
        mNumStart = tempStart;
        mNumEnd = tempEnd;

        if (checkNumString(tempStart, tempEnd)) {
            start();
        } else {
            // Input that fails the check is shown without animation or reformatting. For example,
            // start "1" with end "1.5" fails, because an integer start passes only next to an
            // integer end or when it is exactly "0".
            setText(mPrefixString + tempEnd + mPostfixString);
        }
    }

    // 是否允许执行动画
    public void setEnableAnim(boolean isEnable) {
        this.mIsEnableAnim = isEnable;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    // 执行动画前的起始字符串
    public void setPrefixString(String prefix) {
        this.mPrefixString = prefix;
    }

    // 执行动画后的结尾字符串
    public void setPostfixString(String postfix) {
        this.mPostfixString = postfix;
    }

    // 验证是否是数字
    private boolean checkNumString(String tempStart, String tempEnd) {

        // 数字都为整数(用 , 分割的)
        if (tempEnd.matches("-?\\d+") && tempStart.matches("-?\\d+")) {
            this.isInt = true;
            return true;
        }

        // 起始为0的小数 eg: "0" & 123.45
        if ("0".equals(tempStart) && tempEnd.matches("-?[1-9]\\d*\\.\\d*|-?0\\.\\d*[1-9]\\d*")) {
            this.isInt = false;
            return true;
        }

        // 两个都是小数 : 123.45 , 1234.5000 ...
        if (tempEnd.matches("-?[1-9]\\d*\\.\\d*|-?0\\.\\d*[1-9]\\d*") && tempStart.matches("-?[1-9]\\d*\\.\\d*|-?0\\.\\d*[1-9]\\d*")) {
            this.isInt = false;
            return true;
        }

        this.isInt = false;
        return false;
    }

    // 执行开始动画
    private void start() {
        if (!mIsEnableAnim) {
            // With animation off, the end value still goes through format, so "1234" is shown as
            // "1,234".
            setText(mPrefixString + format(new BigDecimal(mNumEnd)) + mPostfixString);

        } else {
            animator = ValueAnimator.ofObject(new BigDecimalEvaluator(), new BigDecimal(mNumStart), new BigDecimal(mNumEnd));
            animator.setDuration(mDuration);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    BigDecimal val = (BigDecimal) animation.getAnimatedValue();
                    setText(mPrefixString + format(val) + mPostfixString);
                }
            });

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setText(mPrefixString + format(new BigDecimal(mNumEnd)) + mPostfixString);
                }
            });

            animator.start();
        }
    }

    public void startCoin(long start, long end) {
        // Each frame is truncated to a long by longValue before formatting, so fractional steps
        // never show.
        animator = ValueAnimator.ofObject(new BigDecimalEvaluator(), new BigDecimal(start), new BigDecimal(end));
        animator.setDuration(mDuration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BigDecimal val = (BigDecimal) animation.getAnimatedValue();
                DebugLog.debug("coin large: " + val);
                setText(CurrencyFormatter.formatNumber(val.longValue()));
            }
        });
        animator.start();
    }

    public void startCash(double start, double end) {
        DebugLog.debug("cash startCash startDouble:"+start +" endDouble:"+end);

        // new BigDecimal(double) takes the exact binary value of the double, and each frame is
        // turned back into a double for formatCurrency.
        animator = ValueAnimator.ofObject(new BigDecimalEvaluator(), new BigDecimal(start), new BigDecimal(end));
        animator.setDuration(mDuration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BigDecimal val = (BigDecimal) animation.getAnimatedValue();
                setText(CurrencyFormatter.formatCurrency(val.doubleValue()));
            }
        });
        animator.start();
    }

    public void startEqualCash(long start, long end) {
        // Both ends go through divideByUnit before animating, and each frame is shown with three
        // decimals inside the equal_balance string.
        double startDouble = CurrencyFormatter.divideByUnit(start);
        double endDouble = CurrencyFormatter.divideByUnit(end);
        animator = ValueAnimator.ofObject(new BigDecimalEvaluator(), new BigDecimal(startDouble), new BigDecimal(endDouble));
        animator.setDuration(mDuration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BigDecimal val = (BigDecimal) animation.getAnimatedValue();
                setText(AppContext.getApplication().getString(R.string.equal_balance, CurrencyFormatter.formatLocalPrice(val.doubleValue(), 3)));
            }
        });
        animator.start();
    }

    public void startCash(long start, long end) {
        // Same display as startEqualCash, but the long values are animated as given, without
        // divideByUnit.
        animator = ValueAnimator.ofObject(new BigDecimalEvaluator(), new BigDecimal(start), new BigDecimal(end));
        animator.setDuration(mDuration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BigDecimal val = (BigDecimal) animation.getAnimatedValue();
                setText(AppContext.getApplication().getString(R.string.equal_balance, CurrencyFormatter.formatLocalPrice(val.doubleValue(), 3)));
            }
        });
        animator.start();
    }

    static class BigDecimalEvaluator implements TypeEvaluator {

        private BigDecimalEvaluator() {}

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            BigDecimal startBigDecimal = (BigDecimal) startValue;
            BigDecimal endBigDecimal = (BigDecimal) endValue;

            // Linear interpolation: start + (end − start) × fraction. Start 100, end 300 and
            // fraction 0.25 give 150. The fraction is already shaped by the interpolator.
            return endBigDecimal.subtract(startBigDecimal)
                    .multiply(new BigDecimal(fraction))
                    .add(startBigDecimal);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (animator != null) {
            animator.cancel();
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
        }
    }

    /**
     * Rule: 1，如果为int，则千分位，eg: 123,456,789
     * 2，如果为小数，则取起止数字中最长的小数位数
     */
    private String format(BigDecimal evaluateValue) {
        pattern = new StringBuilder();

        if (isInt) {
            // 整数: #,###
            pattern.append("#,###");

        } else {
            // 小数: 找到小数点最长的位数
            startDecimalParts = mNumStart.split("\\.");
            endDecimalParts = mNumEnd.split("\\.");

            // Picks the side whose split has more parts, so only a side with a decimal point
            // counts; when both have one, the end side wins even if the start has more digits. For
            // start "0" and end "123.45", count is 2, the pattern is "#,##0.00", and 1234.5 shows
            // as "1,234.50".
            longerParts = startDecimalParts.length <= endDecimalParts.length ? endDecimalParts : startDecimalParts;

            int count = longerParts.length > 1 && (longerParts[1] != null) ? longerParts[1].length() : 0;

            // #,##0.000
            pattern.append("#,##0");
            if (count > 0) {
                pattern.append(".");
                for (int i = 0; i < count; i++) {
                    pattern.append("0");
                }
            }
        }

        // DecimalFormat rounds HALF_EVEN by default, so frames between steps show rounded values.
        df = new DecimalFormat(pattern.toString());

        String result = df.format(evaluateValue);

        return result;
    }
}
