/*
 * Draws a 3x3 grid: the eight outer cells each show a coin and a label, and the middle cell is a
 * Start button. Releasing a press that began on Start, while no spin runs, bounces the button and
 * starts a background thread. That thread moves a highlight around the ring every 100 ms, slows
 * down in the last lap and stops on the target cell. The thread then calls onComplete on the UI
 * thread 500 ms later. setLabels must run first, since it sets the target. frameIndex, loopCount
 * and spinning are written by the spin thread and read by onDraw and the touch handler.
 */
package com.zallevia.goldentime.ui.checkin;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zallevia.goldentime.FontManager;
import com.zallevia.goldentime.R;

public class LuckyDrawView extends View {

    private int cellWidth;
    private int cellHeight;
    private int viewWidth, viewHeight;
    /**
     * Position in ringOrder (0 to 7), not a cell index; onDraw highlights cell
     * ringOrder[frameIndex].
     */
    private int frameIndex = 0;
    /**
     * Row-major cell index of the prize; -1 means no labels yet, so startSpin returns at once.
     */
    private int targetIndex = -1;
    /**
     * Number of full laps done; it reaches 4 either after a fourth lap or when the highlight lands
     * on the target in lap 3.
     */
    private int loopCount = 0;
    private Runnable onComplete;
    private Runnable onStart;
    private int padding = dpToPx(6);
    private int cornerRadius;
    private int contentWidth, contentHeight;
    private RectF centerRect;
    private boolean pressed = false;
    private String[] labels = new String[]{"", "", "", "", "", "", "", "", ""};
    /**
     * Ring positions in row-major cell indices, going clockwise from the top-left cell; 4 (the
     * center) is never part of it.
     */
    private int[] ringOrder = new int[]{0, 1, 2, 5, 8, 7, 6, 3};
    String centerText = "Start";
    private Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint cellPaint, textPaint;
    private Bitmap coinBitmap;
    /**
     * Size factor for the Start cell: 0.8 while pressed, then animated back to 1.
     */
    float scale = 1f;
    private boolean spinning = false;

    public LuckyDrawView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyDrawView(Context context) {
        this(context, null);
    }

