package com.zallevia.goldentime;

import android.view.MotionEvent;
import android.view.View;

/**
 * What a touch on a guide's target does. A touch the listener does not consume goes on to the
 * views under the guide.
 */
public class GuideTouchHandler {

    private final View.OnTouchListener touchListener;

    private GuideTouchHandler(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    boolean onTouch(View target, MotionEvent event) {
        return touchListener != null && touchListener.onTouch(target, event);
    }

    public static class Builder {

        private View.OnTouchListener touchListener;

        public Builder setTouchListener(View.OnTouchListener touchListener) {
            this.touchListener = touchListener;
            return this;
        }

        public GuideTouchHandler build() {
            return new GuideTouchHandler(touchListener);
        }
    }
}
