/*
 * Listens for Wi-Fi state and connectivity broadcasts. It only logs Wi-Fi on/off state, and it
 * turns connectivity changes into "net_connected" and "net_disconnected" string events posted on
 * the default EventBus.
 */
package com.zallevia.goldentime.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

public class NetWorkChangReceiver extends BroadcastReceiver {


    /**
     * This starts true, so a first connected broadcast posts nothing. The flag is held per
     * receiver instance, so it carries across only the broadcasts that the same instance handles.
     */
    private boolean wasConnected = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())){//这个监听wifi的打开与关闭，与wifi的连接无关
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,0);
            Log.e("TAG","wifiState:" + wifiState);
        }
// 这个监听网络连接状态的变化
        if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
            Parcelable parcelableExtra=intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if(null!=parcelableExtra){
                NetworkInfo networkInfo= (NetworkInfo) parcelableExtra;
                NetworkInfo.State state = networkInfo.getState();
                boolean isConnected = state== NetworkInfo.State.CONNECTED && networkInfo.isAvailable();
                if (isConnected) {
                    if (!wasConnected) {
                        EventBus.getDefault().post("net_connected");
                        wasConnected = true;
                    }
                } else {
                    // A disconnect is posted each time it is seen, but a connect is posted only
                    // after a disconnect, so a run of connected broadcasts yields one event.
                    EventBus.getDefault().post("net_disconnected");
                    wasConnected = false;
                }
            }
        }
    }
}
