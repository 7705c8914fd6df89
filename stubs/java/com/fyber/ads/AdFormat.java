// Stand-in for the Fyber SDK (not served here): ad format reported when no offer wall is available.
package com.fyber.ads;

public enum AdFormat {
    OFFER_WALL
}
