/*
 * Answers the push library's callbacks for this app. A guid is bound to the stored user id only
 * once a token exists, which is why SplashActivity replays onReceiveGuid after sign-up. Shown
 * messages are only logged, a tap restarts the app through SplashActivity, and pass-through extras
 * go out as an EventBus event.
 */
package com.zallevia.goldentime.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.brinotia.itfcmlib.ITApi;
import com.brinotia.itfcmlib.bean.ITMessage;
import com.brinotia.itfcmlib.receiver.PushReceiver;
import com.brinotia.itfcmlib.receiver.RequestCallback;
import com.zallevia.goldentime.DebugLog;
import com.zallevia.goldentime.PreferenceStore;
import com.zallevia.goldentime.common.bean.TokenBean;
import com.zallevia.goldentime.ui.SplashActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's side of the push client: binds the user id to the device's guid, opens the app on a
 * tap with the message's extra (MainActivity.handleIntent reads it), and hands pass-through
 * extras to the running main screen (MainActivity.onEvent(Message) with what 0).
 */
public class AppPushReceiver implements PushReceiver {

    @Override
    public void onReceiveGuid(Context context, String guid) {
        DebugLog.info("Push", "guid " + guid);
        TokenBean token = PreferenceStore.getInstance().getToken();
        // With no token there is no user id yet; the call is skipped, not queued.
        if (token != null) {
            // Both outcomes are only logged; a failed alias isn't retried here.
            ITApi.setAlias(context, token.getUser_id(), new RequestCallback() {
                @Override
                public void onSuccess(String msg) {
                    DebugLog.info("Push", msg);
                }

                @Override
                public void onFail(String msg) {
                    DebugLog.error("Push", msg);
                }
            });
        }
    }

    @Override
    public void onMessageReceived(Context context, ITMessage message) {
        DebugLog.info("Push", "shown " + message.getMsg_id());
    }

    @Override
    public void onReceivePassThroughMessage(Context context, ITMessage message) {
        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = message.getExtra();
        // A plain post, not sticky: a subscriber not registered at that moment misses it.
        EventBus.getDefault().post(msg);
    }

    @Override
    public void onMessageClicked(Context context, ITMessage message) {
        Intent intent = new Intent(context, SplashActivity.class);
        // NEW_TASK is needed to start an activity from a receiver's context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra", message.getExtra());
        context.startActivity(intent);
    }
}
