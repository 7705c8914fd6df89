package com.zallevia.goldentime;

import android.os.Build;

import java.text.DecimalFormat;

public class DeviceInfo2 {
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String formatWithCommas(long value) {
        DecimalFormat df = new DecimalFormat(",###");
        return df.format(value);
    }
}
