package com.zallevia.goldentime;

import android.view.View;

/**
 * What a guide shows: the view it points at, what a touch on that view does, the layout shown
 * over the screen, and whether a touch elsewhere closes it.
 */
public class GuideOverlay {

    View target;
    GuideTouchHandler touchHandler;
    boolean cancelable = true;
    int layoutId;

    /** A new overlay to configure. */
    public static GuideOverlay create() {
        return new GuideOverlay();
    }

    public GuideOverlay setTarget(View target, GuideTouchHandler touchHandler) {
        this.target = target;
        this.touchHandler = touchHandler;
        return this;
    }

    public GuideOverlay setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public GuideOverlay setLayout(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }
}
