package com.zallevia.goldentime.adlibrary.internal;

/**
 * The native ad kinds a unit's type names: "native", "nativebanner", "nativeint" (shown full
 * screen) and "nativereward" (full screen, rewarded on close).
 */
public enum NativeType {
    NATIVE,
    NATIVE_BANNER,
    NATIVE_INT,
    NATIVE_REWARD;

    public static NativeType fromString(String type) {
        if ("nativebanner".equals(type)) {
            return NATIVE_BANNER;
        } else if ("nativeint".equals(type)) {
            return NATIVE_INT;
        } else if ("nativereward".equals(type)) {
            return NATIVE_REWARD;
        }
        return NATIVE;
    }
}
