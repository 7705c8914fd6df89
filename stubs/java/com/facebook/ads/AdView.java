// Stand-in for Facebook Audience Network (not served here): banner view; fills after a short delay, logs an impression once shown on screen.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import standin.StandIn;

/**
 * Fill comes from a local check, never the network, and a filled banner is a grey text label
 * rather than served creative content.
 */
public class AdView extends RelativeLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener listener;
    private boolean loaded;
    private boolean impressionLogged;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
        setOnClickListener(v -> {
            if (loaded && listener != null) listener.onAdClicked(this);
        });
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StandIn.later(() -> {
            if (destroyed) {
                return;
            }
            if (placementId == null || placementId.isEmpty() || StandIn.noFill("facebook")) {
                if (listener != null) listener.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "No Fill"));
                return;
            }
            removeAllViews();
            TextView label = new TextView(getContext());
            label.setText("Ad · " + placementId);
            label.setGravity(Gravity.CENTER);
            label.setBackgroundColor(Color.LTGRAY);
            int w = adSize.getWidth() > 0 ? StandIn.dp(getContext(), adSize.getWidth()) : ViewGroup.LayoutParams.MATCH_PARENT;
            addView(label, new LayoutParams(w, StandIn.dp(getContext(), adSize.getHeight())));
            loaded = true;
            impressionLogged = false;
            if (listener != null) listener.onAdLoaded(this);
            if (isAttachedToWindow()) logImpression();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The impression fires on attach alone, with no check that the banner is actually visible
        // on screen.
        logImpression();
    }

    private void logImpression() {
        if (loaded && !impressionLogged && !destroyed) {
            impressionLogged = true;
            StandIn.main().post(() -> {
                if (listener != null) listener.onLoggingImpression(this);
            });
        }
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        listener = null;
        removeAllViews();
    }
}
