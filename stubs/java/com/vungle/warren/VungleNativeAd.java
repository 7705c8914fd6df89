// Stand-in for the Vungle 6 SDK (not served here): an MREC (300x250 dp) native ad view; starts when shown on screen, ends on finishDisplayingAd.
package com.vungle.warren;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class VungleNativeAd {
    private final Context context;
    private final String placementId;
    private final PlayAdCallback callback;
    private View view;
    private boolean started;
    private boolean finished;

    VungleNativeAd(Context context, String placementId, PlayAdCallback callback) {
        this.context = context;
        this.placementId = placementId;
        this.callback = callback;
    }

    public View renderNativeView() {
        if (view == null) {
            // The native view in this stub is a grey label with the placement id, at least 300x250
            // dp, not ad content from Vungle.
            TextView v = new TextView(context);
            v.setText("Ad · " + placementId);
            v.setGravity(Gravity.CENTER);
            v.setBackgroundColor(Color.LTGRAY);
            v.setMinimumWidth(Math.round(300 * context.getResources().getDisplayMetrics().density));
            v.setMinimumHeight(Math.round(250 * context.getResources().getDisplayMetrics().density));
            v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View attached) {
                    if (!started && !finished) {
                        started = true;
                        if (callback != null) callback.onAdStart(placementId);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View detached) {
                }
            });
            view = v;
        }
        return view;
    }

    public void finishDisplayingAd() {
        if (finished) {
            return;
        }
        finished = true;
        if (callback != null) callback.onAdEnd(placementId, started, false);
    }
}
