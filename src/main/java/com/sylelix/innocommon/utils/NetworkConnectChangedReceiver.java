/*
 * Keeps a single receiver for the connectivity broadcast in static fields. register() creates it
 * and attaches it to the application context. unregister() detaches it and clears both fields, so
 * register() can run again. Each broadcast that finds an active, connected network starts
 * EventUploader.
 */
package com.sylelix.innocommon.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zallevia.goldentime.EventUploader;

/**
 * Uploads the queued analytics events when the device gets a connection again.
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    private static NetworkConnectChangedReceiver receiver;
    private static Context registeredContext;

    /**
     * Registers once on the application context; a second call does nothing.
     */
    public static synchronized void register(Context context) {
        if (receiver != null) return;
        // The application context is stored so the static field does not keep an activity alive.
        registeredContext = context.getApplicationContext();
        receiver = new NetworkConnectChangedReceiver();
        registeredContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized void unregister() {
        if (receiver == null) return;
        // An IllegalArgumentException, which unregisterReceiver throws for a receiver it does not
        // know, is ignored so both fields are still cleared.
        try {
            registeredContext.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
        }
        receiver = null;
        registeredContext = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no network, so nothing is
        // uploaded.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            EventUploader.start();
        }
    }
}
