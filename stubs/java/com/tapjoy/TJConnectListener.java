// Stand-in for the Tapjoy SDK (not served here): connect result listener.
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
