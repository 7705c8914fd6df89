/*
 * Receives local push broadcasts, logs the action and passes it to GoldenTimePush.onPushReceived,
 * or an empty string when there is none.
 */
package com.zallevia.goldentime.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.zallevia.goldentime.DebugLog
import com.zallevia.goldentime.GoldenTimePush

class LocalPushReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        DebugLog.info("LocalPushReceiver", intent.action)
        GoldenTimePush.onPushReceived(intent.action ?: "")
    }

}
