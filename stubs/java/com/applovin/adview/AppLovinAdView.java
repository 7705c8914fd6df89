// Stand-in for AppLovin (not served here): the ad view type FullscreenAdLayout places (type only).
package com.applovin.adview;

import android.content.Context;
import android.widget.RelativeLayout;

public class AppLovinAdView extends RelativeLayout {
    public AppLovinAdView(Context context) {
        super(context);
    }
}
