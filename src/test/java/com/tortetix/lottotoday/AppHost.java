/*
 * Supplies tests with a local content server, sample data, an offline switch and a polling wait.
 * serve starts the server on a data folder and routes the JVM's plain-http traffic to it through
 * the standard proxy properties, so any http request the app makes through HttpURLConnection
 * reaches the server whatever its host. reset stops the server and Glide between tests so that
 * neither carries over.
 */
package com.tortetix.lottotoday;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.bumptech.glide.Glide;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;

import contentserver.ContentServer;

/** The host's part for tests and the start: the content server stand-in, the network, the clock. */
public final class AppHost {

    private static ContentServer server;

    /** Starts the content server stand-in on data and points the JVM's http proxy at it. */
    public static void serve(File data) throws IOException {
        // Stopping any earlier server first lets serve be called again in one test without leaving
        // a server running.
        stopServer();
        // Port 0 is passed, and the port actually in use is read back from getPort for the proxy
        // setting.
        server = new ContentServer(data, 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    /** Stops the server; the proxy still points at its port, so requests fail. */
    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Stops the server and the image loader that the last test's app started. */
    public static void reset() {
        stopServer();
        // Glide keeps one loader per process, and tearing it down lets the next test's app build a
        // fresh one against the new server.
        Glide.tearDown();
    }

    /** Small data: categories "Set A" (a b.png, wide) and "s" (c.png, d.png), and given ads. */
    public static File data(File root, String... ads) throws IOException {
        // The 30 by 10 image is the only non-square one, which is how the viewer test tells it
        // from the square placeholder. Both its folder and its name contain spaces.
        image(new File(root, "categories/Set A/a b.png"), 30, 10);
        image(new File(root, "categories/s/c.png"), 8, 8);
        image(new File(root, "categories/s/d.png"), 8, 8);
        new File(root, "ads").mkdirs();
        // Ads are written one per line, and with none given the file is empty.
        Files.write(new File(root, "ads/com.tortetix.lottotoday.txt").toPath(),
                String.join("\n", ads).getBytes(StandardCharsets.UTF_8));
        return root;
    }

    private static void image(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        // Writes an all-black RGB PNG of the given size after creating its parent folders.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
    }

    public static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes NetworkChecker report no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until done holds; work on other threads delivers there. */
    public static void waitFor(String what, BooleanSupplier done) {
        // The deadline is 20 s of real time. The looper is idled before the first check and after
        // every 20 ms sleep, and the wait fails with the given what text once time runs out.
        long deadline = System.currentTimeMillis() + 20000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
