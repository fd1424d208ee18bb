/*
 * Reports connectivity through a static call that builds a new NetworkChecker each time.
 */
package com.app.promote;

import android.content.Context;

import com.tortetix.lottotoday.util.NetworkChecker;

public class NetworkHelper {

    public static boolean isConnected(Context context) {
        return new NetworkChecker(context).isConnected();
    }
}
