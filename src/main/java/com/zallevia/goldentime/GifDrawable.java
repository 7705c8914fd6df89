/*
 * Plays a decoded GIF by mapping the uptime elapsed since the first draw onto the movie's
 * timeline. Each draw() counts the whole loops passed, reports to listeners the ones not yet
 * reported, sets the frame, and schedules the next draw with invalidateSelf until a limited loop
 * count is reached. Timing starts at the first draw, not at construction, and is never reset.
 */
package com.zallevia.goldentime;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * An animated GIF from a raw resource, drawn with android.graphics.Movie and scaled to the bounds.
 * It loops for ever unless setLoopCount limits it; then it stops on the last frame. Listeners hear
 * the end of every loop. A resource that does not decode draws nothing.
 */
public class GifDrawable extends Drawable {

    private final Movie movie;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final List<AnimationListener> listeners = new ArrayList<>();
    /**
     * -1 until the first draw, which stores that frame's uptime.
     */
    private long startTime = -1;
    private int loopCount;
    /**
     * Loops already reported, so each loop is reported once even when several pass between two
     * frames.
     */
    private int loopsDone;

    public GifDrawable(Resources res, int id) {
        movie = Movie.decodeStream(res.openRawResource(id));
    }

    /** 0 loops for ever. */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    @Override
    public void draw(Canvas canvas) {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (startTime < 0) {
            startTime = now;
        }
        // A zero duration, as from a single-frame GIF, would otherwise divide by zero below.
        int duration = Math.max(movie.duration(), 1);
        long loops = (now - startTime) / duration;
        // E.g. loopCount 2, duration 500ms, 1200ms elapsed: loops is 2, so finished is true and
        // the last frame is held.
        boolean finished = loopCount > 0 && loops >= loopCount;
        // Catches up on every loop passed since the last draw, capped at loopCount; in the example
        // above, loops 0 and 1 are both reported in this one draw.
        while (loopsDone < loops && (loopCount == 0 || loopsDone < loopCount)) {
            loopsDone++;
            // Iterates a copy so a listener may add listeners from its callback without a
            // ConcurrentModificationException.
            for (AnimationListener listener : new ArrayList<>(listeners)) {
                listener.onAnimationCompleted(loopsDone - 1);
            }
        }
        // When finished, shows the last millisecond; otherwise the position within the current
        // loop, e.g. 1200 % 500 = 200ms.
        movie.setTime(finished ? duration - 1 : (int) ((now - startTime) % duration));
        Rect bounds = getBounds();
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        // Scales each axis separately to fill the bounds, so the aspect ratio is not kept.
        canvas.scale(bounds.width() / (float) movie.width(), bounds.height() / (float) movie.height());
        movie.draw(canvas, 0, 0, paint);
        canvas.restore();
        if (!finished) {
            // Requests the next frame; once finished no further invalidation is made, so the image
            // stays still.
            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 tells the framework the drawable has no intrinsic size.
        return movie == null ? -1 : movie.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return movie == null ? -1 : movie.height();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public interface AnimationListener {
        /** loopNumber counts from 0. */
        void onAnimationCompleted(int loopNumber);
    }
}
