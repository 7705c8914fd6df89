// Stand-in for Firebase Instance ID (not served here): the push token is a UUID generated once per install and kept in SharedPreferences.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

import standin.StandIn;

public class FirebaseInstanceId {
    private static final String PREFS = "standin_firebase_iid";
    private static final String KEY_TOKEN = "token";
    private static FirebaseInstanceId instance;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        TaskCompletionSource<InstanceIdResult> source = new TaskCompletionSource<>();
        StandIn.later(() -> {
            Context context = StandIn.application();
            if (context == null) {
                // A missing application context fails the returned Task in this stub, whereas real
                // Firebase reports an uninitialised default FirebaseApp by throwing
                // IllegalStateException from getInstance().
                source.setException(new IllegalStateException("No application context for Firebase Instance ID"));
                return;
            }
            String token = token(context);
            source.setResult(() -> token);
        });
        return source.getTask();
    }

    private static synchronized String token(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }
}
