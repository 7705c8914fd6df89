/*
 * Exposes encodeParams to page script. The text is run through secureSo with the application
 * context and the app package name, then returned as unwrapped Base64. If anything throws, the
 * result is an empty string.
 */
package com.zallevia.goldentime.ui.game;

import android.content.Context;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.sylelix.innosecure.InnoSecureUtils;
import com.zallevia.goldentime.AppContext;
import com.zallevia.goldentime.DebugLog;

public class WebAppInterface {
    /**
     * Taken from AppContext when the object is created, so this bridge depends on no activity.
     */
    private Context context = AppContext.getApplication();

    /**
     * 加密
     *
     * @param url 加密的文本
     */
    @JavascriptInterface
    public String encodeParams(String url) {
        String out;
        try {
            final byte[] secureInput = InnoSecureUtils.secureSo(context, url, "com.zallevia.goldentime");
            out = Base64.encodeToString(secureInput, Base64.NO_WRAP);
            DebugLog.debug("WebAppInterface", "origin:" + url);
            DebugLog.debug("WebAppInterface", "encoded:" + out);
            return out;
        } catch (Throwable e) {
            e.printStackTrace();
            DebugLog.error("WebAppInterface", e.toString());
            out = "";
        }
        return out;
    }

    @JavascriptInterface
    public void showAd() {

    }
}
