/*
 * Loads Facebook Audience Network ads and reports them through AdCallback. The supported kinds are
 * banner, native, native-backed interstitial and reward, interstitial, rewarded video and a
 * custom-format interstitial. Each load method creates the SDK ad object and attaches a
 * FacebookAdListener subclass, then calls loadAd. That subclass's onAdLoaded hands over an AdInfo
 * holding a view, a wrapper class, or the ad itself cast to LoadedAd. For native and native-banner
 * ads, createNativeAdView inflates a layout chosen by BannerSize, fills it from the ad's assets
 * and registers its clickable views. Errors are forwarded to the callback and, outside the CN
 * locale, also posted to Bugly.
 */
package com.zallevia.goldentime;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.zallevia.goldentime.R;
import com.zallevia.goldentime.adlibrary.internal.NativeType;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FacebookAdProvider extends AdNetworkAdapter {

    /**
     * Shared listener for all Facebook formats. Load success is a no-op here and is overridden per
     * format. A finished rewarded video raises onVideoCompleted and then onRewarded. Interstitial
     * display and media download are not forwarded.
     */
    public static class FacebookAdListener implements InterstitialAdListener, NativeAdListener, RewardedVideoAdListener {
        protected AdCallback listener;
        public FacebookAdListener(AdCallback listener){
            this.listener = listener;
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            listener.onAdError(new AdLoadError(adError.getErrorCode(), adError.getErrorMessage()));

            // Bugly reporting is skipped when the default locale's country is CN. Otherwise the
            // placement id is stored as user data before the exception is posted, so the report
            // carries it.
            if(!Locale.getDefault().getCountry().equals("CN")) {
                Activity activity = AdManager.getInstance().getCurrentActivity();
                CrashReport.putUserData(activity, "adid", ad.getPlacementId());
                CrashReport.postCatchedException(new Throwable("Facebook: " + adError.getErrorMessage()));
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            listener.onAdClicked();
        }

        @Override
        public void onRewardedVideoCompleted() {
            listener.onVideoCompleted();
            listener.onRewarded();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            listener.onAdImpression();
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {

        }

        @Override
        public void onRewardedVideoClosed() {
            listener.onAdClosed();
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            listener.onAdClosed();
        }

        @Override
        public void onAdLoaded(Ad ad) {

        }

        @Override
        public void onMediaDownloaded(Ad ad) {

        }
    }

    @Override
    public void loadBanner(Context context, String adid, BannerSize size, AdCallback listener){
        // Facebook banners take an AdSize, so BannerSize is converted first by getAdSize.
        AdSize adSize = getAdSize(size);
        AdView adView = new AdView(context, adid, adSize);
        adView.setAdListener(new FacebookAdListener(listener) {
            @Override
            public void onAdLoaded(Ad ad) {
                // The AdInfo holds the AdView itself as the view to show, tagged with the network
                // name "facebook" and the placement id.
                AdInfo adInfo = new AdInfo(adView, ad, "facebook", ad.getPlacementId());
                listener.onAdLoaded(adInfo);
            }
        });

        adView.loadAd();
    }

    @Override
    public void loadNativeAd(final Context context, String adid, final BannerSize size, final NativeType nativeType, AdFormat adFormat, AdCallback listener){
        FacebookAdListener nativeListener = new FacebookAdListener(listener) {
            @Override
            public void onAdLoaded(Ad ad) {
                // Only plain native and native-banner ads get a view built here. The other types
                // are passed on as the ad object itself, so their classes must be LoadedAd or the
                // cast throws.
                if(nativeType == NativeType.NATIVE || nativeType == NativeType.NATIVE_BANNER) {
                    // adFormat.clickableArea decides which parts of the inflated view respond to
                    // clicks.
                    View nativeAdView = createNativeAdView(context, (NativeAdBase)ad, size, adFormat.clickableArea);
                    AdInfo adInfo = new AdInfo(nativeAdView, ad, "facebook", ad.getPlacementId());
                    listener.onAdLoaded(adInfo);
                }else{
                    listener.onAdLoaded((LoadedAd) ad);
                }
            }
        };

        NativeAdBase nativeAd;
        // NATIVE_INT and NATIVE_REWARD also receive the listener as their event listener, in
        // addition to the load listener every type gets below. Any type not listed falls back to a
        // plain NativeAd.
        switch(nativeType){
            case NATIVE_BANNER:
                nativeAd = new NativeBannerAd(context, adid);
                break;
            case NATIVE:
                nativeAd = new NativeAd(context, adid);
                break;
            case NATIVE_INT:
                nativeAd = new NativeInterstitialAd(context, adid, adFormat);
                ((NativeInterstitialAd) nativeAd).setAdEventListener(nativeListener);
                break;
            case NATIVE_REWARD:
                nativeAd = new NativeRewardAd(context, adid);
                ((NativeRewardAd) nativeAd).setAdEventListener(nativeListener);
                break;
            default:
                nativeAd = new NativeAd(context, adid);
                break;
        }
        nativeAd.setAdListener(nativeListener);
        nativeAd.loadAd();
    }

    @Override
    public void loadInterstitial(Context context, String adid, AdCallback listener) {
        InterstitialAd interstitialAd = new InterstitialAd(context, adid);
        interstitialAd.setAdListener(new FacebookAdListener(listener) {
            @Override
            public void onAdLoaded(Ad ad) {
                // The wrapper keeps the InterstitialAd captured from the enclosing method, not the
                // Ad argument.
                FacebookInterstitialWrapper adInfo = new FacebookInterstitialWrapper(interstitialAd);
                listener.onAdLoaded(adInfo);
            }
        });

        interstitialAd.loadAd();
    }

    @Override
    public void loadRewardedAd(Activity activity, String adid, AdCallback listener){
        RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(activity, adid);
        rewardedVideoAd.setAdListener(new FacebookAdListener(listener) {
            @Override
            public void onAdLoaded(Ad ad) {
                // Here the Ad passed in is cast back to RewardedVideoAd to build the wrapper.
                FacebookRewardedWrapper wrapper = new FacebookRewardedWrapper((RewardedVideoAd)ad);
                listener.onAdLoaded(wrapper);
            }
        });

        rewardedVideoAd.loadAd();
    }

    @Override
    public void loadAdWithSize(Context context, String adid, AdFormat adFormat, AdCallback listener) {
        FacebookAdListener customListener;
        customListener = new FacebookAdListener(listener) {
            @Override
            public void onAdLoaded(Ad ad) {
                listener.onAdLoaded((LoadedAd)ad);
            }
        };

        // One listener serves both event and load callbacks, and a loaded ad is passed on cast to
        // LoadedAd.
        CustomInterstitialAd customAd = new CustomInterstitialAd(context, adid, adFormat);
        customAd.setAdEventListener(customListener);
        customAd.setAdListener(customListener);
        customAd.loadAd();
    }

    /**
     * BANNER, LARGE_BANNER and FULL_WIDTH_BANNER all map to the 50-high banner, while
     * MEDIUM_RECTANGLE and SMART_BANNER map to the 250-high rectangle. Any other size passes
     * through as its own width and height, so a 300x100 size becomes new AdSize(300, 100).
     */
    private com.facebook.ads.AdSize getAdSize(BannerSize size){
        if(size.equals(BannerSize.BANNER)){
            return com.facebook.ads.AdSize.BANNER_HEIGHT_50;
        }else if(size.equals(BannerSize.LARGE_BANNER)){
            return com.facebook.ads.AdSize.BANNER_HEIGHT_50;
        }else if(size.equals(BannerSize.FULL_WIDTH_BANNER)){
            return com.facebook.ads.AdSize.BANNER_HEIGHT_50;
        }else if(size.equals(BannerSize.MEDIUM_RECTANGLE) || size.equals(BannerSize.SMART_BANNER)){
            return com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250;
        }else {
            return new com.facebook.ads.AdSize(size.width, size.height);
        }
    }

    /**
     * Builds the display view for a native or native-banner ad. It picks a layout by size, inserts
     * the AdChoices view and sizes the media area for tall ads. It then fills the texts and
     * registers the clickable views with the SDK. A clickableArea of "all" makes the body, title
     * and icon clickable too, and "all" or "content" adds the media view.
     */
    private View createNativeAdView(Context context, NativeAdBase nativeAd, BannerSize size, String clickableArea){
        // Any earlier view registration on this ad is dropped, because the ad is registered again
        // at the end of this method.
        nativeAd.unregisterView();

        AdLog.logDebug("load native ad size(%d, %d)", size.width, size.height);

        // Create a native ad view
        LayoutInflater inflater = LayoutInflater.from(context);
        // The default layout serves every size except LARGE_BANNER and FULL_WIDTH_BANNER, which
        // use the small layout, and BANNER, which uses the medium one.
        int layoutId = R.layout.layout_facebook_nativead;
        if(size.equals(BannerSize.LARGE_BANNER) || size.equals(BannerSize.FULL_WIDTH_BANNER))
            layoutId = R.layout.layout_facebook_nativead_small;
        else if(size.equals(BannerSize.BANNER)){
            layoutId = R.layout.layout_facebook_nativead_medium;
        }

        View adView = inflater.inflate(layoutId, null, false);

        // Get some of the views from the inflated view.
        ViewGroup adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        NativeAdLayout container = adView.findViewById(R.id.nativead_layout);
        // The options view is bound to the same NativeAdLayout that is registered with the ad at
        // the end.
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, container);
        // The two wide-banner sizes get a single AdChoices icon of 10dp.
        if(size.equals(BannerSize.LARGE_BANNER) || size.equals(BannerSize.FULL_WIDTH_BANNER)) {
            adOptionsView.setSingleIcon(true);
            adOptionsView.setIconSizeDp(10);
        }

        // The container is emptied first so the options view is its only child, at index 0.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = null;

        // Media is looked up only for SMART_BANNER or heights of at least 150. Otherwise
        // nativeAdMedia stays null and the ad is registered without a media view below.
        if(size.equals(BannerSize.SMART_BANNER) || size.height >= 150) {  //only show media in large view
            nativeAdMedia = adView.findViewById(R.id.native_ad_media);
            if (!size.equals(BannerSize.SMART_BANNER)) {
                //set the image cover size
                View mediaContainer = adView.findViewById(R.id.native_ad_media_container);
                RelativeLayout.LayoutParams mediaParam = (RelativeLayout.LayoutParams) mediaContainer.getLayoutParams();
                mediaParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Media height is the ad height less the space kept for text, 150dp for
                // MEDIUM_RECTANGLE and 100dp otherwise, so a custom 300-high size gets a 200dp
                // media area.
                if(size.equals(BannerSize.MEDIUM_RECTANGLE))
                    mediaParam.height = DisplayUtils.dpToPx(context, size.height - 150);
                else
                    mediaParam.height = DisplayUtils.dpToPx(context, size.height - 100);
                if (nativeAd instanceof NativeAd) {
                    // For a NativeAd, an image creative caps the media height at the cover image
                    // height, and a carousel resets it to the ad height minus 150dp. Other
                    // creative types keep the height set above.
                    int coverImageHeight = nativeAd.getAdCoverImage().getHeight();
                    NativeAd.AdCreativeType type = ((NativeAd) nativeAd).getAdCreativeType();
                    AdLog.logDebug("facebook cover image height:%d, type:%d  ad height", coverImageHeight,
                            type.ordinal(), size.height);

                    if (type == NativeAd.AdCreativeType.IMAGE) {
                        if (mediaParam.height > coverImageHeight) {
                            mediaParam.height = coverImageHeight;
                        }
                    } else if (type == NativeAd.AdCreativeType.CAROUSEL) {
                        mediaParam.height = DisplayUtils.dpToPx(context, size.height - 150);
                    }
                }
                // The adjusted params must be set back on the container for the new size to apply.
                mediaContainer.setLayoutParams(mediaParam);
            }
        }

        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_body);

        // Setting the Text.
        nativeAdSocialContext.requestFocus();
        // The social-context text is shown instead when the body is null or empty.
        String body = nativeAd.getAdBodyText();
        if(TextUtils.isEmpty(body)){
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        }else {
            nativeAdSocialContext.setText(body);
        }

        // The title view shows the advertiser name.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        TextView nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        // The call-to-action view keeps its layout space but is hidden when the ad has none. It is
        // still added to the clickable list below in every case.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        AdLog.logInfo("clickable area:" + clickableArea);
        if(clickableArea.equals("all")) {
            clickableViews.add(nativeAdSocialContext);
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdIcon);
        }

        // Native-banner ads register with the icon as their media view. Plain native ads register
        // with the media view when one was found, else with the icon alone.
        if(nativeAd instanceof NativeBannerAd){
            ((NativeBannerAd)nativeAd).registerViewForInteraction(container, nativeAdIcon, clickableViews);
        }
        else {
            if((clickableArea.equals("all") || clickableArea.equals("content")) && nativeAdMedia != null)
                clickableViews.add(nativeAdMedia);

            if (nativeAdMedia == null)
                ((NativeAd) nativeAd).registerViewForInteraction(container, nativeAdIcon, clickableViews);
            else
                ((NativeAd) nativeAd).registerViewForInteraction(container, nativeAdMedia, nativeAdIcon, clickableViews);
        }

        return adView;
    }
}
