// Stand-in for the Facebook SDK (not served here): login answered from the System property facebook.user.id (unset = cancel), delivered on the main thread to the most recently registered callback.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import standin.StandIn;

/**
 * No login screen opens, and the activity and CallbackManager are ignored. The callback is
 * captured when a login starts, the token is a generated UUID string, and email is withheld
 * whenever facebook.user.email is unset.
 */
public class LoginManager {
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> target = callback;
        StandIn.later(() -> {
            String id = System.getProperty("facebook.user.id");
            if (id == null || id.isEmpty()) {
                StandIn.log("Facebook", "login cancelled (no facebook.user.id)");
                if (target != null) target.onCancel();
                return;
            }
            Set<String> granted = permissions == null ? new HashSet<>() : new HashSet<>(permissions);
            if (System.getProperty("facebook.user.email") == null) {
                granted.remove("email");
            }
            Set<String> denied = new HashSet<>();
            if (permissions != null) {
                for (String p : permissions) {
                    if (!granted.contains(p)) denied.add(p);
                }
            }
            String token = UUID.nameUUIDFromBytes((id + ":" + System.nanoTime()).getBytes()).toString();
            AccessToken accessToken = new AccessToken(token, id, granted,
                    new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS));
            AccessToken.setCurrentAccessToken(accessToken);
            StandIn.log("Facebook", "login success for " + id);
            if (target != null) {
                target.onSuccess(new LoginResult(accessToken, Collections.unmodifiableSet(granted),
                        Collections.unmodifiableSet(denied)));
            }
        });
    }
}
