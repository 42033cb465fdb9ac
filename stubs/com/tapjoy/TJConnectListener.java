// Stand-in for the Tapjoy SDK: the callbacks of connecting.
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
