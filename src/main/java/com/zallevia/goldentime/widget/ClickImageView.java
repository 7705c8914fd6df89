/*
 * Image view that draws a translucent dark circle over itself while a finger is down, and fires
 * its click listener when the finger lifts inside the view. onTouchEvent updates the touching flag
 * and requests a redraw on every event, and onDraw paints the circle from that flag.
 */
package com.zallevia.goldentime.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.zallevia.goldentime.PressEffect;

public class ClickImageView extends AppCompatImageView {

    private Paint circlePaint;

    private boolean touching;

    public ClickImageView(Context context) {
        this(context, null);
    }

    public ClickImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(0x4c000000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                // Raw screen coordinates are passed, so PressEffect.isPointInView judges the hit
                // by screen position; a release it rejects produces no click.
                if (PressEffect.isPointInView(this, x, y)) {
                    performClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
        postInvalidate();
        // Consuming every event, the down included, is what makes the later up and cancel events
        // arrive here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touching) {
            // The centre is half the width and half the height, and the radius is half the width;
            // a 100 by 60 view gets a circle of radius 50 at (50, 30).
            canvas.drawCircle(getMeasuredWidth() >> 1, getMeasuredHeight() >> 1, getMeasuredWidth() >> 1, circlePaint);
        }
    }
}
