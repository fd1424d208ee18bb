/*
 * Stand-in for the app's backend hosts, which cannot be had here: images.example (the image list
 * API), www.images.example (the image files) and ads.example (the promoted apps API). A small HTTP
 * server that the JVM reaches as its http proxy (-Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=<port>), so it answers proxy-form requests for those hosts. It serves a data
 * folder:
 *   categories/<category>/<image>  the images, one sub-folder per category
 *   ads/<package>.txt              the ads of a package, one "<image file>TAB<url>" a line; the
 *                                  image files lie in ads/ and are served as /app/ads/<file>
 * Run: java contentserver.ContentServer <data folder> [port]
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class ContentServer {

    private final File data;
    private final HttpServer server;

    public ContentServer(File data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host").split(":")[0];
        String path = uri.getPath();
        String query = uri.getQuery();
        byte[] body = null;
        String type = "application/json";
        if (host.equals("images.example") && path.equals("/api.php") && "allimg".equals(query)) {
            body = imageList().getBytes(StandardCharsets.UTF_8);
        } else if (host.equals("ads.example") && path.equals("/api/ads_api.php")
                && query != null && query.matches("package_name=[\\w.]+")) {
            body = ads(query.substring("package_name=".length())).getBytes(StandardCharsets.UTF_8);
        } else if (host.equals("www.images.example") && path.startsWith("/app/") && !path.contains("..")) {
            File file = new File(data, path.substring("/app/".length()));
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
                type = URLConnection.guessContentTypeFromName(file.getName());
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // {"HDwallpaper":[{"cid":..,"image":..},..]}, categories and images in name order.
    private String imageList() {
        StringBuilder json = new StringBuilder();
        for (File category : sorted(new File(data, "categories"))) {
            for (File image : sorted(category)) {
                json.append(json.length() == 0 ? "" : ",")
                        .append("{\"cid\":").append(quote(category.getName()))
                        .append(",\"image\":").append(quote(image.getName())).append('}');
            }
        }
        return "{\"HDwallpaper\":[" + json + "]}";
    }

    // [{"ads_img":..,"ads_url":..},..], [] for a package with none.
    private String ads(String packageName) throws IOException {
        File list = new File(data, "ads/" + packageName + ".txt");
        StringBuilder json = new StringBuilder();
        if (list.isFile()) {
            for (String line : Files.readAllLines(list.toPath(), StandardCharsets.UTF_8)) {
                String[] ad = line.split("\t");
                if (ad.length == 2) {
                    json.append(json.length() == 0 ? "" : ",")
                            .append("{\"ads_img\":").append(quote("http://www.images.example/app/ads/" + ad[0].replace(" ", "%20")))
                            .append(",\"ads_url\":").append(quote(ad[1])).append('}');
                }
            }
        }
        return "[" + json + "]";
    }

    private static File[] sorted(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        ContentServer server = new ContentServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Content server on 127.0.0.1:" + server.getPort() + ", serving " + args[0]);
    }
}
