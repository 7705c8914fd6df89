package com.zallevia.goldentime;

import android.net.Uri;

import java.util.Map;

/**
 * Addresses of the H5 pages. Each page is the H5 base of the current app config with a "page" query
 * parameter (plus that page's own parameters), and every H5 address carries the user's token and
 * user_id, as the API requests do.
 */
public class WebUrls {

    public static class H5Urls {

        /** Adds the user's token and user_id to the URL; null stays null. */
        public static String buildH5Url(String url) {
            if (url == null) {
                return null;
            }
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> header : HeaderStore.getHeaders().entrySet()) {
                builder.appendQueryParameter(header.getKey(), header.getValue());
            }
            return builder.build().toString();
        }

        /** type 0 = coins, 1 = cash. */
        public static String withdrawListUrl(int type) {
            return buildH5Url(page("withdraw_list").appendQueryParameter("type", String.valueOf(type)).toString());
        }

        public static String withdrawRecordUrl(String from) {
            return buildH5Url(page("withdraw_record").appendQueryParameter("from", from).toString());
        }

        public static String withdrawScheduleFromUrl(int recordId, String from) {
            return buildH5Url(page("withdraw_schedule").appendQueryParameter("record_id", String.valueOf(recordId))
                    .appendQueryParameter("from", from).toString());
        }

        public static String contactUsUrl() {
            return buildH5Url(page("contact_us").toString());
        }

        public static String giftIndexUrl() {
            return buildH5Url(page("gift_index").toString());
        }

        public static String shardUrl() {
            return buildH5Url(page("shard").toString());
        }

        private static Uri.Builder page(String page) {
            return Uri.parse(ConfigManager.getInstance().getAppConfig().h5UrlBase).buildUpon().appendQueryParameter("page", page);
        }
    }
}
