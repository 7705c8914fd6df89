/*
 * Tests BrowserActivity under Robolectric against the shared StandInServer, which is started once
 * per class. Opening by URL must load that URL into the Browser view, with the activity exposed to
 * JavaScript as Browser. A page start must set the title, and a failed main-frame load must show a
 * retry button that reloads the same address. startData must show the rules page, and a refused
 * mega withdrawal must still call the page's callback.
 */
package com.zallevia.goldentime;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.widget.TextView;

import com.zallevia.goldentime.hybrid.Browser;
import com.zallevia.goldentime.hybrid.BrowserActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    @BeforeClass
    public static void server() {
        StandInServer.shared();
    }

    @Test
    public void aPageOpensTitledAndAFailedLoadRetriesTheSameAddress() {
        Application app = RuntimeEnvironment.getApplication();
        String url = "https://pages.example/withdraw";
        BrowserActivity.start(app, url);
        // Runs queued main-looper work before the started intent is read back from the
        // application.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        BrowserActivity screen = Robolectric.buildActivity(BrowserActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Browser browser = screen.findViewById(R.id.browser);
        ShadowWebView web = shadowOf(browser);
        assertEquals(url, web.getLastLoadedUrl());
        assertSame(screen, web.getJavascriptInterface("Browser"));

        // Calls the client's callbacks directly, because the shadow WebView only records loads and
        // never fires them itself.
        web.getWebViewClient().onPageStarted(browser, url, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(url, ((TextView) screen.findViewById(R.id.titleView)).getText().toString());

        // Passes a main-frame error, the only kind mainFrame builds, which brings up the retry
        // button.
        web.getWebViewClient().onReceivedError(browser, mainFrame(url), null);
        assertTrue(screen.findViewById(R.id.iv_try).isShown());
        // Loads another URL first, so the next check shows that the retry click set the address
        // again, not the first load.
        browser.loadUrl("javascript:void(0)");
        screen.findViewById(R.id.iv_try).performClick();
        assertEquals(url, web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, browser.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.emptyLayout).getVisibility());

        BrowserActivity.startData(app, "data");
        BrowserActivity rules = Robolectric.buildActivity(BrowserActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // startData's HTML goes through loadDataWithBaseURL, so the rules heading is looked for in
        // that recorded call.
        assertTrue(shadowOf((Browser) rules.findViewById(R.id.browser)).getLastLoadDataWithBaseURL().data.contains("<h1>Rules</h1>"));
    }

    @Test
    public void aRefusedMegaWithdrawalStillAnswersThePage() {
        // Queues one answer for the withdraw endpoint with success 0, that is, a refusal.
        StandInServer.shared().answerNext("megam/mission/withdraw/award", "{\"code\":0,\"data\":{\"success\":0,\"record_id\":0}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra("url", "https://pages.example/mega");
        BrowserActivity screen = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf((Browser) screen.findViewById(R.id.browser));
        screen.withdrawMegaCash("{}", "onWithdraw");
        // Waits until the activity calls back into the page by loading a javascript: URL that
        // names the callback it was given.
        Await.value(() -> web.getLastLoadedUrl().startsWith("javascript:onWithdraw({"));
    }

    /**
     * Builds a minimal main-frame GET request for onReceivedError, with no headers and no gesture
     * or redirect.
     */
    private static WebResourceRequest mainFrame(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}
