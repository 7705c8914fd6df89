package com.zallevia.goldentime;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinFullscreenActivity;
import com.applovin.impl.adview.AppLovinVideoViewV2;
import com.applovin.sdk.AppLovinSdkUtils;

/**
 * Builds an AppLovin fullscreen ad layout inside the base container.
 */
public class FullscreenAdLayout extends AdLayoutBase {

    public FullscreenAdLayout(com.applovin.impl.sdk.ad.g ad, AppLovinFullscreenActivity activity, LocalStorage localStorage) {
        super(ad, activity, localStorage);
    }

    @Override
    public void setupAdViews(ImageView closeBtn, com.applovin.impl.adview.l countdownBtn, com.applovin.impl.adview.a mute, ProgressBar progress, final AppLovinVideoViewV2 videoView, final AppLovinAdView adview) {
        // The video view is added first, so the ad view draws above it. The ad view stays
        // invisible until showAdView.
        videoView.setLayoutParams(defaultLayoutParams);
        container.addView(videoView);
        adview.setLayoutParams(defaultLayoutParams);
        container.addView(adview);
        adview.setVisibility(View.INVISIBLE);

        // The countdown button is pinned top-left or top-right, depending on ad.ai().
        if (countdownBtn != null) {
            int h = Gravity.TOP;
            if (ad.ai()) {
                h |= Gravity.LEFT;
            } else {
                h |= Gravity.RIGHT;
            }
            addButton(ad.ad(), h, countdownBtn);
        }
        if (closeBtn != null) {
            // Close button size and margin are read from SDK settings in dp and converted to
            // pixels for this activity.
            int size = AppLovinSdkUtils.dpToPx(activity, sdk.get(SettingKeys.CLOSE_BUTTON_SIZE).intValue());
            FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(size, size, sdk.get(SettingKeys.CLOSE_BUTTON_GRAVITY).intValue());
            int margin = AppLovinSdkUtils.dpToPx(activity, sdk.get(SettingKeys.CLOSE_BUTTON_MARGIN).intValue());
            layout.setMargins(margin, margin, margin, margin);
            container.addView(closeBtn, layout);
        }

        if (mute != null) {
            container.addView(mute, defaultLayoutParams);
        }
        if (progress != null) {
            // Full width and a raw 20 px tall, without dp conversion. It sits at the bottom with a
            // configured bottom margin.
            FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 20, Gravity.BOTTOM);
            layout.setMargins(0, 0, 0, sdk.get(SettingKeys.PROGRESS_BAR_MARGIN_BOTTOM).intValue());
            container.addView(progress, layout);
        }
        // The content view is set only after every child has been added.
        activity.setContentView(container);
    }

    @Override
    public void showAdView(com.applovin.impl.adview.l countdownBtn, final View adView) {
        adView.setVisibility(View.VISIBLE);
        ViewUtils.showView(container, adView);
        if (countdownBtn != null) {
            int h = Gravity.TOP;
            if (ad.ah()) {
                h = h | Gravity.LEFT;
            } else {
                h = h | Gravity.RIGHT;
            }
            addButton(ad.ad(), h, countdownBtn);
        }
    }

}
