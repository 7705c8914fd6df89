/*
 * Offerwall provider backed by Tapjoy. load creates a placement with a listener and requests its
 * content if Tapjoy is connected. show displays ready content, or otherwise shows progress, marks
 * a pending show and loads. onContentReady completes a pending show and a posted timeout clears
 * it, and the callback's onShowReport runs right before showContent.
 */
package com.zallevia.goldentime;

import android.text.TextUtils;

import com.zallevia.goldentime.ui.base.BaseActivity;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

public class TapjoyOfferwallLoader extends OfferwallProvider {

    /**
     * Null until the first load, then replaced on every load.
     */
    private TJPlacement placement;
    /**
     * Lets onContentReady show content as soon as it arrives after show found none ready.
     */
    private boolean showPending = false;
    /**
     * Holds the string OfferwallManager passed as provider; show compares it to "tapjoy".
     */
    private String placementName;

    public TapjoyOfferwallLoader(BaseActivity activity, String placementName) {
        super();
        this.placementName = placementName;
        setActivity(activity);
        if (PreferenceStore.getInstance().getToken() != null && !TextUtils.isEmpty(PreferenceStore.getInstance().getToken().getUser_id())) {
            Tapjoy.setUserID(PreferenceStore.getInstance().getToken().getUser_id());
        }
    }

    @Override
    public void load() {
        DebugLog.debug("load tapjoy offerwall");
        if (activityRef.get() != null && !activityRef.get().isFinishing()) {
            // A new placement object is built on each call, and each listener stays tied to the
            // placement it was created with.
            String placement = "offerwall_1209";
            this.placement = Tapjoy.getPlacement(placement, new TJPlacementListener() {
                @Override
                public void onRequestSuccess(TJPlacement placement) {
                }

                @Override
                public void onRequestFailure(TJPlacement placement, TJError error) {
                }

                @Override
                public void onContentReady(TJPlacement placement) {
                    if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                        // Progress is dismissed through a post to the activity, then the content
                        // is shown and the pending flag cleared. Without a pending show, ready
                        // content waits for show to display it.
                        if (showPending) {
                            activityRef.get().post(this::hideProgress);

                            if (callback != null) {
                                callback.onShowReport();
                            }
                            placement.showContent();
                            showPending = false;
                        }
                        DebugLog.debug("tapjoy Offerwall are ready");
                    }
                }

                private void hideProgress() {
                    activityRef.get().dismissProgress();
                }

                @Override
                public void onContentShow(TJPlacement placement) {
                }

                @Override
                public void onContentDismiss(TJPlacement placement) {
                }

                @Override
                public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
                }

                @Override
                public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
                }

                @Override
                public void onClick(TJPlacement placement) {
                }
            });
            // Content is requested only while Tapjoy is connected. Otherwise the new placement
            // never becomes ready, and show keeps taking the loading path.
            if (Tapjoy.isConnected()) {
                this.placement.requestContent();
            }
        }
    }

    @Override
    public void show() {
        DebugLog.debug("show tapjoy offerwall");
        if (activityRef.get() != null && !activityRef.get().isFinishing()) {
            // Three cases: no placement yet, ready content, or a placement that is not ready. Both
            // fallback paths show progress, set the pending flag and reload, so each show while
            // content is not ready creates a fresh placement.
            if (placement == null) {
                activityRef.get().showProgress(R.string.loading_offerwall);
                showPending = true;
                load();
                // Posted with 10 * 1000 as its delay, this clears the progress and the pending
                // flag whether or not content arrived.
                activityRef.get().post(new Runnable() {
                    @Override
                    public void run() {
                        activityRef.get().dismissProgress();
                        showPending = false;
                    }
                }, 10 * 1000);
            } else if (placement.isContentReady()) {
                if (callback != null) {
                    callback.onShowReport();
                }
                placement.showContent();
                if ("tapjoy".equals(placementName)) {
                }
            } else {
                activityRef.get().showProgress(R.string.loading_offerwall);
                showPending = true;
                load();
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
