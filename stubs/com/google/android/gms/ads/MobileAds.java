/*
 * Stand-in for the ads SDK, which is not served: no network, no ads. Only the members that the
 * app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * The SDK starts its services here; this method ignores both arguments.
     */
    public static void initialize(Context context, String appId) {
    }
}
