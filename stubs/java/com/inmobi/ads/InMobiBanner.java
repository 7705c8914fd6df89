// Stand-in for the InMobi SDK (not served here): banner view; load fills after a short delay, reports display once on screen and clicks.
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;

import standin.StandIn;

public class InMobiBanner extends RelativeLayout {
    private final long placementId;
    private BannerAdEventListener listener;
    private boolean loaded;
    private boolean displayed;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
        // A tap only reports onAdClicked with an empty map here; a real InMobi click also opens
        // the ad's destination.
        setOnClickListener(v -> {
            if (loaded && listener != null) listener.onAdClicked(this, new HashMap<>());
        });
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        StandIn.later(() -> {
            if (!InMobiSdk.isSDKInitialized()) {
                if (listener != null) listener.onAdLoadFailed(this, new InMobiAdRequestStatus(
                        InMobiAdRequestStatus.StatusCode.SDK_NOT_INITIALIZED, "InMobi SDK is not initialized"));
                return;
            }
            if (StandIn.noFill("inmobi")) {
                if (listener != null) listener.onAdLoadFailed(this, new InMobiAdRequestStatus(
                        InMobiAdRequestStatus.StatusCode.NO_FILL, "No fill"));
                return;
            }
            // This stub shows a grey label with the placement id where InMobi would render a
            // downloaded creative.
            removeAllViews();
            TextView label = new TextView(getContext());
            label.setText("Ad · " + placementId);
            label.setGravity(Gravity.CENTER);
            label.setBackgroundColor(Color.LTGRAY);
            addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            loaded = true;
            displayed = false;
            if (listener != null) listener.onAdLoadSucceeded(this);
            if (isAttachedToWindow()) reportDisplayed();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportDisplayed();
    }

    private void reportDisplayed() {
        if (loaded && !displayed) {
            displayed = true;
            StandIn.main().post(() -> {
                if (listener != null) listener.onAdDisplayed(this);
            });
        }
    }
}
