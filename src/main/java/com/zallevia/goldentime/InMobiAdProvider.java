/*
 * Loads an InMobi banner inside a RelativeLayout sized in dp and reports the result through
 * AdCallback. The container and the banner share one size: 300x250 for SMART_BANNER or any height
 * of 200 or more, else 320x50. The banner is pinned to the bottom centre of the container. The ad
 * id must parse as a long placement id. Load results and banner events go to the callback, and
 * load failures are also posted to Bugly with the id attached.
 */
package com.zallevia.goldentime;

import android.content.Context;
import android.widget.RelativeLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

public class InMobiAdProvider extends AdNetworkAdapter {
    @Override
    public void loadBanner(Context context, String adid, BannerSize size, AdCallback listener){
        int width, height;
        RelativeLayout layout = new RelativeLayout(context);
        // A 320x100 request is below 200 and gets 320x50, while a 300x250 request gets 300x250.
        if ( size.equals(BannerSize.SMART_BANNER) || size.height >= 200 ) {
            height = 250;
            width = 300;
        }else{
            height = 50;
            width = 320;
        }
        RelativeLayout.LayoutParams adContainerLayoutParams = new RelativeLayout.LayoutParams(
                DisplayUtils.dpToPx(context, width),
                DisplayUtils.dpToPx(context, height));

        layout.setLayoutParams(adContainerLayoutParams);

        long placementId;
        try {
            // A non-numeric id ends the load at once with AD_ID_ERROR, before any banner is
            // created.
            placementId = Long.parseLong(adid);
        }catch(NumberFormatException e){
            listener.onAdError(AdLoadError.AD_ID_ERROR);
            return;
        }

        InMobiBanner banner = new InMobiBanner(context, placementId);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, width), DisplayUtils.dpToPx(context, height));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addView(banner, params);

        banner.setListener(new BannerAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
                // The view handed over is the sized container, which already holds the banner,
                // tagged with the network name "inmob".
                AdInfo info = new AdInfo(layout, inMobiBanner, "inmob", adid);
                listener.onAdLoaded(info);
            }

            @Override
            public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
                // The numeric error code passed on is the ordinal of the status-code enum.
                listener.onAdError(new AdLoadError(inMobiAdRequestStatus.getStatusCode().ordinal(), inMobiAdRequestStatus.getMessage()));

                CrashReport.putUserData(context, "adid", adid);
                CrashReport.postCatchedException(new Throwable("inmob:" + inMobiAdRequestStatus.getMessage()));
            }

            @Override
            public void onAdClicked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                listener.onAdClicked();

            }

            @Override
            public void onAdDisplayed(InMobiBanner inMobiBanner) {
                listener.onAdImpression();
            }

            @Override
            public void onAdDismissed(InMobiBanner inMobiBanner) {
                listener.onAdClosed();
            }
        });

        banner.load();
    }
}
