/*
 * Reads the active network when each broadcast arrives, not from the intent's extras, and passes
 * its type to BridgeOutInApi.onNetworkForChanged.
 */
package com.utils.helper.Bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

// Registered by MainActivityPanel for connectivity changes: tells the script the active network's
// type (a ConnectivityManager TYPE_ value), or -1 when there is none.
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // For example, an active Wi-Fi network gives ConnectivityManager.TYPE_WIFI, which is 1,
        // and the script receives "1".
        BridgeOutInApi.onNetworkForChanged(info == null ? -1 : info.getType());
    }
}
