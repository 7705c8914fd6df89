package com.zallevia.goldentime;

/**
 * Settings of the analytics SDK given at init.
 */
public class SdkSettings {
    public static String sptId;
}
