package com.zallevia.goldentime;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import com.zallevia.goldentime.scratchoff.views.ScratchableLinearLayout;

/**
 * Scratches the overlay of a ScratchableLinearLayout: the finger's path is erased from the overlay
 * bitmap, the cleared share is measured on a grid of samples and reported to the progress
 * listener, and at the complete percent the complete listener runs once.
 */
public class ScratchController implements View.OnTouchListener {

    /** Samples per side of the grid the cleared share is measured on. */
    private static final int GRID = 30;

    private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double completePercent = 1.0;
    private boolean clearWhenComplete;
    private boolean enabled = true;
    private ScratchListeners.ScratchProgressListener progressListener;
    private Runnable completeListener;
    private ScratchableLinearLayout scratchable;
    private boolean completed;
    private float lastX;
    private float lastY;

    public ScratchController(Context context) {
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraser.setStyle(Paint.Style.STROKE);
        eraser.setStrokeCap(Paint.Cap.ROUND);
        eraser.setStrokeJoin(Paint.Join.ROUND);
        setEraserSize(context, 20);
    }

    /** The cleared share, 0 to 1, at which scratching is complete. */
    public ScratchController setCompletePercent(double completePercent) {
        this.completePercent = completePercent;
        return this;
    }

    public ScratchController setClearWhenComplete(boolean clearWhenComplete) {
        this.clearWhenComplete = clearWhenComplete;
        return this;
    }

    /** While false, touches are ignored. */
    public ScratchController setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /** The width of the erased stroke, in dp. */
    public ScratchController setEraserSize(Context context, int sizeDp) {
        eraser.setStrokeWidth(sizeDp * context.getResources().getDisplayMetrics().density);
        return this;
    }

    /** null removes the listener. */
    public ScratchController setProgressListener(ScratchListeners.ScratchProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    public ScratchController setOnCompleteListener(Runnable completeListener) {
        this.completeListener = completeListener;
        return this;
    }

    /**
     * Scratches scratchable from now on (and no longer the layout attached before), with its cover
     * put back on; behind is the content the scratching reveals, laid under scratchable by the item
     * layout.
     */
    public ScratchController attach(ScratchableLinearLayout scratchable, View behind) {
        if (this.scratchable != null) {
            this.scratchable.setOnTouchListener(null);
        }
        this.scratchable = scratchable;
        completed = false;
        scratchable.resetOverlay();
        scratchable.setOnTouchListener(this);
        return this;
    }

    /** Detaches from the layout and drops the listeners. */
    public void release() {
        if (scratchable != null) {
            scratchable.setOnTouchListener(null);
            scratchable = null;
        }
        progressListener = null;
        completeListener = null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Canvas canvas = scratchable == null ? null : scratchable.getOverlayCanvas();
        if (!enabled || canvas == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                canvas.drawPoint(x, y, eraser);
                break;
            case MotionEvent.ACTION_MOVE:
                canvas.drawLine(lastX, lastY, x, y, eraser);
                break;
            default:
                return true;
        }
        lastX = x;
        lastY = y;
        scratchable.invalidate();
        onScratched(clearedShare(scratchable.getOverlayBitmap()));
        return true;
    }

    private void onScratched(double percent) {
        ScratchListeners.ScratchProgressListener listener = progressListener;
        if (listener != null) {
            listener.onProgress(percent);
        }
        if (!completed && percent >= completePercent) {
            completed = true;
            if (clearWhenComplete) {
                scratchable.clearOverlay();
            }
            if (completeListener != null) {
                completeListener.run();
            }
        }
    }

    /** The share of grid samples whose overlay pixel is fully transparent. */
    private static double clearedShare(Bitmap overlay) {
        int width = overlay.getWidth();
        int height = overlay.getHeight();
        int cleared = 0;
        for (int i = 0; i < GRID; i++) {
            for (int j = 0; j < GRID; j++) {
                int x = (int) ((i + 0.5f) * width / GRID);
                int y = (int) ((j + 0.5f) * height / GRID);
                if (Color.alpha(overlay.getPixel(x, y)) == 0) {
                    cleared++;
                }
            }
        }
        return cleared / (double) (GRID * GRID);
    }
}
