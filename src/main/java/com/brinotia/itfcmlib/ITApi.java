/*
 * Sends three signed JSON POST requests to the push gateway: a device-info report that returns a
 * GUID, a message receipt, and an alias binding. Each request builds its body with Gson and signs
 * the method, path and body through PushUtils.sign into the Authorization header. It then enqueues
 * the call on the shared ITPushClient.okHttpClient, so results arrive on OkHttp's background
 * threads, where they are logged or passed to a callback. The report keeps the last accepted
 * values under "online_*" keys in the "it_push" preferences and makes no request when nothing has
 * changed.
 */
package com.brinotia.itfcmlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.brinotia.itfcmlib.bean.AliasBean;
import com.brinotia.itfcmlib.bean.BaseResponse;
import com.brinotia.itfcmlib.bean.ClientMsgNotifyBean;
import com.brinotia.itfcmlib.bean.Guid;
import com.brinotia.itfcmlib.bean.Info;
import com.brinotia.itfcmlib.bean.UserInfoModel;
import com.brinotia.itfcmlib.receiver.RequestCallback;
import com.zallevia.goldentime.GuidStore;
import com.zallevia.goldentime.PushUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ITApi {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static final String PATH_UPDATE_USER_INFO = "/v1/pushaksk/updateuserinfo";
    public static final String PATH_CLIENT_MSG_NOTIFY = "/v1/pushaksk/clientmsgnotify";
    public static final String PATH_ALIAS = "/v1/pushaksk/userbindalias";
    /**
     * The full URL of a path at the gateway: System property "goldentime.push" (a test server),
     * else the release host; read on each call.
     */
    private static String url(String path) {
        // Trailing slashes are stripped from the base before the path is appended, and each path
        // starts with a slash, so a base ending in "/" joins PATH_ALIAS with exactly one slash
        // between them.
        return System.getProperty("goldentime.push", "https://gw.pushgateway.example/").replaceAll("/+$", "") + path;
    }


    /**
     * Reports the device only when something differs from the last accepted report; otherwise it
     * hands the stored GUID to the registered receiver at once. It expects ITPushClient.init to
     * have run, since the client used below is set there.
     */
    public static void updateUserInfo(final Context context) {
        final UserInfoModel infoBean = new UserInfoModel(context);
        String lastGuid = GuidStore.getGuid(context);
        int lastAppId = PushUtils.getInt(context, "online_app_id", 0);
        int currAppId = infoBean.getApp_id();
        String lastToken = context.getSharedPreferences("it_push", Context.MODE_PRIVATE).getString("online_token", "");
        String currToken = infoBean.getDevice_token1();
        String lastChannel = context.getSharedPreferences("it_push", Context.MODE_PRIVATE).getString("online_channel", "");
        String currChannel = infoBean.getChannel();
        String lastNotice = context.getSharedPreferences("it_push", Context.MODE_PRIVATE).getString("online_open_notice", "");
        String currNotice = infoBean.isOpen_notice() + "";
        String lastVersion = context.getSharedPreferences("it_push", Context.MODE_PRIVATE).getString("online_version", "");
        String currVersion = infoBean.getVersion();
        long currTime = System.currentTimeMillis();
        // With no stored time the default is now, so on a first call the day check passes and the
        // other checks decide.
        long lastTime = context.getSharedPreferences("it_push", Context.MODE_PRIVATE).getLong("online_time", currTime);
        Date lastDate = new Date(lastTime);
        // Both times are reduced to a calendar day in the default time zone, so a report accepted
        // late one day is sent again on the first call after midnight, even if nothing else
        // changed.
        String lastTimeStr = new SimpleDateFormat("yyyy-MM-dd").format(lastDate);
        Date currDate = new Date(currTime);
        String currTimeStr = new SimpleDateFormat("yyyy-MM-dd").format(currDate);
        // Any one mismatch triggers a new report, and an empty stored GUID always does. Because
        // currNotice is "true" or "false", a notice value that was never saved also forces one.
        if (TextUtils.isEmpty(lastGuid)
                || lastAppId != currAppId
                || !lastToken.equals(currToken)
                || !lastChannel.equals(currChannel)
                || !lastNotice.equals(currNotice)
                || !lastVersion.equals(currVersion)
                || !lastTimeStr.equals(currTimeStr)
                ) {

            Info info = new Info(infoBean);
            String json = new Gson().toJson(info);
            // The signature covers the same path constant the URL is built from, so the two must
            // stay in step.
            String sign = PushUtils.sign("POST", PATH_UPDATE_USER_INFO, json);
            RequestBody requestBody = RequestBody.create(JSON, json);
            Request request = new Request.Builder()
                    .url(url(PATH_UPDATE_USER_INFO))
                    .header("Authorization", sign)
                    .post(requestBody)
                    .build();
            ITPushClient.okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    PushUtils.log("用户上报信息失败");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String msg = "";
                    if (response.code() == 200) {
                        // The body can be read only once, so it is parsed straight into the typed
                        // response here.
                        BaseResponse<Guid> baseResponse = new Gson().fromJson(response.body().string(), new TypeToken<BaseResponse<Guid>>() {
                        }.getType());
                        if (baseResponse.getCode() == 0) {
                            // The new values become the baseline only when a receiver is
                            // registered; without one nothing is stored, and the next call reports
                            // again.
                            if (ITPushClient.pushReciver != null) {
                                JsonObject guidJson = new JsonObject();
                                guidJson.addProperty("GUID", baseResponse.getData().getGuid());
                                try {
                                    // The GUID is also written as a one-key JSON object to the
                                    // app-private file "file_token", replacing its contents; a
                                    // failed write is only logged, and the baseline is still
                                    // saved.
                                    FileOutputStream outputStream = context.openFileOutput("file_token", Context.MODE_PRIVATE);
                                    outputStream.write(guidJson.toString().getBytes());
                                    outputStream.close();
                                } catch (Exception e) {
                                    PushUtils.log("写file_token异常");
                                }
                                // The saved values mirror exactly what was compared above and come
                                // from the same infoBean that was sent, so the next comparison
                                // matches what the server accepted.
                                SharedPreferences.Editor appIdEditor = context.getSharedPreferences("it_push", Context.MODE_PRIVATE).edit();
                                appIdEditor.putInt("online_app_id", infoBean.getApp_id());
                                appIdEditor.commit();
                                PushUtils.putString(context, "online_token", infoBean.getDevice_token1());
                                PushUtils.putString(context, "online_channel", infoBean.getChannel());
                                PushUtils.putString(context, "online_open_notice", infoBean.isOpen_notice() + "");
                                PushUtils.putString(context, "online_version", infoBean.getVersion());
                                SharedPreferences.Editor timeEditor = context.getSharedPreferences("it_push", Context.MODE_PRIVATE).edit();
                                timeEditor.putLong("online_time", System.currentTimeMillis());
                                timeEditor.commit();
                                // Delivered on OkHttp's callback thread, after the baseline has
                                // been committed.
                                ITPushClient.pushReciver.onReceiveGuid(context, baseResponse.getData().getGuid());
                                // Returning here skips the shared log line that every failure
                                // branch below ends with.
                                return;
                            } else {
                                msg = "该应用未注册推送监听";
                            }
                        } else {
                            msg = baseResponse.getMsg();
                        }
                    } else {
                        msg = "用户上报信息失败";
                    }
                    PushUtils.log(msg);


                }
            });
        } else {
            // No request is made in this branch; the local GUID is passed on synchronously on the
            // caller's thread.
            if (ITPushClient.pushReciver != null) {
                ITPushClient.pushReciver.onReceiveGuid(context, lastGuid);
            } else {
                PushUtils.log("该应用未注册推送监听");
            }

            PushUtils.log("使用本地guid");
            return;
        }
    }


    /**
     * 客户端消息回执接口
     */
    public static void clientMsgNotify(ClientMsgNotifyBean clientMsgNotifyBean) {

        String json = new Gson().toJson(clientMsgNotifyBean);
        String sign = PushUtils.sign("POST", PATH_CLIENT_MSG_NOTIFY, json);
        RequestBody requestBody = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url(PATH_CLIENT_MSG_NOTIFY))
                .header("Authorization", sign)
                .post(requestBody)
                .build();
        // Unlike the other two calls, this one checks that the client exists and only logs when
        // init has not run; the outcome is logged, never returned.
        if (ITPushClient.okHttpClient != null) {
            ITPushClient.okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    PushUtils.log("客户端消息回执失败");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String msg = "";
                    if (response.code() == 200) {
                        BaseResponse baseResponse = new Gson().fromJson(response.body().string(), BaseResponse.class);
                        if (baseResponse.getCode() == 0) {
                            PushUtils.log("客户端消息回执成功");
                            return;
                        } else {
                            msg = baseResponse.getMsg();
                        }
                    } else {
                        msg = "客户端消息回执失败";
                    }
                    PushUtils.log(msg);
                }
            });
        } else {
            PushUtils.log("客户端消息回执失败");
        }


    }

    /**
     * 用户别名绑定
     */
    public static void setAlias(final Context context, String alias, final RequestCallback callback) {
        // An empty alias or a missing GUID ends the call with a log only; the callback is not
        // invoked in either case.
        if (TextUtils.isEmpty(alias)) {
            PushUtils.log("别名不能为空");
            return;
        }
        String guid = GuidStore.getGuid(context);
        if (TextUtils.isEmpty(guid)) {
            PushUtils.log("guid不能为空");
            return;
        }
        // The app id comes from the "app_id" preference written by ITPushClient.init, with 0 as
        // the default.
        AliasBean aliasBean = new AliasBean(PushUtils.getInt(context, "app_id", 0), guid, alias);
        String json = new Gson().toJson(aliasBean);
        String sign = PushUtils.sign("POST", PATH_ALIAS, json);
        RequestBody requestBody = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url(PATH_ALIAS))
                .header("Authorization", sign)
                .post(requestBody)
                .build();
        // A completed request reports on OkHttp's thread: onSuccess for HTTP 200 with code 0,
        // otherwise onFail with the server's message, the HTTP status or the exception message.
        ITPushClient.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PushUtils.log("设置别名失败");
                callback.onFail("设置别名失败，异常：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    BaseResponse baseResponse = new Gson().fromJson(response.body().string(), BaseResponse.class);
                    if (baseResponse.getCode() == 0) {
                        callback.onSuccess("设置别名成功");
                    } else {
                        PushUtils.log(baseResponse.getMsg());
                        callback.onFail(baseResponse.getMsg());
                    }
                } else {
                    PushUtils.log("设置别名失败");
                    callback.onFail("设置别名失败，http code：" + response.code());
                }

            }
        });

    }


}
