// Stand-in for the InnoCommon utils library (not served here): a connectivity receiver registered and unregistered statically; it logs network changes.
package com.sylelix.innocommon.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    private static NetworkConnectChangedReceiver registered;
    private static Context registeredContext;

    public static synchronized void register(Context context) {
        if (context == null || registered != null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        NetworkConnectChangedReceiver receiver = new NetworkConnectChangedReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter);
        }
        registered = receiver;
        registeredContext = app;
    }

    public static synchronized void unregister() {
        if (registered == null) {
            return;
        }
        try {
            registeredContext.unregisterReceiver(registered);
        } catch (IllegalArgumentException ignored) {
            // already unregistered
        }
        registered = null;
        registeredContext = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        Log.i("NetworkChange", "connected=" + (info != null && info.isConnected())
                + (info != null ? " type=" + info.getTypeName() : ""));
    }
}
