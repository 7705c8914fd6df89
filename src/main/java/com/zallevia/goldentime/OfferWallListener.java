/*
 * Callback base for an offer wall: start, failure and per-offer events default to no-ops, while
 * close and no-offers must be implemented.
 */
package com.zallevia.goldentime;

import com.zallevia.goldentime.common.bean.OfferBean;

public abstract class OfferWallListener {
    public void onStarted() {}
    public void onFailed(int errorNo, String errorMessage) {}
    public void onOfferReceived(OfferBean.Offer offer) {  }
    public abstract void onClosed();
    public abstract void onNoOffers();
}
