// Stand-in for AppLovin internals (not served here): obfuscated countdown-button view type used by FullscreenAdLayout (type only).
package com.applovin.impl.adview;

import android.content.Context;
import android.view.View;

public class l extends View {
    public l(Context context) {
        super(context);
    }
}
