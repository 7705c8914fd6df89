/*
 * The bridge object that page script calls through @JavascriptInterface methods. It holds its
 * AppWebViewActivity and works directly on that activity's package-private fields. Bridge calls
 * arrive on a WebView background thread. Methods such as showBanner, share and hideNativeAd post
 * their work to the activity first, while others such as reportEvent, getUserToken and quitGame
 * run on the calling thread. Results go back to the page by loading javascript: URLs that name a
 * callback the page supplied.
 */
package com.zallevia.goldentime.ui.game;

import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.sylelix.innosecure.InnoSecureUtils;
import com.zallevia.goldentime.AnalyticsReporter;
import com.zallevia.goldentime.AppContext;
import com.zallevia.goldentime.ConfigManager;
import com.zallevia.goldentime.DebugLog;
import com.zallevia.goldentime.DisplayUtils;
import com.zallevia.goldentime.GameNavigator;
import com.zallevia.goldentime.InterstitialEnterStrategy;
import com.zallevia.goldentime.PreferenceStore;
import com.zallevia.goldentime.SharePopup;
import com.zallevia.goldentime.ToastUtils;
import com.zallevia.goldentime.WebUrls;
import com.zallevia.goldentime.hybrid.BrowserActivity;

import java.util.WeakHashMap;

public class GameInterface {
    /**
     * Epoch milliseconds when a load started, where 0 means no measurement is pending. It is
     * static, so all instances share it, and the first initGame that reads it resets it to 0. This
     * class only reads and resets it.
     */
    public static long loadStartTime = 0;
    private final AppWebViewActivity activity;

