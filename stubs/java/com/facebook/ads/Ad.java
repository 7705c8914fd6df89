// Stand-in for Facebook Audience Network (not served here): what every FAN ad object exposes to the app.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
