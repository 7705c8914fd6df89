/*
 * Flies twelve coin images from a start point to an end point along two mirrored quadratic curves.
 * setPositions must run first: it places every coin at the start and computes both control points,
 * the second being the first reflected across the start–end line. startAnimation shows the view,
 * and a background thread posts six launches, each sending one coin along each curve with
 * staggered delays. resetCoins puts the coins back and hides the view, and detaching does the
 * same.
 */
package com.zallevia.goldentime.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zallevia.goldentime.R;

public class NewCoinMoveView extends RelativeLayout {

    private ImageView[] icons = new ImageView[12];
    private long duration = 800;
    private float startX, startY, endX, endY, controlX1, controlY1, controlX2, controlY2;

    public NewCoinMoveView(Context context) {
        this(context, null);
    }

    public NewCoinMoveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewCoinMoveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_coin_view, this, true);
        setVisibility(INVISIBLE);
        icons[0] = findViewById(R.id.icon_1);
        icons[1] = findViewById(R.id.icon_2);
        icons[2] = findViewById(R.id.icon_3);
        icons[3] = findViewById(R.id.icon_4);
        icons[4] = findViewById(R.id.icon_5);
        icons[5] = findViewById(R.id.icon_6);
        icons[6] = findViewById(R.id.icon_7);
        icons[7] = findViewById(R.id.icon_8);
        icons[8] = findViewById(R.id.icon_9);
        icons[9] = findViewById(R.id.icon_10);
        icons[10] = findViewById(R.id.icon_11);
        icons[11] = findViewById(R.id.icon_12);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the spec sizes whatever their mode, so the view fills the space its parent offers.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * 设置动画的起始、结束位置
     */
    public void setPositions(float startX, float startY, float endX, float endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        // With start (0, 0) and end (600, 600), the first control point is (100, 300).
        this.controlX1 = (startX + endX) / 6;
        this.controlY1 = (startY + endY) / 2;

        PointF point = computeControlPoint(startX, startY, endX, endY, controlX1, controlY1);
        this.controlX2 = point.x;
        this.controlY2 = point.y;

        for (ImageView icon : icons) {
            icon.setX(startX);
            icon.setY(startY);
        }
    }

    public void setImageResId(int resId) {
        for (ImageView icon : icons) {
            icon.setImageResource(resId);
        }
    }

    // second control point for the other half of the coins, derived from the first one and the start-end line
    private PointF computeControlPoint(float startX, float startY, float endX, float endY, float motionX, float motionY) {
        // The start–end line is dy·x + dx·y + cross = 0. The result is the foot of the
        // perpendicular from (motionX, motionY), doubled, minus that point, which is its mirror
        // image. For start (0, 0), end (600, 600) and control (100, 300), the foot is (200, 200),
        // which gives (300, 100). If start equals end, both denominators are zero and the float
        // division yields NaN or infinity.
        float dy = startY - endY;
        float dx = endX - startX;
        float cross = startX * endY - endX * startY;
        float negDy = -dy;
        float lineValue = dy * motionY - dx * motionX;
        float negDySquared = negDy * dy;
        float dxSquared = dx * dx;
        return new PointF((dx * lineValue - negDy * cross) / (negDySquared - dxSquared) * 2.0F - motionX,
                (dy * lineValue - dx * cross) / (dxSquared - negDySquared) * 2.0F - motionY);
    }

    private void animateOuterCoin(View view, long delay) {
        Path path = new Path();
        path.moveTo(startX, startY);
        path.quadTo(controlX1, controlY1, endX, endY);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.X, View.Y, path);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.start();
    }

    private void animateInnerCoin(View view, long delay) {
        Path path = new Path();
        path.moveTo(startX, startY);
        path.quadTo(controlX2, controlY2, endX, endY);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.X, View.Y, path);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.start();
    }


    public void startAnimation() {
        setVisibility(VISIBLE);
        new Thread(this::runCoinLoop).start();
    }

    private void runCoinLoop() {
        // Six passes, 32 ms apart. Pass i sends icons[i] along the first curve after i*50 ms and
        // icons[i+6] along the second after (i+1)*50 ms, so the last coin leaves about 460 ms
        // after the first post.
        for (int i = 0; i < icons.length / 2; i++) {
            int index = i;
            // Animators are started on the UI thread, so each launch is posted rather than run
            // from this thread.
            post(() -> launchCoinPair(index));
            try {
                Thread.sleep(32);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void launchCoinPair(int index) {
        animateOuterCoin(icons[index], index * 50);
        animateInnerCoin(icons[index + 6], (index + 1) * 50);
    }

    public void resetCoins() {
        for (View icon : icons) {
            icon.clearAnimation();
            icon.setX(startX);
            icon.setY(startY);
        }
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        resetCoins();
    }
}
