/*
 * Ad load failures as a numeric code plus a readable message, with shared instances for the common
 * cases.
 */
package com.zallevia.goldentime;

public class AdLoadError {
    public static AdLoadError UNIT_DISABLED = new AdLoadError(0, "unit disabled");
    /**
     * LOAD_TIMEOUT and NO_FILL share code 1, as INTERNAL_ERROR and AD_ID_ERROR share 2, so only
     * message tells them apart.
     */
    public static AdLoadError LOAD_TIMEOUT = new AdLoadError(1, "load timeout");
    public static AdLoadError NO_FILL = new AdLoadError(1, "no fill");
    public static AdLoadError INTERNAL_ERROR = new AdLoadError(2, "internal error");
    public static AdLoadError AD_ID_ERROR = new AdLoadError(2, "ad id error");
    public static AdLoadError NOT_INITIALIZED = new AdLoadError(3, "not initialized");
    public static AdLoadError NOT_IMPLEMENTED = new AdLoadError(4, "not implemented");
    public static AdLoadError MINTEGRAL = new AdLoadError(5, "Mintegral");
    public int code;
    public String message;

    public AdLoadError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
