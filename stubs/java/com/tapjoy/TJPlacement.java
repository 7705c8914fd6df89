// Stand-in for the Tapjoy SDK (not served here): a content placement; requestContent answers after a short delay, showContent opens standin.StandInOfferwallActivity.
package com.tapjoy;

import standin.StandIn;
import standin.StandInOfferwallActivity;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private boolean requesting;
    private boolean contentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public void requestContent() {
        if (requesting) {
            return;
        }
        requesting = true;
        StandIn.later(() -> {
            requesting = false;
            if (!Tapjoy.isConnected()) {
                if (listener != null) listener.onRequestFailure(this, new TJError(-1, "Tapjoy is not connected"));
                return;
            }
            if (listener != null) listener.onRequestSuccess(this);
            if (StandIn.noFill("tapjoy")) {
                return;
            }
            StandIn.later(() -> {
                contentReady = true;
                if (listener != null) listener.onContentReady(this);
            });
        });
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void showContent() {
        if (!contentReady) {
            StandIn.log("Tapjoy", "showContent called before content was ready: " + name);
            return;
        }
        contentReady = false;
        // Every placement opens the same grey screen with no offers in this stub, whatever content
        // the placement is set up to show in Tapjoy.
        boolean opened = StandInOfferwallActivity.open(Tapjoy.context(), "Tapjoy", () -> {
            if (listener != null) listener.onContentDismiss(this);
        });
        if (opened) {
            StandIn.later(() -> {
                if (listener != null) listener.onContentShow(this);
            });
        }
    }
}
