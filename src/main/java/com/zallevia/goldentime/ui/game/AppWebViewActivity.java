/*
 * Hosts an HTML5 game in AppWebView. onCreate configures the WebView, exposes a GameInterface to
 * page script under the name in H5JSOBECT, and loads the URL from the intent. A mask covers the
 * game until the page reports it is ready. Ad results from GameAdLoader are pushed back to the
 * page as javascript: calls, but only after onPageFinished has set isLoadComplete. A failed load
 * of the main URL blanks the page and shows an error view whose retry reloads it. GameInterface
 * reads and writes the package-private fields directly (mWebView, mAdLoader, mGameId, mCustomBack
 * and the ad containers), so those fields are state shared by the two classes.
 */
package com.zallevia.goldentime.ui.game;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zallevia.goldentime.DebugFlags;
import com.zallevia.goldentime.DebugLog;
import com.zallevia.goldentime.ExitGameManager;
import com.zallevia.goldentime.GameAdFailDialog;
import com.zallevia.goldentime.GameAdLoader;
import com.zallevia.goldentime.R;
import com.zallevia.goldentime.UserStatusManager;
import com.zallevia.goldentime.AnalyticsReporter;
import com.zallevia.goldentime.WebUrls;
import com.zallevia.goldentime.strategy.GameType;
import com.zallevia.goldentime.ui.base.BaseActivity;
import com.zallevia.goldentime.widget.EmptyLayout;
import com.tencent.bugly.crashreport.CrashReport;

import kotlin.Unit;

public class AppWebViewActivity extends BaseActivity {

    /**
     * The page reaches the bridge under this name, e.g. luckygame.initGame(...). onDestroy removes
     * it under the same name.
     */
    public final static String H5JSOBECT = "luckygame";

    private static String TAG = "H5Game";
    AppWebView mWebView;
    private String mUrl;
    /**
     * Set in onPageFinished and never reset in this class. Ad results that arrive before the page
     * has finished loading are dropped and do not reach the page.
     */
    public boolean isLoadComplete;

    RelativeLayout mAdBannerView;

    FrameLayout mNativeAdContainer;

    private EmptyLayout mErrorView;
    private ImageView mMaskLayout;
    String mGameId;
    GameAdLoader mAdLoader;
    /**
     * Set by the page through customBack. When true and the WebView is visible, Back is forwarded
     * to the page instead of closing the activity.
     */
    boolean mCustomBack = false;
    GameInterface mGameInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before any view or loader is set up, which leaves mWebView and mAdLoader null.
        // onDestroy checks both for this reason.
        if (getIntent().getBooleanExtra("landscape", false)
                && getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_LANDSCAPE) {
            DebugLog.debug(TAG + " set orientation to landscape");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            return;
        }

