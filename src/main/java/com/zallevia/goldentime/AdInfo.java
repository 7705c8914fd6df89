package com.zallevia.goldentime;

import android.app.Activity;
import android.view.View;

import com.facebook.ads.AdView;
import com.facebook.ads.NativeAdBase;
import com.vungle.warren.VungleNativeAd;

/**
 * A filled banner or native ad: the view to place in a container and the SDK object behind it.
 * Once its view has been handed out it counts as used (isLoaded), so a cache does not hand it out
 * again.
 */
public class AdInfo implements LoadedAd {
    private final View view;
    private final Object ad;
    private final String platform;
    private final String adId;
    private boolean used;

    public AdInfo(View view, Object ad, String platform, String adId) {
        this.view = view;
        this.ad = ad;
        this.platform = platform;
        this.adId = adId;
    }

    @Override
    public View getView() {
        used = true;
        return view;
    }

    @Override
    public void destroy() {
        if (ad instanceof AdView) {
            ((AdView) ad).destroy();
        } else if (ad instanceof NativeAdBase) {
            ((NativeAdBase) ad).destroy();
        } else if (ad instanceof VungleNativeAd) {
            ((VungleNativeAd) ad).finishDisplayingAd();
        }
    }

    @Override
    public boolean isLoaded() {
        return used;
    }

    @Override
    public String getPlatform() {
        return platform;
    }

    @Override
    public void show() {
    }

    @Override
    public void show(Activity activity) {
    }

    @Override
    public String getAdId() {
        return adId;
    }
}
