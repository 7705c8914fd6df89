package com.zallevia.goldentime;

import com.zallevia.goldentime.common.bean.TokenBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Headers sent with every API request: the user's token and id once registered.
 */
public class HeaderStore {

    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        TokenBean token = PreferenceStore.getInstance().getToken();
        if (token != null) {
            headers.put("token", token.getToken());
            headers.put("user_id", token.getUser_id());
        }
        return headers;
    }
}
