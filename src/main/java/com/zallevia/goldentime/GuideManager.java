package com.zallevia.goldentime;

import android.app.Activity;

/**
 * Builds a guide over an activity's content; build() shows it.
 */
public class GuideManager {

    private final Activity activity;
    private String name;
    private GuideOverlay overlay;

    private GuideManager(Activity activity) {
        this.activity = activity;
    }

    public static GuideManager with(Activity activity) {
        return new GuideManager(activity);
    }

    /** Names the guide; a guide of the same name already on the screen is not shown twice. */
    public GuideManager setName(String name) {
        this.name = name;
        return this;
    }

    public GuideManager setOverlay(GuideOverlay overlay) {
        this.overlay = overlay;
        return this;
    }

    public GuideController build() {
        GuideController controller = new GuideController(activity, name, overlay);
        controller.show();
        return controller;
    }
}
