/*
 * Robolectric tests of AppWebViewActivity and the GameInterface object it registers on its WebView
 * under the name "luckygame". Each test opens the activity with a game URL in its intent. It then
 * calls bridge methods directly from Java or invokes the WebViewClient callbacks by hand. Results
 * are checked through the shadow WebView's last loaded URL, view visibility and layout positions.
 * Ad tests depend on the system property standin.ads.nofill.
 */
package com.zallevia.goldentime;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zallevia.goldentime.ui.base.BaseActivity;
import com.zallevia.goldentime.ui.game.AppWebViewActivity;
import com.zallevia.goldentime.ui.game.GameInterface;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.zallevia.goldentime.Ticks.until;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {

    @BeforeClass
    public static void server() {
        StandInServer.shared();
    }

    @After
    public void fillAgain() {
        // Cleared after every test, so a test that sets it to "all" cannot leave later tests
        // without ads.
        System.clearProperty("standin.ads.nofill");
    }

    @Test
    public void aGameOpensItsPageAndInitGameLiftsTheMask() {
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // startGame only builds and fires the intent; the activity is then built from that same
        // intent so its extras match.
        AppWebViewActivity.startGame(from, "https://games.example/knife/index.html", false);
        Intent intent = shadowOf(from).getNextStartedActivity();
        AppWebViewActivity game = Robolectric.buildActivity(AppWebViewActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf((WebView) game.findViewById(R.id.appWebView));
        // The page loaded is exactly the url extra, and the mask covers it until the game reports
        // it is ready.
        assertEquals(intent.getStringExtra("url"), web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, game.findViewById(R.id.maskLayout).getVisibility());

        ((GameInterface) web.getJavascriptInterface("luckygame")).initGame("knife");
        // initGame arrives from the page through the bridge; the check runs after 200 ms of
        // main-looper time, enough for the mask to be hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, game.findViewById(R.id.maskLayout).getVisibility());

        // Asked for landscape in a portrait window it only turns, and then closes cleanly.
        intent.putExtra("landscape", true);
        // A second activity with landscape set is created and destroyed; the test passes as long
        // as neither step throws.
        Robolectric.buildActivity(AppWebViewActivity.class, intent).setup().destroy();
    }

    @Test
    public void theAdCallbackTellsThePageWhetherTheAdWasWatched() {
        AppWebViewActivity game = open("luckyprize");
        WebView view = game.findViewById(R.id.appWebView);
        ShadowWebView web = shadowOf(view);
        // Robolectric's WebView runs no pages, so the page-finished callback is called directly
        // before the bridge is used.
        web.getWebViewClient().onPageFinished(view, web.getLastLoadedUrl());
        GameInterface bridge = (GameInterface) web.getJavascriptInterface("luckygame");

        // A filled reward ad makes the activity load javascript:adCallback(1) into the page; the
        // test waits until that is the last loaded URL.
        bridge.showAd("game_reward", "reward");
        until(() -> "javascript:adCallback(1)".equals(web.getLastLoadedUrl()));

        // With every ad unfilled the page gets adCallback(0) instead, and a GameAdFailDialog is
        // shown.
        System.setProperty("standin.ads.nofill", "all");
        bridge.showAd("game_reward", "reward");
        until(() -> "javascript:adCallback(0)".equals(web.getLastLoadedUrl()));
        assertTrue(ShadowDialog.getLatestDialog() instanceof GameAdFailDialog);
    }

    @Test
    public void aGamesNativeAdIsPlacedWhereItAsksEachTimeAndTheScreenStillLaysOut() {
        AppWebViewActivity game = open("knife");
        GameInterface bridge = (GameInterface) shadowOf((WebView) game.findViewById(R.id.appWebView)).getJavascriptInterface("luckygame");
        // The two numbers after the placement are a position in a 720 by 1280 design space scaled
        // to the screen, as the assertions show: on a 360-pixel-wide screen, left 72 becomes 72 *
        // 360 / 720 = 36.
        bridge.showNativeAd("result_native", 72, 128, 360, 320);
        ViewGroup container = game.findViewById(R.id.nativeAdContainer);
        until(() -> container.getChildCount() > 0);
        View root = game.getWindow().getDecorView();
        // Measure and layout are run by hand at the window's own size so that getLeft and getTop
        // reflect where the container was placed.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        assertEquals((int) (72 * DisplayUtils.getScreenWidth(game) / 720f), container.getLeft());
        assertEquals((int) (128 * DisplayUtils.getScreenHeight(game) / 1280f), container.getTop());

        // The container is emptied and the ad asked for again, which checks that a second request
        // also fills it.
        container.removeAllViews();
        bridge.showNativeAd("result_native", 72, 128, 360, 320);
        until(() -> container.getChildCount() > 0);
    }

    @Test
    public void encodeParamsFollowsItsInput() {
        GameInterface bridge = (GameInterface) shadowOf((WebView) open("knife").findViewById(R.id.appWebView)).getJavascriptInterface("luckygame");
        // The output is Base64 without line wraps; a longer input must decode to more bytes, so
        // the encoding grows with its input.
        String shortOne = bridge.encodeParams("uid=1");
        String longOne = bridge.encodeParams("uid=1&coin=100&cash=250&card=12345&ts=1700000000000");
        assertNotEquals(shortOne, longOne);
        assertTrue(Base64.decode(longOne, Base64.NO_WRAP).length > Base64.decode(shortOne, Base64.NO_WRAP).length);
    }

    @Test
    public void aFailedMainFrameLoadShowsTheRetryView() {
        AppWebViewActivity game = open("knife");
        WebView view = game.findViewById(R.id.appWebView);
        ShadowWebView web = shadowOf(view);
        String url = web.getLastLoadedUrl();

        // A host-lookup failure on the main-frame URL itself swaps the WebView out for
        // error_layout.
        web.getWebViewClient().onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "offline", url);
        assertEquals(View.VISIBLE, game.findViewById(R.id.error_layout).getVisibility());
        assertEquals(View.GONE, view.getVisibility());
        assertTrue(game.findViewById(R.id.iv_try).isShown());

        // Retry reloads the same URL and brings the WebView back.
        game.findViewById(R.id.iv_try).performClick();
        assertEquals(url, web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.error_layout).getVisibility());
    }

    @Test
    public void aPageOfAnotherHostOpensOutsideTheGameAndItsBridge() {
        AppWebViewActivity game = open("knife");
        WebView view = game.findViewById(R.id.appWebView);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // A page on the game's own host stays in the WebView: false means the load is not
        // overridden.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://games.example/knife/level2.html"));
        // A page on another host is overridden, and an activity is started with that URI as its
        // data.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://other.example/page.html"));
        assertEquals(Uri.parse("https://other.example/page.html"), shadowOf(game).getNextStartedActivity().getData());
    }

    /**
     * Builds the activity directly with url and game_id extras, skipping startGame; the host is
     * always games.example.
     */
    private static AppWebViewActivity open(String gameId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppWebViewActivity.class)
                .putExtra("url", "https://games.example/" + gameId + "/index.html").putExtra("game_id", gameId);
        return Robolectric.buildActivity(AppWebViewActivity.class, intent).setup().get();
    }
}
