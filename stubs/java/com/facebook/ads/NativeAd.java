// Stand-in for Facebook Audience Network (not served here): native ad with media.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * getAdCreativeType always reports IMAGE, and registering views only greys the media views.
 */
public class NativeAd extends NativeAdBase {
    public enum AdCreativeType {
        IMAGE,
        CAROUSEL
    }

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public AdCreativeType getAdCreativeType() {
        return AdCreativeType.IMAGE;
    }

    public void registerViewForInteraction(View view, MediaView adIconView, List<View> clickableViews) {
        bindViews(view, clickableViews, adIconView);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView, List<View> clickableViews) {
        bindViews(view, clickableViews, mediaView, adIconView);
    }
}
