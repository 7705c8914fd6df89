/*
 * Shows an ironSource offerwall for the signed-in user, tied to a BaseActivity that
 * OfferwallProvider holds weakly. The constructor registers the user id and an event listener and
 * initializes the SDK, but only when a stored token carries a non-empty user id. show() opens the
 * offerwall at once when the SDK reports it available. Otherwise it shows a progress dialog, sets
 * waitingToShow and schedules a 10-second timeout. The listener's availability callback then opens
 * the offerwall if waitingToShow is still set, and the timeout clears the flag so a later
 * availability event opens nothing.
 */
package com.zallevia.goldentime;

import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.zallevia.goldentime.ui.base.BaseActivity;

/*
 * Usage:
 * 1. Get user_id and set.
 * 2. Prepare to Show offerwall.
 * 3. In OfferwallAvailable callback, show if waiting for showing.
 */

class IronSourceOfferwall extends OfferwallProvider {
    private String placement;
    /**
     * Set by show() when no offerwall is ready and cleared by onWaitTimeout; the listener reads it
     * to decide whether an availability event should open the offerwall.
     */
    private boolean waitingToShow = false;

    class OfferwallEventListener implements OfferwallListener {
        private void showOfferwallNow() {
            activityRef.get().dismissProgress();
            if (callback != null) {
                callback.onShowReport();
            }
            IronSource.showOfferwall();
        }

        @Override
        public void onOfferwallOpened() {
        }

        @Override
        public void onOfferwallShowFailed(IronSourceError error) {
            DebugLog.error("ironsource Offerwall:" + error.getErrorMessage());
        }

        @Override
        public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean
                totalCreditsFlag) {
            return false;
        }

        @Override
        public void onGetOfferwallCreditsFailed(IronSourceError error) {
        }

        @Override
        public void onOfferwallClosed() {

        }

        @Override
        public void onOfferwallAvailable(boolean available) {
            DebugLog.debug("ironsource Offerwall available:" + available);
            // The activity is only weakly held, so it may already be gone or finishing; in that
            // case the event is ignored.
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                return;
            }
            if (available && waitingToShow) {
                activityRef.get().post(() -> showOfferwallNow());
            }
        }
    }

    IronSourceOfferwall(BaseActivity activity, String offerwallPlacement) {
        placement = offerwallPlacement;
        setActivity(activity);
        // Without a token or user id the constructor returns early, so no listener is registered
        // and no availability event can reach waitingToShow.
        if (PreferenceStore.getInstance().getToken() == null) {
            return;
        }
        String userId = PreferenceStore.getInstance().getToken().getUser_id();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        IronSource.setUserId(userId);
        IronSource.setOfferwallListener(new OfferwallEventListener());
        IronSource.init(activity, "YOUR_IRONSOURCE_APP_KEY",
                IronSource.AD_UNIT.OFFERWALL);
    }

    @Override
    public void load() {
        DebugLog.debug("load ironsource offerwall");
    }

    @Override
    public void show() {
        DebugLog.debug("show ironsource offerwall");
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        if (IronSource.isOfferwallAvailable()) {
            if (callback != null) {
                callback.onShowReport();
            }
            DebugLog.debug("show ironsource offerwall immediately");
            IronSource.showOfferwall();
        } else {
            DebugLog.debug("load ironsource offerwall and wait to show");
            activityRef.get().showProgress(R.string.loading_offerwall);
            waitingToShow = true;
            load();
            // After 10000 ms the wait ends whether or not the offerwall arrived; the show report
            // fires only on a path that actually opens it.
            activityRef.get().post(() -> onWaitTimeout(), 10000);
        }
    }

    private void onWaitTimeout() {
        activityRef.get().dismissProgress();
        waitingToShow = false;
    }
}
