// Stand-in for Unity Ads 3.x banners (not served here): loads a 320x50 dp banner view after a short delay; show/hide/click follow the view.
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.unity3d.ads.UnityAds;

import standin.StandIn;

public final class UnityBanners {
    private static IUnityBannerListener listener;

    private UnityBanners() {
    }

    public static void setBannerListener(IUnityBannerListener bannerListener) {
        listener = bannerListener;
    }

    public static void loadBanner(Activity activity, String placementId) {
        final IUnityBannerListener l = listener;
        StandIn.later(() -> {
            if (l == null) {
                return;
            }
            if (activity == null || activity.isFinishing()) {
                l.onUnityBannerError("No activity to load banner " + placementId);
                return;
            }
            if (!UnityAds.isInitialized()) {
                l.onUnityBannerError("Unity Ads is not initialized");
                return;
            }
            if (StandIn.noFill("unity")) {
                l.onUnityBannerError("No fill for banner " + placementId);
                return;
            }
            // The banner in this stub is a grey label with the placement id, at least 320x50 dp,
            // not ad content from Unity Ads.
            TextView banner = new TextView(activity);
            banner.setText("Ad · " + placementId);
            banner.setGravity(Gravity.CENTER);
            banner.setBackgroundColor(Color.LTGRAY);
            banner.setMinimumWidth(StandIn.dp(activity, 320));
            banner.setMinimumHeight(StandIn.dp(activity, 50));
            banner.setOnClickListener(v -> l.onUnityBannerClick(placementId));
            banner.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    l.onUnityBannerShow(placementId);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    l.onUnityBannerHide(placementId);
                }
            });
            l.onUnityBannerLoaded(placementId, banner);
        });
    }
}