    public LuckyDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setStrokeCap(Paint.Cap.ROUND);
        centerPaint.setStrokeJoin(Paint.Join.ROUND);
        centerPaint.setAntiAlias(true);
        centerPaint.setDither(true);
        centerPaint.setColor(0xFFFF356B);
        cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cellPaint.setStyle(Paint.Style.FILL);
        cellPaint.setColor(0xFFFFFFFF);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(spToPx(context, 26));
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTypeface(FontManager.getInstance().getFontByName("impact.ttf"));
        textPaint.setAntiAlias(true);
        coinBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_coin_big);
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressed = false;
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        // A press counts only when it starts inside the Start rectangle from the
                        // last draw and no spin is running.
                        if (centerRect.contains(x, y) && !spinning) {
                            if (scale != 0.8f) {
                                scale = 0.8f;
                                invalidate();
                            }
                            pressed = true;
                        }
                        break;
                    // The release point is not checked, so letting go anywhere after a valid press
                    // starts the spin.
                    case MotionEvent.ACTION_UP:
                        if (pressed) {
                            animateCenterScale();
                            startSpin();
                        }
                        pressed = false;
                        break;
                }
                // Taking every event keeps the later ACTION_UP coming to this listener.
                return true;
            }
        });
    }

    private Runnable spinTask = new Runnable() {
        @Override
        public void run() {
            spinning = true;
            while (true) {

                // Laps 0 to 2 move at a steady pace; the highlight starts at position 1 because
                // the index grows before the first redraw.
                if (loopCount < 4) {
                    frameIndex++;
                    if (frameIndex > 7) {
                        loopCount++;
                        frameIndex = 0;
                    }
                    // invalidate is posted because this loop runs on a worker thread, not the UI
                    // thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            invalidate();
                        }
                    });
                    if (loopCount == 3) {
                        // In lap 3 the run stops once the ring position lights the target cell.
                        if (ringOrder[frameIndex] == targetIndex) {
                            loopCount++;
                        }
                        // The delay grows along the last lap: 100 ms at position 0 up to 800 ms at
                        // position 7. For example, target cell 5 is position 3, so it stops after
                        // waits of 100, 200, 300 and 400 ms.
                        SystemClock.sleep((frameIndex + 1) * 100);
                    } else {
                        SystemClock.sleep(100);
                    }
                } else {
                    spinning = false;
                    break;
                }


            }
            // Posting puts onComplete on the UI thread; the dialog's callback dismisses itself
            // there.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (onComplete != null) {
                        onComplete.run();
                    }
                }
            }, 500);

        }
    };

    /**
     * data fills the outer cells in order, skipping the center: data[0..3] go to cells 0 to 3 and
     * data[4..7] to cells 5 to 8, so data needs at least 8 entries. If several cells match the
     * target, the last one wins.
     */
    public void setLabels(String[] data, String target) {

        for (int i = 0; i < labels.length; i++) {
            if (i < 4) {
                labels[i] = data[i];
            } else if (i > 4) {
                labels[i] = data[i - 1];
            }
            if (labels[i].equals(target)) {
                targetIndex = i;
            }
        }

        invalidate();
    }

    public void setOnStart(Runnable onStart) {
        this.onStart = onStart;
    }

    public void setOnComplete(Runnable onComplete) {
        this.onComplete = onComplete;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = getWidth();
        viewHeight = getHeight();
        // Layout is recomputed on every draw, so size changes need no separate handling.
        cornerRadius = viewWidth / 40;
        // Four paddings fit across: two outer edges and two gaps between cells. For example, width
        // 300 px with 18 px padding leaves 228, so each cell is 76 px wide.
        contentWidth = viewWidth - padding * 4;
        contentHeight = viewHeight - padding * 4;
        cellWidth = contentWidth / 3;
        cellHeight = contentHeight / 3;
        drawCells(canvas);
    }


    private void drawCells(Canvas canvas) {

        RectF rectF = new RectF();
        for (int i = 0; i < 9; i++) {
            // Column i % 3 and row i / 3 place cells in row-major order; in the example above,
            // column 2 starts at 18 + 2 * 94 = 206.
            int cellX = padding + i % 3 * (cellWidth + padding);

            int cellY = padding + i / 3 * (cellHeight + padding);
            rectF.set(cellX, cellY, cellX + cellWidth, cellY + cellHeight);

            if (i == 4) {
                cellPaint.setColor(0xffffe535);
                centerPaint.setColor(0xFFFF356B);
                // Each edge moves by (1 - scale) * 8% of its own coordinate; at scale 0.8 a left
                // edge of 100 moves to 101.6.
                rectF.set(rectF.left + rectF.left * (1 - scale) * 0.08f,
                        rectF.top + rectF.top * (1 - scale) * 0.08f,
                        rectF.right - rectF.right * (1 - scale) * 0.08f,
                        rectF.bottom - rectF.bottom * (1 - scale) * 0.08f);
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, cellPaint);
                // The touch handler hit-tests against this rectangle, so it follows the current
                // press scale.
                centerRect = new RectF(rectF);
                // The pink button sits 10 dp inside the yellow cell.
                rectF.set(rectF.left + dpToPx(10), rectF.top + dpToPx(10),
                        rectF.right - dpToPx(10), rectF.bottom - dpToPx(10));
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, centerPaint);
                textPaint.setColor(0xFFFFFFFF);
                canvas.drawText(centerText, rectF.centerX() - textPaint.measureText(centerText) / 2, rectF.centerY() + getTextBaseline(textPaint), textPaint);
                continue;
            }

            // Only the cell at the current ring position gets the highlight colors; all others use
            // the plain ones.
            if (ringOrder[frameIndex] == i) {
                cellPaint.setColor(0xFFFBC01B);
                textPaint.setColor(0xFFFFFFFF);
            } else {
                cellPaint.setColor(0xFFFFFFFF);
                textPaint.setColor(0xFFFF5A00);

            }

            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, cellPaint);
            Rect textBounds = new Rect();
            textPaint.getTextBounds(labels[i], 0, labels[i].length(), textBounds);
            //绘制内容
            int margin = dpToPx(34);
            // The 34 dp margin is the 26 dp coin plus the 8 dp gap, so coin and text are centered
            // together inside the cell.
            int totalH = textBounds.height() + margin;
            int imageLeft = (int) (rectF.centerX() - dpToPx(13));
            int imageRight = imageLeft + dpToPx(26);
            int imageTop = (int) (rectF.top + (rectF.height() - totalH) / 2);
            int imageBottom = imageTop + dpToPx(26);
            canvas.drawBitmap(coinBitmap, new Rect(0, 0, coinBitmap.getWidth(), coinBitmap.getHeight()), new Rect(imageLeft, imageTop, imageRight, imageBottom), null);
            // The baseline is placed one text height below the gap under the coin.
            canvas.drawText(labels[i], rectF.centerX() - textPaint.measureText(labels[i]) / 2, imageBottom + dpToPx(8) + textBounds.height(), textPaint);

        }

    }

    /**
     * 绘制文字时，计算文字baseline的位置，使文字能够竖直居中
     */
    private float getTextBaseline(Paint mTextPaint) {
        // The glyph box runs from ascent (negative) to descent; half its height minus descent,
        // added to the center y, centers it. For example, ascent -30 and descent 8 give 19 - 8 =
        // 11.
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        float dis = Math.abs(fontMetrics.descent - fontMetrics.ascent);
        return dis / 2 - fontMetrics.descent;
    }

    private void startSpin() {
        // Counters reset before the target check, so each spin starts from ring position 0.
        loopCount = 0;
        frameIndex = 0;
        if (targetIndex == -1) {
            return;
        }

        // onStart runs only when a spin will really start.
        if (onStart != null) {
            onStart.run();
        }
        // A new thread is made for each spin; the spinning flag is set inside that thread.
        new Thread(spinTask).start();

    }

    private void animateCenterScale() {
        // Springs the Start cell from its pressed size back to full size over 300 ms, redrawing on
        // each frame.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.8f, 1f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();


    }

    /**
     * Uses the system display density, not the context's. Adding 0.5 rounds to the nearest pixel
     * for positive values: 6 dp at density 2.75 gives 17.
     */
    public static int dpToPx(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Uses the context's scaled density, so the user's font-size setting changes the result.
     */
    public static int spToPx(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
