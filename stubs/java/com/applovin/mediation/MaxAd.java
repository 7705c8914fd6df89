// Stand-in for AppLovin MAX (not served here): a loaded MAX ad as passed to listeners (type only).
package com.applovin.mediation;

public interface MaxAd {
}
