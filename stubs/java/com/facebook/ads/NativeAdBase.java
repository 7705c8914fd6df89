// Stand-in for Facebook Audience Network (not served here): base of native ads; loads after a short delay, logs an impression once its registered view is on screen.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

/**
 * Loading needs no network. Each asset getter returns fixed or placement-derived text, such as a
 * 1200 by 628 cover and "Learn More", rather than the served creative.
 */
public class NativeAdBase implements Ad {
    /** Cover image of a native ad (size in pixels). */
    public static class Image {
        private final int width;
        private final int height;

        Image(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private final String placementId;
    private NativeAdListener listener;
    private boolean loaded;
    private boolean destroyed;
    private boolean impressionLogged;
    private View registeredView;
    private final List<View> clickableViews = new ArrayList<>();
    private View.OnAttachStateChangeListener attachListener;

    public NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StandIn.later(() -> {
            if (destroyed) {
                return;
            }
            if (placementId == null || placementId.isEmpty() || StandIn.noFill("facebook")) {
                loaded = false;
                if (listener != null) listener.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "No Fill"));
                return;
            }
            loaded = true;
            impressionLogged = false;
            if (listener != null) {
                listener.onMediaDownloaded(this);
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded && !destroyed;
    }

    public Image getAdCoverImage() {
        return new Image(1200, 628);
    }

    public String getAdvertiserName() {
        return "Advertiser " + placementId;
    }

    public String getAdBodyText() {
        return "Native ad for placement " + placementId;
    }

    public String getAdSocialContext() {
        return "";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToAction() {
        return "Learn More";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    /** Shared by NativeAd and NativeBannerAd.registerViewForInteraction. */
    void bindViews(View view, List<View> clickables, View... mediaViews) {
        unregisterView();
        registeredView = view;
        if (clickables != null) {
            clickableViews.addAll(clickables);
        }
        for (View media : mediaViews) {
            if (media != null) {
                // Media and icon views only get a grey background, and no image or video is drawn
                // into them.
                media.setBackgroundColor(0xFFDDDDDD);
            }
        }
        for (View v : clickableViews) {
            if (v != null) {
                v.setOnClickListener(clicked -> {
                    if (listener != null) listener.onAdClicked(this);
                });
            }
        }
        if (view == null) {
            return;
        }
        // Impressions fire on attach with no check that the view is visible, and detaching does
        // nothing.
        attachListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                logImpression();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        };
        view.addOnAttachStateChangeListener(attachListener);
        if (view.isAttachedToWindow()) {
            logImpression();
        }
    }

    private void logImpression() {
        if (loaded && !impressionLogged && !destroyed) {
            impressionLogged = true;
            StandIn.main().post(() -> {
                if (listener != null) listener.onLoggingImpression(this);
            });
        }
    }

    public void unregisterView() {
        for (View v : clickableViews) {
            if (v != null) {
                v.setOnClickListener(null);
                v.setClickable(false);
            }
        }
        clickableViews.clear();
        if (registeredView != null && attachListener != null) {
            registeredView.removeOnAttachStateChangeListener(attachListener);
        }
        registeredView = null;
        attachListener = null;
    }

    public void destroy() {
        unregisterView();
        destroyed = true;
        loaded = false;
        listener = null;
    }
}
