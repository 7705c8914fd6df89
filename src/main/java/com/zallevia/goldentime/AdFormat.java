package com.zallevia.goldentime;

/**
 * A unit's display options from the ad config: clickable_area ("all", "content" or other) and
 * closebutton_size.
 */
public class AdFormat {
    public final String clickableArea;
    public final String closeButtonSize;

    public AdFormat(String clickableArea, String closeButtonSize) {
        this.clickableArea = clickableArea;
        this.closeButtonSize = closeButtonSize;
    }
}
