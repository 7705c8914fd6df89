/*
 * Turns an Audience Network NativeAd into a LoadedAd that is shown as a full-screen dialog. show
 * inflates the native layout and fills its text from the ad. It then registers the media, icon and
 * clickable views with the SDK and places them in a dialog with a close button. Every dismissal of
 * that dialog runs onClosed, which NativeRewardAd overrides to report a reward instead of a
 * dismiss.
 */
package com.zallevia.goldentime;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * An Audience Network native ad shown full screen as an interstitial: a dialog with the native ad
 * layout and a close button. Impressions and clicks reach the ad listener; closing reports a
 * dismiss to the event listener.
 */
public class NativeInterstitialAd extends NativeAd implements LoadedAd {
    private final AdFormat adFormat;
    protected FacebookAdProvider.FacebookAdListener eventListener;
    /**
     * This flag is set on the first show, and isLoaded returns it.
     */
    private boolean used;

    public NativeInterstitialAd(Context context, String placementId, AdFormat adFormat) {
        super(context, placementId);
        this.adFormat = adFormat;
    }

    public void setAdEventListener(FacebookAdProvider.FacebookAdListener listener) {
        eventListener = listener;
    }

    /** Reports the close to the event listener. */
    protected void onClosed() {
        // setAdEventListener must have been called before the dialog closes, because this call
        // does not check for null.
        eventListener.onInterstitialDismissed(this);
    }

    @Override
    public void show(Activity activity) {
        // The flag is set before any view work, so isLoaded is already true even if the rest of
        // show fails.
        used = true;
        // The layout is inflated with no parent and is added to the dialog's root further down.
        View adView = LayoutInflater.from(activity).inflate(R.layout.layout_facebook_nativead, null, false);
        TextView title = adView.findViewById(R.id.native_ad_title);
        TextView body = adView.findViewById(R.id.native_ad_body);
        TextView callToAction = adView.findViewById(R.id.native_ad_call_to_action);
        title.setText(getAdvertiserName());
        body.setText(getAdBodyText());
        callToAction.setText(getAdCallToAction());
        ((TextView) adView.findViewById(R.id.native_ad_sponsored_label)).setText(getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(callToAction);
        // The call-to-action is always clickable. The title and body join it only when the
        // format's clickableArea is "all", and a null format, as NativeRewardAd passes, keeps just
        // the button.
        if (adFormat != null && "all".equals(adFormat.clickableArea)) {
            clickableViews.add(title);
            clickableViews.add(body);
        }
        // The media and icon views go to the SDK to be filled, and the listed views become the
        // ones that open the ad.
        registerViewForInteraction(adView, (MediaView) adView.findViewById(R.id.native_ad_media),
                (MediaView) adView.findViewById(R.id.native_ad_icon), clickableViews);

        // The theme gives a full-screen dialog with no title bar.
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ImageView close = new ImageView(activity);
        close.setImageResource(R.drawable.ic_close);
        // The close button only dismisses the dialog; the report happens in the dismiss listener.
        close.setOnClickListener(v -> dialog.dismiss());
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dialog.setContentView(root);
        // Any dismissal, including a back press, reaches onClosed.
        dialog.setOnDismissListener(d -> onClosed());
        dialog.show();
    }

    @Override
    public void show() {
        // Shows on whichever activity AdManager reports as current.
        show(AdManager.getInstance().getCurrentActivity());
    }

    @Override
    public View getView() {
        // There is no inline view; the ad appears only inside the dialog that show builds.
        return null;
    }

    @Override
    public boolean isLoaded() {
        // Reports whether show has run, not whether the SDK finished loading.
        return used;
    }

    @Override
    public String getPlatform() {
        return "facebook";
    }

    @Override
    public String getAdId() {
        // The placement id given to the constructor doubles as the ad id.
        return getPlacementId();
    }
}
