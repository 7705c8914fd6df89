// Stand-in for Facebook Audience Network (not served here): the AdChoices marker shown on a native ad.
package com.facebook.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import standin.StandIn;

/**
 * The ad and layout arguments are ignored. The marker is a plain "i" and text label with no click
 * action, not the SDK's AdChoices icon.
 */
public class AdOptionsView extends LinearLayout {
    private final TextView icon;
    private final TextView label;

    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        icon = new TextView(context);
        icon.setText("i");
        icon.setGravity(Gravity.CENTER);
        addView(icon, new LayoutParams(StandIn.dp(context, 16), StandIn.dp(context, 16)));
        label = new TextView(context);
        label.setText("AdChoices");
        label.setTextSize(10);
        addView(label);
        setContentDescription("AdChoices");
    }

    public void setSingleIcon(boolean singleIcon) {
        label.setVisibility(singleIcon ? GONE : VISIBLE);
    }

    public void setIconSizeDp(int sizeDp) {
        int px = StandIn.dp(getContext(), sizeDp);
        icon.setLayoutParams(new LayoutParams(px, px));
    }
}
