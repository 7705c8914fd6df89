package com.zallevia.goldentime;

/**
 * Result callback an AdNetworkAdapter gets for one load. The adapters report through the SDK-style
 * names (onAdError, onVideoCompleted, onRewarded, onAdShown), which forward to the names AdLoader
 * handles.
 */
public abstract class AdCallback {
    protected final String requestId;

    public AdCallback(String requestId) {
        this.requestId = requestId;
    }

    public abstract void onAdLoaded(LoadedAd ad);

    public abstract void onAdFailed(AdLoadError error);

    public abstract void onAdClicked();

    public abstract void onAdImpression();

    public abstract void onAdClosed();

    public abstract void onAdCompleted();

    public abstract void onAdRewarded();

    public void onAdError(AdLoadError error) {
        onAdFailed(error);
    }

    public void onVideoCompleted() {
        onAdCompleted();
    }

    public void onRewarded() {
        onAdRewarded();
    }

    public void onAdShown() {
        onAdImpression();
    }
}
