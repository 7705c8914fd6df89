package com.brinotia.itfcmlib.receiver;

import android.content.Context;

import com.brinotia.itfcmlib.bean.ITMessage;

/**
 * The app's callbacks from the push client, registered with ITPushClient.registerPushReciver.
 */
public interface PushReceiver {

    /** The push gateway's id for this device, after each init. */
    void onReceiveGuid(Context context, String guid);

    /** A message that was shown as a notification. */
    void onMessageReceived(Context context, ITMessage message);

    /** A pass-through message: nothing was shown, the app handles it. */
    void onReceivePassThroughMessage(Context context, ITMessage message);

    /** The user tapped a message's notification. */
    void onMessageClicked(Context context, ITMessage message);
}
