// Stand-in for AppLovin internals (not served here): obfuscated mute-button view type used by FullscreenAdLayout (type only).
package com.applovin.impl.adview;

import android.content.Context;
import android.view.View;

public class a extends View {
    public a(Context context) {
        super(context);
    }
}
