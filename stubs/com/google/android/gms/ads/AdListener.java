/*
 * Stand-in for the ads SDK, which is not served: the callbacks that the app overrides.
 */
package com.google.android.gms.ads;

/**
 * The SDK's AdListener also declares onAdLoaded and onAdOpened; only these two callbacks are here.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
