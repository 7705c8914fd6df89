package com.zallevia.goldentime.adlibrary.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zallevia.goldentime.AdConfigManager;

/**
 * The repeating alarm AdConfigManager.scheduleConfigUpdate sets: ACTION_UPDATE_CONFIG refreshes
 * the ad config from the server.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "ACTION_UPDATE_CONFIG".equals(intent.getAction())) {
            AdConfigManager.getInstance().refreshAdConfig(context);
        }
    }
}
