package com.zallevia.goldentime.ui.luckpan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;

import com.zallevia.goldentime.R;
import com.zallevia.goldentime.common.bean.LuckWheelConfigBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The wheel itself: one sector per slot, each with its coin or cash icon and amount. Slot 0 sits
 * under the pointer at the top and the slots follow clockwise. startRotate() spins the wheel a
 * few turns and stops with the slot set by setStopPosition under the pointer, then reports it to
 * the rotation listener. It is a plain View, not an ImageView, because LuckPanLayout takes its
 * ImageView child for the pointer.
 */
public class TurntableView extends View {

    private static final int[] SLOT_COLORS = {0xFFFFC107, 0xFFFF7043};
    private static final int TURNS = 6;
    private static final long ROTATE_MILLIS = 4000;

    private final Paint slotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF wheelRect = new RectF();
    private final Drawable coinIcon;
    private final Drawable cashIcon;

    private List<LuckWheelConfigBean.WheelData> wheelDatas = new ArrayList<>();
    private int stopPosition;
    /** Clockwise turn of the whole wheel, in degrees. */
    private float angle;
    private ValueAnimator animator;
    private OnRotationListener rotationListener;

    public TurntableView(Context context) {
        this(context, null);
    }

    public TurntableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TurntableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        coinIcon = ContextCompat.getDrawable(context, R.drawable.ic_coin);
        cashIcon = ContextCompat.getDrawable(context, R.drawable.ic_cash);
    }

    public void setWheelDatas(List<LuckWheelConfigBean.WheelData> wheelDatas) {
        this.wheelDatas = wheelDatas == null ? new ArrayList<>() : wheelDatas;
        invalidate();
    }

    public void setStopPosition(int stopPosition) {
        this.stopPosition = stopPosition;
    }

    /**
     * Spins TURNS full turns plus what brings the stop slot to the top, slowing down to the end.
     */
    public void startRotate() {
        if (wheelDatas.isEmpty()) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        float sweep = 360f / wheelDatas.size();
        float from = angle % 360;
        float to = TURNS * 360 + (360 - stopPosition * sweep) % 360;
        final int position = stopPosition;
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(ROTATE_MILLIS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> {
            angle = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator a) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator a) {
                if (!canceled && rotationListener != null) {
                    rotationListener.onRotationEnd(position);
                }
            }
        });
        animator.start();
    }

    /** Stops a running spin without reporting it. */
    public void release() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public OnRotationListener getRotationListener() {
        return rotationListener;
    }

    public void setOnRotationListener(OnRotationListener rotationListener) {
        this.rotationListener = rotationListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = wheelDatas.size();
        if (count == 0) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2;
        float cx = getPaddingLeft() + width / 2;
        float cy = getPaddingTop() + height / 2;
        wheelRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        textPaint.setTextSize(radius / 8);
        int iconSize = (int) (radius / 5);

        float sweep = 360f / count;
        for (int i = 0; i < count; i++) {
            LuckWheelConfigBean.WheelData data = wheelDatas.get(i);
            // Slot i is centred on i * sweep clockwise from the top, plus the wheel's turn.
            float center = -90 + i * sweep + angle;
            slotPaint.setColor(SLOT_COLORS[i % 2]);
            canvas.drawArc(wheelRect, center - sweep / 2, sweep, true, slotPaint);

            canvas.save();
            canvas.rotate(center + 90, cx, cy);
            // Cash amounts are in hundredths: 5 shows as 0.05.
            String text = data.getReward_type() == 2
                    ? String.valueOf(data.getAmount() / 100.0)
                    : String.valueOf(data.getAmount());
            canvas.drawText(text, cx, cy - radius * 0.72f, textPaint);
            Drawable icon = data.getReward_type() == 2 ? cashIcon : coinIcon;
            if (icon != null) {
                int top = (int) (cy - radius * 0.66f);
                icon.setBounds((int) cx - iconSize / 2, top, (int) cx + iconSize / 2, top + iconSize);
                icon.draw(canvas);
            }
            canvas.restore();
        }
    }

    public interface OnRotationListener {
        void onRotationEnd(int position);
    }
}
