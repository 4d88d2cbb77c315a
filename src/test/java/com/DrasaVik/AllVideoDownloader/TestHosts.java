package com.DrasaVik.AllVideoDownloader;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import localserver.LocalServer;

/**
 * Plays the host's part for the app's outside services: starts the local stand-in server over a folder,
 * points the app's service settings at it, and routes every outside http(s) host that the app reaches
 * through java.net.URL to it as /<host>/<path>, so that no run reaches a real host.
 */
public final class TestHosts {
    private static final String PORT = "localserver.port";
    private static URL http, https;

    public static LocalServer start(File root) throws IOException {
        LocalServer server = LocalServer.start(root);
        // target reads the port from this property.
        System.setProperty(PORT, String.valueOf(server.server.getAddress().getPort()));
        // These addresses are set before the app reads them, so each service call goes to the
        // local server.
        System.setProperty("videolink.url", server.url("www.saveitoffline.com/process/?url=%1$s&type=json"));
        System.setProperty("instagram.api", server.url("i.instagram.com/api/v1/"));
        System.setProperty("dailymotion.api.url", server.url("api.dailymotion.com/"));
        System.setProperty("promo.products.url", server.url("ads-server.example/videoplayerads/get_all_products.php"));
        System.setProperty("promo.image.url", server.url("ads-server.example/videoplayerads/image/"));
        // Routing is set up only once per JVM; later starts only change the port and addresses.
        route();
        return server;
    }

    /** Writes a page or file of an outside host into the server's folder, as <root>/<host>/<path>. */
    public static void write(File root, String path, String text) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Writes the promo feed that the ads server answers with, from the products given. */
    public static void writeProducts(File root, String... products) throws IOException {
        // The products are joined with commas inside one "products" array.
        write(root, "videoplayerads/products.json", "{\"products\":[" + String.join(",", products) + "]}");
    }

    /** One product of the promo feed: its icon's file name on the ads server, its Play Store package and its app name. */
    public static String product(int uid, String icon, String pkg, String name, int iconType) {
        // uid and icontype are written as JSON strings, e.g. "uid":"2". The arguments are inserted
        // unescaped, so they must hold no quote or backslash.
        return String.format("{\"uid\":\"%d\",\"name\":\"%s\",\"url\":\"https://play.google.com/store/apps/details?id=%s\","
                + "\"appname\":\"%s\",\"icontype\":\"%d\"}", uid, icon, pkg, name, iconType);
    }

    private static synchronized void route() throws IOException {
        // URL.setURLStreamHandlerFactory may be called only once per JVM and throws an Error on a
        // second call.
        if (http != null) return;
        // Captured before the factory is set: URLs built on these keep the JDK's own handlers.
        http = new URL("http://127.0.0.1/");
        https = new URL("https://127.0.0.1/");
        // Returning null for any other protocol keeps its default handler.
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("http") && !protocol.equals("https") ? null
                : new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL u) throws IOException {
                        return target(u).openConnection();
                    }

                    @Override
                    protected URLConnection openConnection(URL u, Proxy p) throws IOException {
                        return target(u).openConnection(p);
                    }
                });
    }

    private static URL target(URL u) throws IOException {
        String host = u.getHost();
        // Local addresses go through the captured JDK handlers. Sending them to target again would
        // loop forever.
        if (host.equals("127.0.0.1") || host.equals("localhost"))
            return new URL(u.getProtocol().equals("https") ? https : http, u.toString());
        String file = u.getFile().isEmpty() ? "/" : u.getFile();
        return new URL(http, "http://127.0.0.1:" + System.getProperty(PORT) + "/" + host + file);
    }
}
