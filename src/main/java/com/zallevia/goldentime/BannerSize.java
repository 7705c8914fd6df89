/*
 * Width and height of a banner slot, with named presets; negative sizes are stored as given and
 * compared like any other number.
 */
package com.zallevia.goldentime;

public class BannerSize {
    public static BannerSize BANNER = new BannerSize(320, 90);
    public static BannerSize LARGE_BANNER = new BannerSize(320, 50);
    public static BannerSize SMART_BANNER = new BannerSize(-1, -2);
    public static BannerSize FULL_WIDTH_BANNER = new BannerSize(-1, 50);
    public static BannerSize MEDIUM_RECTANGLE = new BannerSize(320, 250);
    public final int width;
    public final int height;

    public BannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Sizes are equal by value: new BannerSize(320, 250) equals MEDIUM_RECTANGLE even though it is a
     * different object.
     */
    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Null or another type fails instanceof, so equals(null) returns false before any cast.
        if (!(obj instanceof BannerSize)) {
            return false;
        }

        BannerSize other = (BannerSize) obj;
        // Both fields must match: FULL_WIDTH_BANNER (-1, 50) and SMART_BANNER (-1, -2) share a
        // width but differ in height, so they are not equal.
        return width == other.width && height == other.height;
    }
}
