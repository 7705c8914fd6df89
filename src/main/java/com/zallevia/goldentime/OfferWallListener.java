package com.zallevia.goldentime;

import com.zallevia.goldentime.adlibrary.internal.offerwall.FyberOffer;

public abstract class OfferWallListener {
    public void onStarted() {}
    public void onFailed(int errorNo, String errorMessage) {}
    public void onOfferReceived(FyberOffer offer) {  }
    public abstract void onClosed();
    public abstract void onNoOffers();
}