        mGameInterface = new GameInterface(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        mWebView = findViewById(R.id.appWebView);
        mErrorView = findViewById(R.id.error_layout);
        mAdBannerView = findViewById(R.id.adBanner);
        mMaskLayout = findViewById(R.id.maskLayout);
        mNativeAdContainer = findViewById(R.id.nativeAdContainer);

        mAdLoader = new GameAdLoader(this);
        // Banner results never reach the page. An empty action means a plain ad, and the page's
        // adCallback receives 1 or 0. Any other action except preload is used as the page
        // function's name, so action "onReward" with success false runs javascript:onReward(0).
        // Each call is posted to the main thread and skipped if the WebView is gone or the page
        // has not finished loading.
        mAdLoader.setCallback((action, adType, success) -> {
            if ("banner".equals(adType)) return Unit.INSTANCE;
            if (TextUtils.isEmpty(action)){
                DebugLog.debug(TAG, "adCallback:" + success);
                post(() -> {
                    if(mWebView != null && isLoadComplete) {
                        mWebView.loadUrl("javascript:adCallback(" + (success ? 1 : 0) + ")");
                    }
                });
            } else if (!"preload".equals(action)) {
                DebugLog.debug(TAG, action + ":" + success);
                post(() -> {
                    if(mWebView != null && isLoadComplete) {
                        mWebView.loadUrl("javascript:" + action + "(" + (success ? 1 : 0) + ")");
                    }
                });
            }
            // Applies to any ad type except banner, which has already returned. A null action also
            // counts as not preload.
            if (!success && !"preload".equals(action) && "luckyprize".equalsIgnoreCase(mGameId)) {
                new GameAdFailDialog(this).show();
            }
            return Unit.INSTANCE;
        });

        WebView.setWebContentsDebuggingEnabled(DebugFlags.DEBUG);
        WebSettings settings = mWebView.getSettings();
        settings.setTextZoom(100);
        settings.setJavaScriptEnabled(true);
        // Registered before the first loadUrl, so the bridge object already exists when the first
        // page runs.
        mWebView.addJavascriptInterface(mGameInterface, H5JSOBECT);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // 设置支持缩放
        settings.setSupportZoom(true);
        // 设置使支持缩放
        settings.setBuiltInZoomControls(true);
        // 隐藏原生的缩放控件
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowContentAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        // 开启UseWideViewport
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true); // 设置加载进来的页面自适应手机屏幕
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Network images are blocked during the first load and unblocked in onPageFinished, so
        // text and scripts load first.
        settings.setBlockNetworkImage(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The bridge (and the user's token) is for the game's own host; other pages open outside.
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mUrl).getHost())) return false;
                // Returning true stops this WebView from loading the URL. The link is handed to
                // whatever app handles ACTION_VIEW.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                DebugLog.verbose("WebViewLoad onPageStarted");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only enables ad callbacks. The mask stays until onLoadComplete or onLoadError
                // hides it.
                AppWebViewActivity.this.isLoadComplete = true;
                DebugLog.verbose("WebViewLoad onPageFinished");
                view.getSettings().setBlockNetworkImage(false);
                if (!view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
                super.onPageFinished(view, url);
                // Shows the view again if onLoadError had hidden it.
                if (view.getVisibility() == View.GONE) {
                    view.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                final int errorCode = error.getErrorCode();
                final String failingUrl = request.getUrl().toString();
                reportLoadError(view, errorCode, failingUrl);
            }

            // Both onReceivedError overloads end here. Only network-level failures of the exact
            // main URL (host lookup, connect, timeout, unknown) replace the page with about:blank
            // and show the error view. Failures of sub-resources such as images or scripts are
            // only logged.
            private void reportLoadError(WebView view, int errorCode, String failingUrl) {
                DebugLog.error(TAG, "onReceivedError:" + failingUrl);
                DebugLog.verbose(TAG, "onReceivedError:" + errorCode);
                if ((errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT || errorCode == ERROR_UNKNOWN) && mUrl.equals(failingUrl)) {
                    view.loadUrl("about:blank");
                    AppWebViewActivity.this.onLoadError();
                }
            }

            // Older form of the callback, delivered on platform versions before API 23. It feeds
            // the same check.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                reportLoadError(view, errorCode, failingUrl);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                int statusCode = errorResponse.getStatusCode();
                DebugLog.error(TAG, "onReceivedHttpError code = " + statusCode + " url:" + request.getUrl().toString());
                // Only a 403, 404 or 500 on the main URL counts as a load failure. A 502 on mUrl,
                // or any code on a sub-resource, gets only the log line and leaves the server's
                // response in place.
                if (mUrl.equals(request.getUrl().toString())) {
                    //404 = HttpStatus.SC_NOT_FOUND
                    if (404 == statusCode || 500 == statusCode || 403 == statusCode) {
                        view.loadUrl("about:blank");// 避免出现默认的错误界面
                        AppWebViewActivity.this.onLoadError();
                    }
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // Below API 23 onReceivedHttpError is not delivered, so an error page is detected
                // by its title. Any title containing 404, 500 or Error takes the error path.
                if (Build.VERSION.SDK_INT < 23) {
                    if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                        webView.loadUrl("about:blank");// 避免出现默认的错误界面
                        AppWebViewActivity.this.onLoadError();
                    }
                }
            }

            @Override
            public void onProgressChanged(WebView webview, int newProgress) {
                // Reapplied on every progress update of every page load, not just once.
                CrashReport.setJavascriptMonitor(webview, true);
                super.onProgressChanged(webview, newProgress);
            }

        });

        // This starts as the intent extra. The page overwrites it when it calls initGame.
        mGameId = getIntent().getStringExtra("game_id");
        mUrl = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(mUrl)) {
            // Reward and interstitial ads are preloaded only for URLs containing luckyknife, and
            // before the page starts loading.
            if (mUrl.contains("luckyknife")) {
                mAdLoader.loadAd("game_reward", "reward");
                mAdLoader.loadAd("game_int", "int");
            }
            loadUrl(mUrl);
            // The mask stays until the page calls initGame or an error is reported. With an empty
            // URL nothing loads and the mask is never shown.
            mMaskLayout.setVisibility(View.VISIBLE);
        }

        // Tells ExitGameManager which game is being played. Only knife and slots also request a
        // reward up front. Launches through startGame carry no game_id extra, so they land in the
        // NONE branch.
        if ("knife".equals(mGameId)) {
            ExitGameManager.INSTANCE.setExitGameType(GameType.KNIFE.getFlagName());
            ExitGameManager.INSTANCE.requestReward(null);
        } else if ("slots".equals(mGameId)) {
            ExitGameManager.INSTANCE.setExitGameType(GameType.PRIZE.getFlagName());
            ExitGameManager.INSTANCE.requestReward(null);
        } else {
            ExitGameManager.INSTANCE.setExitGameType(GameType.NONE.getFlagName());
        }
    }

    @Override
    public void onReportDuration(long duration) {
        // The duration is sent as a decimal string under the current game id, which may be the one
        // set by initGame.
        AnalyticsReporter.trackValueEvent(mGameId, "ga_use_time", duration + "");
    }

    //加载失败
    public void onLoadError() {
        // Runs on the main thread, whether it comes from WebViewClient callbacks or is posted by
        // GameInterface.onNetworkError. Each call replaces the retry listener, so only one
        // listener is ever set. A retry undoes these steps and reloads mUrl, and the isFinishing
        // check skips the reload if the activity is closing.
        DebugLog.error(TAG, "web page load error" + mUrl);
        mMaskLayout.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
        }
        mErrorView.setOnRetryListener(() -> {
            if (isFinishing()) return;
            mErrorView.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            loadUrl(mUrl);
            mMaskLayout.setVisibility(View.VISIBLE);
        });
    }

    //加载完毕
    public void onLoadComplete() {
        // Posted 200 ms after initGame. It only hides the mask and does not touch isLoadComplete.
        mMaskLayout.setVisibility(View.GONE);
    }

    public void loadUrl(String url) {
        DebugLog.debug("h5loadUrl");
        // Only null is filtered here. Any other string goes straight to the WebView.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_app_web_view;
    }

    @Override
    public void onBackPressed() {
        // The page gets Back only while it has opted in and the WebView is visible. While the
        // error view shows, Back closes the activity even if custom back is on. On close, the game
        // id is stored in deviceTag.
        if (mWebView != null && mCustomBack && mWebView.getVisibility() == View.VISIBLE) {
            mWebView.loadUrl("javascript:onBackPressed()");
        } else {
            UserStatusManager.getInstance().deviceTag = mGameId;
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DebugLog.debug("H5GameTime", "pauseGame");
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.debug("H5GameTime", "resumeGame");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Removes the bridge and child views before destroy. Nulling the field makes later
            // posted callbacks that check mWebView != null skip their work.
            mWebView.removeJavascriptInterface(H5JSOBECT);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        // Null when onCreate returned early to turn to landscape.
        if (mAdLoader != null) {
            // Clears the retry listener, which captures this activity, before the loader is
            // released.
            mErrorView.setOnRetryListener(null);
            mAdLoader.release();
        }
    }

    /**
     * Sets only the url (built by buildH5Url) and landscape extras. No game_id is passed.
     */
    public static void startGame(Context context, String url, boolean isLandscape) {
        context.startActivity(new Intent(context, AppWebViewActivity.class)
                .putExtra("url", WebUrls.H5Urls.buildH5Url(url))
                .putExtra("landscape", isLandscape));
    }
}
