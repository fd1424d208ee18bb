/*
 * Groups small helpers: the screen width from the context's display metrics, a connectivity check
 * that delegates to NetworkChecker, and a blocking HTTP GET that returns the response body as
 * text.
 */
package com.app.util;

import android.content.Context;

import com.tortetix.lottotoday.util.NetworkChecker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppUtils {

    private final Context context;

    public AppUtils(Context context) {
        this.context = context;
    }

    // Screen width in pixels.
    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isNetworkAvailable(Context context) {
        return new NetworkChecker(context).isConnected();
    }

    // The body of a GET, or null when the request fails.
    public static String fetchJson(String url) {
        HttpURLConnection connection = null;
        try {
            // This call blocks until the whole body arrives, so it must not run on Android's main
            // thread. HttpURLConnection throws an IOException for an error status, and that case
            // also yields null.
            connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the response declares, and it is
            // returned as text without any parsing.
            return body.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
