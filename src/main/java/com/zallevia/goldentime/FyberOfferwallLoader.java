/*
 * Offerwall provider backed by Fyber. load requests an offerwall intent and keeps it. show starts
 * that intent, or if none is held, shows progress, marks a pending show and loads. onAdAvailable
 * completes the pending show or a posted timeout clears it, and the callback's onShowReport runs
 * right before the offerwall activity starts.
 */
package com.zallevia.goldentime;

import android.content.Intent;
import android.text.TextUtils;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.zallevia.goldentime.ui.base.BaseActivity;

class FyberOfferwallLoader extends OfferwallProvider {

    /**
     * Last available intent; reset to null when the request reports no ad or an error.
     */
    private Intent offerwallIntent = null;
    /**
     * Set by show when no intent was held, so that the next onAdAvailable opens the offerwall at
     * once.
     */
    private boolean showPending = false;

    FyberOfferwallLoader(BaseActivity activity, String placementId) {
        super();
        setActivity(activity);
        // Fyber is started only when a token with a non-empty user id exists.
        if (PreferenceStore.getInstance().getToken() != null && !TextUtils.isEmpty(PreferenceStore.getInstance().getToken().getUser_id())) {
            Fyber.with("YOUR_FYBER_APP_ID", activity).withUserId(PreferenceStore.getInstance().getToken().getUser_id()).start();
        }
    }

    @Override
    public void load() {
        DebugLog.debug("load fyber offerwall");
        if (activityRef.get() != null && !activityRef.get().isFinishing()) {
            OfferWallRequester.create(new RequestCallback() {
                @Override
                public void onAdAvailable(Intent intent) {
                    // The activity is checked again because the response arrives later, and the
                    // activity may have finished in the meantime.
                    if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                        offerwallIntent = intent;
                        if (showPending) {
                            activityRef.get().dismissProgress();
                            if (callback != null) {
                                callback.onShowReport();
                            }
                            activityRef.get().startActivity(offerwallIntent);
                            showPending = false;
                        }
                        DebugLog.debug("Offers are available");
                    }
                }

                @Override
                public void onAdNotAvailable(AdFormat adFormat) {
                    offerwallIntent = null;
                }

                @Override
                public void onRequestError(RequestError requestError) {
                    offerwallIntent = null;
                    // Offer Wall not available
                    DebugLog.debug("Offers:Something went wrong with the request: " +
                            requestError.getDescription());
                }
            }).request(activityRef.get());
        }
    }

    @Override
    public void show() {
        DebugLog.debug("show fyber offerwall");
        if (activityRef.get() != null && !activityRef.get().isFinishing()) {
            if (offerwallIntent != null) {
                if (callback != null) {
                    callback.onShowReport();
                }
                activityRef.get().startActivity(offerwallIntent);
            } else {
                activityRef.get().showProgress(R.string.loading_offerwall);
                showPending = true;
                load();
                // Posted with 10 * 1000 as its delay, this runnable hides the progress and drops
                // the pending show whether or not an offer arrived. After that, a late
                // onAdAvailable only stores the intent.
                activityRef.get().post(new Runnable() {
                    @Override
                    public void run() {
                        activityRef.get().dismissProgress();
                        showPending = false;
                    }
                }, 10 * 1000);
            }
        }
    }
}
