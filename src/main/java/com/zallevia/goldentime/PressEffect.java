/*
 * Gives a view a press animation: it shrinks to 95% while touched and scales back on release. A
 * click fires only on a release inside the view, after both animations finish. The touch listener
 * drives animatePress and animateRelease in sequence, and isPointInView decides whether the
 * release counts as a click.
 */
package com.zallevia.goldentime;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.ViewCompat;

public class PressEffect {
    
    public static void bindPressEffect(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            // Time of the latest ACTION_DOWN. It is held per bound view, because each
            // bindPressEffect call creates its own listener.
            private long pressTime;
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getRawX();
                float y = event.getRawY();
                
                switch (event.getAction()) {
                    // Returning false after the down event passes it on to the view's own handler.
                    // That handler must accept it, as a clickable view does, for the up event to
                    // arrive here.
                    case MotionEvent.ACTION_DOWN:
                        pressTime = System.currentTimeMillis();
                        animatePress(v, null, 200);
                        break;
                        
                    case MotionEvent.ACTION_UP:
                        if (isPointInView(v, x, y)) {
                            // The press animation is meant to last 200 ms in total, so a short tap
                            // first finishes the remainder. Held 80 ms, it runs 120 ms more, then
                            // the 200 ms release, then the click. Held 200 ms or longer, the
                            // remainder is 0.
                            long duration = System.currentTimeMillis() - pressTime;
                            if (duration > 200) duration = 200;
                            animatePress(v, () -> clickAfterRelease(v), 200 - duration);
                            // Consuming the up event keeps the view's own handler from firing an
                            // immediate click, so performClick runs only at the end of the release
                            // animation.
                            return true;
                        }
                        // 继续执行取消动作
                    case MotionEvent.ACTION_CANCEL:
                        // Reached by a cancel, or by an up outside the view falling through.
                        // Either way the scale is restored without a click.
                        animateRelease(v, null, 200);
                        break;
                }
                return false;
            }
            
            private void clickAfterRelease(View v) {
                animateRelease(v, v::performClick, 200);
            }
        });
    }
    
    public static void animatePress(View view, Runnable endAction, long duration) {
        ViewCompat.animate(view)
            .scaleX(0.95f)
            .scaleY(0.95f)
            .withEndAction(endAction)
            .setDuration(duration)
            .start();
    }
    
    public static void animateRelease(View view, Runnable endAction, long duration) {
        ViewCompat.animate(view)
            .scaleX(1f)
            .scaleY(1f)
            .withEndAction(endAction)
            .setDuration(duration)
            .start();
    }
    
    public static boolean isPointInView(View view, float x, float y) {
        int[] location = new int[2];
        // The raw event coordinates are screen-relative, so the view bounds are built in screen
        // coordinates as well.
        view.getLocationOnScreen(location);
        RectF rect = new RectF(
            location[0],
            location[1],
            location[0] + view.getWidth(),
            location[1] + view.getHeight()
        );
        return rect.contains(x, y);
    }
}
