/*
 * Answers whether the device currently has a connected network, using the connectivity service.
 */
package com.tortetix.lottotoday.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {

    private final Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    // True when the active network is connected.
    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // When there is no active network the info is null, as after AppHost.goOffline in tests,
        // and the result is false.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
