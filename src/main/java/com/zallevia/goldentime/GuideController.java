/*
 * Draws the guide as a GuideView added over android.R.id.content. onDraw dims four rectangles
 * around the target's current window position, and dispatchTouchEvent routes touches by that same
 * hole. show() defers the add with post(); dismiss() sets a flag that the pending post checks, so
 * dismissing first keeps the guide from appearing. The name doubles as the view's tag, marking a
 * guide already on screen.
 */
package com.zallevia.goldentime;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A guide on the screen: a dimmed layer over the activity's content with a hole over the target
 * view. Touches on the target go to the guide's touch handler; touches elsewhere are held back,
 * or close the guide when it is cancelable.
 */
public class GuideController {

    private final Activity activity;
    private final String name;
    private final GuideOverlay overlay;
    private GuideView view;
    /**
     * Set by dismiss() and never cleared, so a dismissed controller never shows again.
     */
    private boolean dismissed;

    GuideController(Activity activity, String name, GuideOverlay overlay) {
        this.activity = activity;
        this.name = name;
        this.overlay = overlay;
    }

    /** Adds the guide to the content once the current layout pass is over. */
    void show() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.post(() -> {
            // Skips when dismissed before the post ran, when the activity is finishing, or when a
            // view tagged with this name is already in the content.
            if (dismissed || activity.isFinishing() || content.findViewWithTag(name) != null) {
                return;
            }
            view = new GuideView(activity);
            view.setTag(name);
            if (overlay.layoutId != 0) {
                // Inflated into the GuideView itself, so it draws above the dim layer; its views
                // get no touches, since dispatchTouchEvent never passes events to children.
                LayoutInflater.from(activity).inflate(overlay.layoutId, view, true);
            }
            content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        });
    }

    public void dismiss() {
        dismissed = true;
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private class GuideView extends FrameLayout {

        private final Paint dim = new Paint();
        private final Rect hole = new Rect();
        private final int[] own = new int[2];
        private final int[] target = new int[2];

        GuideView(Context context) {
            super(context);
            setWillNotDraw(false);
            // 0x99 alpha is about 60% black.
            dim.setColor(0x99000000);
        }

        /** The target's bounds in this view's coordinates. */
        private Rect hole() {
            // Recomputed on every draw and touch so the hole follows the target; e.g. target at
            // window (100,300), guide at (0,80) gives top-left (100,220).
            getLocationInWindow(own);
            overlay.target.getLocationInWindow(target);
            int left = target[0] - own[0];
            int top = target[1] - own[1];
            hole.set(left, top, left + overlay.target.getWidth(), top + overlay.target.getHeight());
            return hole;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Rect r = hole();
            // Full-width strips above and below the hole, then strips left and right of it within
            // its rows, leaving the hole clear.
            canvas.drawRect(0, 0, getWidth(), r.top, dim);
            canvas.drawRect(0, r.bottom, getWidth(), getHeight(), dim);
            canvas.drawRect(0, r.top, r.left, r.bottom, dim);
            canvas.drawRect(r.right, r.top, getWidth(), r.bottom, dim);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            if (dismissed) {
                // Returning false lets the parent offer the touch to the views beneath.
                return false;
            }
            if (hole().contains((int) event.getX(), (int) event.getY())) {
                // Event coordinates are local to this view, as hole() is; a touch the handler does
                // not consume returns false and falls through to the views beneath.
                return overlay.touchHandler != null && overlay.touchHandler.onTouch(overlay.target, event);
            }
            // Only the down of a gesture outside the hole closes a cancelable guide, and that
            // event is still consumed.
            if (overlay.cancelable && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                dismiss();
            }
            // Consuming here keeps touches outside the hole from reaching the content below.
            return true;
        }
    }
}
