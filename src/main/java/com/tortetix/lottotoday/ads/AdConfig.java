/*
 * Shared static ad settings: a click counter and its interval, the promotion API base URL, and an
 * enabled flag.
 */
package com.tortetix.lottotoday.ads;

public class AdConfig {
    // Counts grid clicks; an interstitial is offered when it reaches adInterval
    public static int adCounter = 1;
    public static int adInterval = 4;
    public static String adApiUrl = "http://ads.example/api/ads_api.php?package_name=";
    public static Boolean adEnabled = true;

}
