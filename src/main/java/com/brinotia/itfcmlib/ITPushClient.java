/*
 * Holds the static state shared with ITApi: the application context, the single OkHttpClient and
 * the registered PushReceiver. init saves the app id, key and debug flag to the "it_push"
 * preferences and builds the client. It then asks Firebase Instance ID for the push token, and
 * once the token arrives, stores it and triggers ITApi.updateUserInfo. The receiver should be
 * registered before the token arrives, because that report saves its results and hands out the
 * GUID only when a receiver is set.
 */
package com.brinotia.itfcmlib;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.brinotia.itfcmlib.receiver.PushReceiver;
import com.zallevia.goldentime.PushUtils;

import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.logging.HttpLoggingInterceptor;

public class ITPushClient {
    public static Context context;
    public static OkHttpClient okHttpClient;

    /**
     * Stores the settings, builds the HTTP client and reports the push token once it is available.
     */
    public static void init(Context context, Integer appId, String appKey, Boolean isDebug) {
        ITPushClient.context = context;
        // Each commit writes synchronously, so these values are stored before any later call reads
        // them.
        SharedPreferences.Editor appIdEditor = context.getSharedPreferences("it_push", Context.MODE_PRIVATE).edit();
        appIdEditor.putInt("app_id", appId);
        appIdEditor.commit();
        SharedPreferences.Editor appKeyEditor = context.getSharedPreferences("it_push", Context.MODE_PRIVATE).edit();
        appKeyEditor.putString("app_key", appKey);
        appKeyEditor.commit();
        SharedPreferences.Editor debugEditor = context.getSharedPreferences("it_push", Context.MODE_PRIVATE).edit();
        debugEditor.putBoolean("is_debug", isDebug);
        debugEditor.commit();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                PushUtils.log(message);
            }
        });
        // BODY level passes complete requests and responses to PushUtils.log.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        okHttpClient = new OkHttpClient()
                .newBuilder()
                .addInterceptor(loggingInterceptor)
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .build();
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        // When the token task fails, only a log is written and no report is made.
                        if (!task.isSuccessful()) {
                            PushUtils.log("getInstanceId failed" + task.getException());
                            return;
                        }
                        String token = task.getResult().getToken();
                        PushUtils.log("init token:" + token);
                        PushUtils.putString(ITPushClient.context, "token", token);
                        ITApi.updateUserInfo(ITPushClient.context);
                    }
                });

    }

    /**
     * Writes through the shared static context, so calling it before init throws a
     * NullPointerException.
     */
    public void setDebug(Boolean isDebug) {
        SharedPreferences.Editor debugEditor = ITPushClient.context.getSharedPreferences("it_push", Context.MODE_PRIVATE).edit();
        debugEditor.putBoolean("is_debug", isDebug);
        debugEditor.commit();
    }


    /**
     * Null until registerPushReciver is called; ITApi checks it before delivering a GUID.
     */
    public static PushReceiver pushReciver;

    /**
     * 获取广播接收者Pushreceiver
     */
    public static PushReceiver getPushReciver() {
        return pushReciver;
    }

    /**
     * 注册广播接受者Pushreceiver
     */
    public static void registerPushReciver(PushReceiver pushReciver) {
        ITPushClient.pushReciver = pushReciver;

    }

}
