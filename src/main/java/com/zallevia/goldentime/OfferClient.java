/*
 * Requests one page of offers from a remote offers feed over HTTP and turns the JSON reply into an
 * OfferBean. The query string is signed by hashing it together with the app token. The request
 * runs asynchronously on OkHttp's dispatcher. The outcome comes back through OfferCallback: either
 * onLoaded with the parsed bean, or onError with the network, parse or empty-result exception.
 */
package com.zallevia.goldentime;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.zallevia.goldentime.common.bean.OfferBean;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OfferClient {
    public interface OfferCallback {
        void onLoaded(OfferBean offer);
        void onError(Exception e);
    }
    public static void fetchOffers(String appId, String appToken, String uid, int page, OfferCallback callback) {
        // The feed is sent a Unix timestamp in seconds, not milliseconds.
        long ts = System.currentTimeMillis() / 1000;
        // Locale.US keeps the %d numbers in ASCII digits whatever the device locale, so the signed
        // text matches what is sent; the keys are listed in alphabetical order and the signature
        // covers exactly this string.
        String args = String.format(Locale.US, "appid=%s&google_ad_id=%s&google_ad_id_limited_tracking_enabled=true&locale=en&os_version=%s&page=%d&timestamp=%d&uid=%s",
                appId, AdManager.getInstance().getCustomData(), DeviceInfo.getOsVersion(), page, ts, uid);
        // The signature input is the query followed by "&" and the token; its SHA-1 hex goes out
        // as hashkey, while the token itself never appears in the URL.
        String signStr = args + "&" + appToken;
        String sign = Sha1Util.sha1Hex(signStr);
        String urlStr = "https://api.fyber.com/feed/v1/offers.json?" + args + "&hashkey=" + sign;
        AdLog.logDebug("OfferClient:" + urlStr);
        new OkHttpClient().newCall(new Request.Builder().url(urlStr).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AdLog.logDebug("OfferClient:onFailure: " + e.getMessage());
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp worker thread, so callbacks fire off the main thread; an
                // IOException while reading the body propagates to OkHttp and does not reach
                // callback.
                String json = response.body().string();
                try {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    OfferBean offers = gson.fromJson(json, OfferBean.class);
                    // Gson yields null for an empty body, which is reported as an invalid
                    // response.
                    if (offers != null) {
                        if (callback != null) { callback.onLoaded(offers); }
                    } else {
                        if (callback != null) {
                            callback.onError(new Exception("invalid response"));
                        }
                    }
                } catch (JsonSyntaxException e) {
                    AdLog.logError("OfferClient:"+e.getLocalizedMessage());
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            }
        });
    }
}
