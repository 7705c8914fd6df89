/*
 * Image view that skips drawing when its BitmapDrawable holds a null or recycled bitmap, and
 * swallows any throwable raised while drawing.
 */
package com.zallevia.goldentime.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

/**
 * custom the drawable can't be a recycled bitmap.
 */
public class CustomImageView extends ImageView {


    public CustomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Only bitmap drawables are checked; any other drawable goes straight to the normal
            // draw.
            if (getDrawable() instanceof BitmapDrawable) {
                if (((BitmapDrawable) getDrawable()).getBitmap() != null
                        && !((BitmapDrawable) getDrawable()).getBitmap().isRecycled()) {
                    // With a null or recycled bitmap, the image content is left undrawn for that
                    // frame instead of being passed to the canvas.
                    super.onDraw(canvas);
                }
            } else {
                super.onDraw(canvas);
            }
        } catch (Throwable throwable) {
            // Any error from drawing is logged and dropped, so the rest of the frame still
            // renders.
            Log.e("CustomImageView", "error");
        }
    }
}
