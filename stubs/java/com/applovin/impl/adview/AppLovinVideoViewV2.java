// Stand-in for AppLovin internals (not served here): video view type used by FullscreenAdLayout (type only).
package com.applovin.impl.adview;

import android.content.Context;
import android.view.View;

public class AppLovinVideoViewV2 extends View {
    public AppLovinVideoViewV2(Context context) {
        super(context);
    }
}
