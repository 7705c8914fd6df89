/*
 * Maps null, empty, or the literal text null in any case to an empty string and returns other
 * strings unchanged.
 */
package com.zallevia.goldentime;

import android.text.TextUtils;

public class StringUtils {
    public static String emptyIfNull(String param) {
        if (TextUtils.isEmpty(param)|| "null".equalsIgnoreCase(param.toLowerCase())) {
            return "";
        } else {
            return param;
        }
    }
}
