// Stand-in for the Fyber SDK (not served here): offer wall request; after a short delay yields an Intent for standin.StandInOfferwallActivity.
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;

import standin.StandIn;
import standin.StandInOfferwallActivity;

public class OfferWallRequester {
    private final RequestCallback callback;

    private OfferWallRequester(RequestCallback callback) {
        this.callback = callback;
    }

    public static OfferWallRequester create(RequestCallback callback) {
        return new OfferWallRequester(callback);
    }

    public void request(Context context) {
        // This stub makes no network request, while the real requester asks the Fyber servers
        // before it answers.
        StandIn.later(() -> {
            if (callback == null) {
                return;
            }
            if (context == null) {
                callback.onRequestError(new RequestError("No context for the request"));
            } else if (!Fyber.isStarted()) {
                callback.onRequestError(new RequestError("Fyber SDK was not started"));
            } else if (StandIn.noFill("fyber")) {
                callback.onAdNotAvailable(AdFormat.OFFER_WALL);
            } else {
                Intent intent = StandInOfferwallActivity.intent(context, "Fyber", null);
                intent.putExtra("fyber.user_id", Fyber.userId());
                callback.onAdAvailable(intent);
            }
        });
    }
}
