// Stand-in for AppLovin internals (not served here): obfuscated full-screen ad model read by FullscreenAdLayout (ai/ah: countdown on the left; ad: countdown size).
package com.applovin.impl.sdk.ad;

public class g {
    private final boolean countdownLeft;
    private final int countdownSize;

    public g(boolean countdownLeft, int countdownSize) {
        this.countdownLeft = countdownLeft;
        this.countdownSize = countdownSize;
    }

    public boolean ai() {
        return countdownLeft;
    }

    public boolean ah() {
        return countdownLeft;
    }

    public int ad() {
        return countdownSize;
    }
}