    public GameInterface(AppWebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * h5初始化
     *
     * @param game_id h5游戏id
     */
    @JavascriptInterface
    public void initGame(String game_id) {
        if (activity == null) return;
        // 首次加载，计算h5加载時長
        activity.mGameId = game_id;
        // For example, loadStartTime 1000 and a current time of 3500 give a duration of 2500 ms.
        // The per-game first-load preference is read before it is set to false, so isFirstLoad is
        // true only for the first measured load of that id.
        if (loadStartTime > 0) {
            activity.setStartTime(System.currentTimeMillis());
            long duration = System.currentTimeMillis() - loadStartTime;
            WeakHashMap<String, String> map = new WeakHashMap<>();
            map.put("way", game_id);
            map.put("value", String.valueOf(duration));
            boolean isFirstLoad = PreferenceStore.getInstance().getBoolean("gameFirstLoad_" + game_id, true);
            DebugLog.debug("H5Game", game_id, duration, isFirstLoad);
            loadStartTime = 0;
            PreferenceStore.getInstance().putBoolean("gameFirstLoad_" + game_id, false);
        }
        // Fires on every initGame call, whether or not a load time was measured.
        AnalyticsReporter.trackThirdPartyEvent(game_id + "_play");
        // Hides the mask 200 ms later on the main thread.
        activity.post(activity::onLoadComplete, 200);
    }


    /**
     * 预加载广告
     *
     * @param adId  广告id
     * @param adTag adType
     */
    @JavascriptInterface
    public void preloadAd(final String adId, final String adTag) {
        if (activity == null) return;
        // The "preload" action tells the activity's ad callback to stay silent: no page call and
        // no fail dialog.
        activity.mAdLoader.loadAd(adId, adTag, "preload");
    }

    /**
     * h5显示分享奖励弹窗
     */
    @JavascriptInterface
    public void showSharePop() {
        DebugLog.debug("H5Game", "showSharePop");
        if (activity == null) return;
        activity.post(this::showSharePopup);
    }

    private void showSharePopup() {
        new SharePopup(activity, 5).show();
    }

    /**
     * h5调用app弹出提现页面
     */
    @JavascriptInterface
    public void withDraw(int routerCode) {
        if (activity == null) return;
        // Does nothing unless the app config enables withdraw. routerCode only selects the
        // withdraw list URL.
        if (!ConfigManager.getInstance().getAppConfig().withdraw.show) return;
        BrowserActivity.start(activity, WebUrls.H5Urls.withdrawListUrl(routerCode));
    }


    /**
     * 分享
     *
     * @param type     分享类型，0 时弹出分享弹窗
     * @param callback js 回调方法名，回传分享状态，0：分享取消或者失败，1：成功
     */
    @JavascriptInterface
    public void share(int type, String callback) {
        if (activity == null) return;
        activity.post(() -> handleShare(type, callback));
    }

    private void handleShare(int type, String callback) {
        // Type 0 shows the share popup and reports 1 to the page right away, whatever the user
        // then does. Any other type shares directly and reports 1 or 0 from the share result.
        if (type == 0) {
            new SharePopup(activity, 5).show();
            activity.mWebView.loadUrl("javascript:" + callback + "(1)");
        } else {
            SharePopup.share(activity, type, 5, success -> callJsCallback(callback, success));
        }
    }

    /**
     * The callback name is inserted as given, so "onShare" with success true runs
     * javascript:onShare(1).
     */
    private void callJsCallback(String callback, Boolean success) throws Exception {
        activity.mWebView.loadUrl("javascript:" + callback + "(" + (success ? 1 : 0) + ")");
    }

    /**
     * 加密
     *
     * @param url 加密的文本
     */
    @JavascriptInterface
    public String encodeParams(String url) {
        // Runs the text through secureSo with the app's package name and returns the bytes as
        // Base64 without line breaks. Any Throwable gives an empty string.
        String out;
        try {
            final byte[] secureInput = InnoSecureUtils.secureSo(AppContext.getApplication(), url, "com.zallevia.goldentime");
            out = Base64.encodeToString(secureInput, Base64.NO_WRAP);
            DebugLog.debug("H5Game", "origin:" + url);
            DebugLog.debug("H5Game", "encoded:" + out);
            return out;
        } catch (Throwable e) {
            e.printStackTrace();
            DebugLog.error("H5Game", e.toString());
            out = "";
        }
        return out;
    }

    /**
     * h5设置js是否 自定义  返回实体物理键触发
     */
    @JavascriptInterface
    public void customBack(final boolean customBack) {
        if (activity == null) return;
        // Read by AppWebViewActivity.onBackPressed to decide whether Back goes to the page.
        activity.mCustomBack = customBack;
    }

    /**
     * h5设置是否可以滑动-true可以
     */
    @JavascriptInterface
    public void enableScroll(final boolean scroll) {
        if (activity == null) return;
        // The field is null once the activity is destroyed, so a late call is ignored.
        if (activity.mWebView != null) {
            activity.mWebView.setScrollEnabled(scroll);
        }
    }


    @JavascriptInterface
    public void quitGame() {
        if (activity == null) return;
        // Called straight from the bridge thread. finish leads to onDestroy, which removes this
        // bridge from the WebView.
        activity.finish();
    }

    /**
     * h5网络错误
     */
    @JavascriptInterface
    public void onNetworkError() {
        if (activity == null) return;
        // Shows the same error view and retry as a failed load of the main page.
        activity.post(activity::onLoadError);
    }

    /**
     * 显示广告
     *
     * @param adId 广告id
     * @param adTag 广告类型
     */
    @JavascriptInterface
    public void showAd(final String adId, final String adTag) {
        if (activity == null) return;
        // This two-argument form passes only id and type. The three-argument form below also
        // passes the page's callback name.
        activity.post(() -> showVideoAd(adId, adTag));
    }

    private void showVideoAd(String adId, String adTag) {
        activity.mAdLoader.showAd(adId, adTag);
    }

    /**
     * 显示广告
     *
     * @param adId adId
     * @param adTag 广告类型
     * @param callback 广告回调
     */
    @JavascriptInterface
    public void showAd(final String adId, final String adTag, String callback) {
        DebugLog.debug("H5Game", "showAd");
        if (activity == null) return;
        activity.post(() -> showInterstitialAd(adId, adTag, callback));
    }

    private void showInterstitialAd(String adId, String adTag, String callback) {
        // The container slot, which banner and native ads fill, is null here, and the page's
        // callback name is passed as the fourth argument.
        activity.mAdLoader.showAd(adId, adTag, null, callback);
    }

    /**
     * 显示Banner广告
     *
     * @param adId ad tag
     */
    @JavascriptInterface
    public void showBanner(final String adId) {
        DebugLog.debug("H5Game", "showBanner");
        if (activity == null) return;
        activity.post(() -> showBannerAd(adId));
    }

    private void showBannerAd(String adId) {
        // The container is shown before the ad is requested and stays visible until hideBanner,
        // even if no ad fills it.
        activity.mAdBannerView.setVisibility(View.VISIBLE);
        activity.mAdLoader.showAd(adId, "banner", activity.mAdBannerView);
    }

    /**
     * 关闭Banner广告
     */
    @JavascriptInterface
    public void hideBanner() {
        DebugLog.debug("H5Game", "hideBanner");
        if (activity == null) return;
        activity.post(this::hideBannerAd);
    }

    private void hideBannerAd() {
        activity.mAdBannerView.setVisibility(View.GONE);
    }

    /**
     * 加载Native广告
     *
     * @param adId ad tag
     * @param x, y, w, h  原图位置的坐标，宽高
     */
    @JavascriptInterface
    public void showNativeAd(final String adId, final int x, final int y, final int w, final int h) {
        DebugLog.debug("H5Game", "showNativeAd");
        if (activity == null) return;
        // showNativeAdAt takes its arguments in a different order: w, h, then x, y.
        activity.post(() -> showNativeAdAt(w, h, x, y, adId));
    }

    private void showNativeAdAt(int w, int h, int x, int y, String adId) {
        int screenWidth = DisplayUtils.getScreenWidth(activity);
        int screenHeight = DisplayUtils.getScreenHeight(activity);
        // Page coordinates are on a 720x1280 design canvas and are scaled to the screen per axis.
        // On a 1080x1920 screen both scales are 1.5, so x=40, y=100, w=640, h=360 becomes a
        // 960x540 box at left 60, top 150. The int casts truncate, so 101 * 1.35 gives 136.
        float scaleW = screenWidth * 1.0f / 720;
        float scaleH = screenHeight * 1.0f / 1280;
        activity.mNativeAdContainer.setVisibility(View.VISIBLE);
        // An empty container is made fully transparent before the ad is requested. This class
        // never sets alpha back.
        if (activity.mNativeAdContainer.getChildCount() == 0) {
            activity.mNativeAdContainer.setAlpha(0);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (w * scaleW), (int) (h * scaleH));
        params.leftMargin = (int)(x * scaleW);
        params.topMargin = (int)(y * scaleH);
        // Replaces the layout params on each call, so repeated calls move and resize the same
        // container.
        activity.mNativeAdContainer.setLayoutParams(params);
        activity.mAdLoader.showAd(adId, "native", activity.mNativeAdContainer);
    }

    /**
     * 关闭Native广告
     */
    @JavascriptInterface
    public void hideNativeAd() {
        DebugLog.debug("H5Game", "hideNativeAd");
        if (activity == null) return;
        activity.post(this::hideNativeAdView);
    }

    private void hideNativeAdView() {
        activity.mNativeAdContainer.setVisibility(View.GONE);
    }

    /**
     * h5触发曝光调用，用作统计
     */
    @JavascriptInterface
    public void reportEvent(String reportType, String way, final String params) {
        DebugLog.verbose("H5Game reportEvent:" + way + " " + params);
        // params is a query-style string: "a=1&b=2" gives {a=1, b=2}. A pair without exactly one
        // '=' is dropped, such as "c" or "d=e=f". "k=" is dropped too, because split discards the
        // trailing empty string.
        String[] queryParam = params.split("&");
        if (queryParam.length > 0) {
            WeakHashMap<String, String> contentMap = new WeakHashMap<>();
            for (String keyValue : queryParam) {
                String[] values = keyValue.split("=");
                if (values.length == 2) {
                    contentMap.put(values[0], values[1]);
                }
            }
            // Sent under both reportType and way. The two-argument form below uses way only.
            AnalyticsReporter.trackEventWithMap(reportType, way, contentMap);
        }
    }

    /**
     * h5触发曝光调用，用作统计
     */
    @JavascriptInterface
    public void reportEvent(String way, final String params) {
        DebugLog.verbose("H5Game reportEvent:" + way + " " + params);
        String[] queryParam = params.split("&");
        if (queryParam.length > 0) {
            WeakHashMap<String, String> contentMap = new WeakHashMap<>();
            for (String keyValue : queryParam) {
                String[] values = keyValue.split("=");
                if (values.length == 2) {
                    contentMap.put(values[0], values[1]);
                }
            }
            AnalyticsReporter.trackCustomEvent(way, contentMap);
        } else {
            AnalyticsReporter.trackEventNoMap(way);
        }
    }

    /**
     * 切换 progress 展示
     *
     * @param visibility 0 消失 1 展示
     */
    @JavascriptInterface
    public void toggleProgress(int visibility) {
        if (activity == null) return;
        activity.post(() -> toggleProgressBar(visibility));
    }

    private void toggleProgressBar(int visibility) {
        // Only 0 hides the progress. Any other value shows it, not just 1.
        if (visibility == 0) {
            activity.dismissProgress();
        } else {
            activity.showProgress();
        }
    }

    /**
     * 显示 toast
     */
    @JavascriptInterface
    public void showTips(String text) {
        if (activity == null) return;
        ToastUtils.postToast(text);
    }

    @JavascriptInterface
    public String getUserToken() {
        // There is no activity check, because this only reads the preference store.
        return PreferenceStore.getInstance().getToken().getToken();
    }

    /**
     * 小游戏中调用该方法，游戏id来自我们app提供的游戏列表
     *
     * @param id 游戏id
     */
    @JavascriptInterface
    public void startGame(String id) {
        if (activity == null) return;
        // Posted so the navigation starts on the main thread.
        activity.post(() -> launchGame(id));
    }

    private void launchGame(String id) {
        GameNavigator.openGame(activity, id, true);
    }


    /**
     * 显示进入游戏插屏
     */
    @JavascriptInterface
    public void showEnterIntAd(String flagName) {
        if (activity == null) return;
        DebugLog.debug("ExitGameType:", flagName);
        // The flag is set before tryShow. The call is not posted, so tryShow runs on the bridge
        // thread.
        InterstitialEnterStrategy.INSTANCE.setFlagName(flagName);
        InterstitialEnterStrategy.INSTANCE.tryShow(activity);
    }
}
