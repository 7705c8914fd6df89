/*
 * Draws a looping loading indicator: a short trail of round dots that runs once around a circle
 * filling the view every two seconds. onMeasure builds the circular path around the origin and
 * gives it to a PathMeasure. The animator started on attach writes progress in the 0..1 range and
 * invalidates the view. onDraw maps that progress to distances along the path and strokes small
 * pieces there, and the animator is cancelled on detach.
 */
package com.zallevia.goldentime.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class GoldenLoadingView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path arcPath; // 画弧的路径
    private RectF arcBounds; // 弧所在的矩形区域
    private int measuredHeight;
    private int measuredWidth;
    private float progress; // 动画比例（0~1）
    private Path segmentPath;// 显示动画效果的部分path
    private PathMeasure pathMeasure;
    private ValueAnimator animator;

    public GoldenLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoldenLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE); // 画笔颜色
        paint.setStrokeCap(Paint.Cap.ROUND); // 画笔笔头形状
        paint.setStrokeWidth(dpToPx(context,6));  // 画笔宽度
        paint.setStyle(Paint.Style.STROKE); // 画笔的形式（实心或者空心）
        arcPath = new Path();
        arcBounds = new RectF();
        setBackgroundColor(Color.TRANSPARENT);

        segmentPath = new Path();
        pathMeasure = new PathMeasure();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(measuredWidth,measuredHeight);
        // The bounds are centred on (0,0) because onDraw moves the canvas to the view centre; a
        // 200x200 view gives -100..100 on both axes.
        arcBounds.set(-measuredWidth/2,-measuredHeight/2,measuredWidth/2,measuredHeight/2);
        arcPath.reset();
        // The arc starts at -90 degrees, the top of the circle, so progress 0 maps to twelve
        // o'clock.
        arcPath.addArc(arcBounds,-90,359.9f); // 画一个圈
        pathMeasure.setPath(arcPath,false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.translate(measuredWidth /2,measuredHeight/2);
        segmentPath.reset();
        // This counts the whole 0.05 steps that have passed. Progress 0.12 gives 2, which adds the
        // 0.05 and 0.1 trailing dots but not the 0.15 one, so the trail grows from the head alone
        // to three trailing dots over the first 0.15 of each lap.
        int segment = (int) (progress / 0.05);
        float len = pathMeasure.getLength(); // 圆弧路径的整条长度
        // 按进度逐步加长尾巴：每段尾点都比前一段稍微落后
        if (segment != 0) {
            if (segment != 1) {
                if (segment != 2) {
                    // Each trailing dot lags the head by an amount scaled by (1 - progress), so
                    // the dots close up as the lap ends; at progress 0.5 this one is placed at 0.5
                    // - 0.075 = 0.425.
                    float start = startD(progress - (1 - progress) * 0.15f, len);
                    // Appends a 1-pixel piece at that distance, which the round cap strokes as a
                    // dot; startWithMoveTo true keeps it apart from the other pieces.
                    pathMeasure.getSegment(start, start + 1, segmentPath, true);
                }
                float start = startD(progress - (1 - progress) * 0.1f, len);
                pathMeasure.getSegment(start, start + 1, segmentPath, true);
            }
            float start = startD(progress - (1 - progress) * 0.05f, len);
            pathMeasure.getSegment(start, start + 1, segmentPath, true);
        }
        float start = startD(progress, len);
        pathMeasure.getSegment(start, start + 1, segmentPath, true);
        // Once progress reaches 0.95, a single point is drawn at the top of the circle, where the
        // path starts, instead of the trail.
        if (progress >= 0.95) {
            canvas.drawPoint(0, -measuredHeight /2,paint);
        } else {
            canvas.drawPath(segmentPath, paint);
        }

        super.onDraw(canvas);
    }

    // 减速曲线：value 从 0 到 1 时，位置从 0 到 len
    private float startD(float value, float len) {
        // This equals len*(2v - v²), whose slope 2*len*(1 - v) falls to zero at v = 1, so the
        // motion slows toward the end: v = 0.5 gives 0.75*len, and v = 1 gives len.
        return -len * value * value + len * 2 * value;
    }



    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startRotate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimation();
        // The animator repeats forever, so without this cancel it would keep invalidating the view
        // after detach.
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * 旋转动画
     */
    public void startRotate() {
        Log.d("GlodenLoading", "startRotate");
        // Each call builds a new animator and overwrites this reference, so detach cancels only
        // the most recent one.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                //通知重绘
                invalidate();
            }
        });
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.start();
    }

    private int dpToPx(Context context,float dp){
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 6 dp at density 2.75 is 16.5 +
        // 0.5, which gives 17 px.
        return (int) (dp * scale + 0.5f);
    }
}
