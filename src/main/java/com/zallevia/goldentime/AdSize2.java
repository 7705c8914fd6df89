package com.zallevia.goldentime;

/**
 * The constants are mutable static fields.
 */
public class AdSize2 {
    public static AdSize2 BANNER = new AdSize2(320, 90);
    public static AdSize2 LARGE_BANNER = new AdSize2(320, 50);
    public static AdSize2 SMART_BANNER = new AdSize2(-1, -2);
    public static AdSize2 FULL_WIDTH_BANNER = new AdSize2(-1, 50);
    public static AdSize2 MEDIUM_RECTANGLE = new AdSize2(320, 250);
    public final int width;
    public final int height;

    public AdSize2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Sizes are equal by value: new AdSize2(320, 250) equals MEDIUM_RECTANGLE even though it is a
     * different object.
     */
    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof AdSize2)) {
            return false;
        }

        AdSize2 other = (AdSize2) obj;
        return width == other.width && height == other.height;
    }
}
