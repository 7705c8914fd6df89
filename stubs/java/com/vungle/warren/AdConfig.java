// Stand-in for the Vungle 6 SDK (not served here): play/native ad configuration.
package com.vungle.warren;

public class AdConfig {
    public enum AdSize {
        VUNGLE_MREC
    }

    AdSize adSize;

    public AdConfig() {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }
}
