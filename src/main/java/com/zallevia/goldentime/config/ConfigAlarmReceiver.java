/*
 * Listens for broadcasts and, only for the ACTION_UPDATE_APP_CONFIG action, logs and asks the
 * ConfigManager singleton to update the app configuration; it ignores null intents and other
 * actions.
 */
package com.zallevia.goldentime.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zallevia.goldentime.AdLog;
import com.zallevia.goldentime.ConfigManager;

public class ConfigAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("ACTION_UPDATE_APP_CONFIG".equals(action)) {
            AdLog.logDebug("update app config");
            ConfigManager.getInstance().updateConfig();
        }
    }
}
