package com.zallevia.goldentime.scratchoff.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose children (the card's cover) are drawn into an overlay bitmap that a
 * ScratchController erases. Where the overlay is erased the views behind this layout show.
 */
public class ScratchableLinearLayout extends LinearLayout {

    private Bitmap overlay;
    private Canvas overlayCanvas;
    /** resetOverlay was called before this layout had a size: the overlay is drawn on layout. */
    private boolean overlayPending;
    private boolean cleared;

    public ScratchableLinearLayout(Context context) {
        super(context);
    }

    public ScratchableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScratchableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Draws the cover (this layout's children) into a fresh overlay and shows it. */
    public void resetOverlay() {
        cleared = false;
        if (getWidth() > 0 && getHeight() > 0) {
            drawOverlay();
        } else {
            overlayPending = true;
            requestLayout();
        }
    }

    /** Removes the overlay, so the views behind this layout show. */
    public void clearOverlay() {
        cleared = true;
        overlayPending = false;
        overlay = null;
        overlayCanvas = null;
        invalidate();
    }

    /** The overlay being scratched, or null when there is none. */
    public Bitmap getOverlayBitmap() {
        return overlay;
    }

    /** A canvas drawing on the overlay, or null when there is none. */
    public Canvas getOverlayCanvas() {
        return overlayCanvas;
    }

    private void drawOverlay() {
        overlayPending = false;
        overlay = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        overlayCanvas = new Canvas(overlay);
        super.dispatchDraw(overlayCanvas);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (overlay != null) {
            overlayPending = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (overlayPending && getWidth() > 0 && getHeight() > 0) {
            drawOverlay();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (overlay != null) {
            canvas.drawBitmap(overlay, 0, 0, null);
        } else if (!cleared) {
            super.dispatchDraw(canvas);
        }
    }
}
