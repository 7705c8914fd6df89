// Stand-in for the Facebook SDK (not served here): the access token of the logged-in user, kept in SharedPreferences like the SDK's token cache.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import standin.StandIn;

public final class AccessToken {
    private static final String PREFS = "standin_facebook_token";
    private static AccessToken current;
    private static boolean restored;

    private final String token;
    private final String userId;
    private final Set<String> permissions;
    private final Date expires;

    /**
     * This stub's constructor takes only a token, user id, permissions and expiry; the Facebook
     * SDK's public constructor also requires an application id and further fields.
     */
    public AccessToken(String token, String userId, Collection<String> permissions, Date expires) {
        this.token = token;
        this.userId = userId;
        this.permissions = permissions == null ? Collections.<String>emptySet()
                : Collections.unmodifiableSet(new HashSet<>(permissions));
        this.expires = expires;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        if (!restored) {
            restored = true;
            Context context = StandIn.application();
            if (context != null && current == null) {
                SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                String token = prefs.getString("token", null);
                if (token != null) {
                    current = new AccessToken(token, prefs.getString("user_id", null),
                            prefs.getStringSet("permissions", null), new Date(prefs.getLong("expires", 0)));
                }
            }
        }
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
        restored = true;
        Context context = StandIn.application();
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
            if (accessToken == null) {
                editor.clear();
            } else {
                editor.putString("token", accessToken.token)
                        .putString("user_id", accessToken.userId)
                        .putStringSet("permissions", accessToken.permissions)
                        .putLong("expires", accessToken.expires == null ? 0 : accessToken.expires.getTime());
            }
            editor.apply();
        }
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return expires == null || new Date().after(expires);
    }
}
