/*
 * Hosts the turntable and its pointer and drives one spin at a time. The children are found during
 * layout, which also attaches a single rotation listener to the turntable, so rotateToPosition
 * works only after the first layout pass. A spin sets the stop index, starts the turntable and
 * wobbles the pointer; when the turntable reports its end, the pointer stops and the index reaches
 * the AnimationEndListener 500 ms later.
 */
package com.zallevia.goldentime.ui.luckpan;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zallevia.goldentime.DebugLog;

public class LuckPanLayout extends RelativeLayout {

    private TurntableView turntableView;
    private ImageView pointerView;
    private AnimationEndListener animationEndListener;

    public LuckPanLayout(Context context) {
        this(context, null);
    }

    public LuckPanLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckPanLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Every layout pass rescans the children; if several are ImageViews, the last one becomes
        // the pointer.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TurntableView) {
                turntableView = (TurntableView) child;
                // Binding happens only when the turntable has no listener, so repeated layouts do
                // not stack listeners.
                bindRotationListener();
            }
            if (child instanceof ImageView) {
                pointerView = (ImageView) child;
            }
        }
    }

    private TurntableView.OnRotationListener rotationListener = new TurntableView.OnRotationListener() {
        @Override
        public void onRotationEnd(final int position) {
            // The pointer stops with the turntable; with no listener set, no stop is reported.
            pointerView.clearAnimation();
            if (animationEndListener != null) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The screen drops its listener when it is left within these 500 ms.
                        if (animationEndListener != null) animationEndListener.endAnimation(position);
                    }
                }, 500);
            }
        }
    };

    private void bindRotationListener() {
        if (turntableView.getRotationListener() == null) {
            turntableView.setOnRotationListener(rotationListener);
        }
    }

    /**
     * The stop index must be set before startRotate; it is an index into the segments given to the
     * turntable.
     */
    public void rotateToPosition(int pos, int delay) {
        DebugLog.debug("roratePan pos:" + pos);
        turntableView.setStopPosition(pos);
        turntableView.startRotate();
        startPointerAnimation();
    }

    public void setAnimationEndListener(AnimationEndListener animationEndListener) {
        this.animationEndListener = animationEndListener;
    }

    public AnimationEndListener getAnimationEndListener() {
        return animationEndListener;
    }

    private void startPointerAnimation() {
        float fromDegrees = -10;
        float toDegrees = 10;
        // The pivot is the horizontal centre and about a sixth of the height from the top, for
        // example 10 px on a 57 px pointer.
        float pivotX = pointerView.getWidth() / 2;
        float pivotY = pointerView.getHeight() / 5.7f;

        // Swings between -10 and 10 degrees every 100 ms, reversing each time, until onRotationEnd
        // clears it.
        Animation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        animation.setDuration(100);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.start();
        pointerView.startAnimation(animation);
    }

    public interface AnimationEndListener {
        void endAnimation(int pos);
    }

    /**
     * Does nothing unless a layout pass found a turntable; afterwards the turntable has no
     * listener to report a stop.
     */
    public void release() {
        if (null != turntableView) {
            rotationListener = null;
            turntableView.setOnRotationListener(null);
            turntableView.release();
        }
    }

}
